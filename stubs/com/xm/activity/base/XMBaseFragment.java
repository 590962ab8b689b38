// Stand-in for the camera vendor's SDK: base of its fragments. Makes the presenter (given the
// host intent's "devId" extra), shows toasts and a loading dialog.
package com.xm.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvalor.R;
import com.xm.ui.widget.dialog.LoadingDialog;
import com.xm.ui.widget.rotateloadingview.LoadingView;
import com.xm.ui.widget.rotateloadingview.animcontroller.RotateAnimController;

public abstract class XMBaseFragment<T extends XMBasePresenter> extends Fragment {
    protected T presenter;
    private LoadingDialog loadingDialog;

    public abstract T getPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getPresenter();
        if (presenter != null) {
            presenter.setDevId(requireActivity().getIntent().getStringExtra("devId"));
        }
    }

    public void showToast(String text, int duration) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, duration).show();
        }
    }

    public void showLoadingDlg() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        RotateAnimController controller = new RotateAnimController();
        controller.createAnim(new LoadingView(activity));
        loadingDialog = LoadingDialog.getInstance(activity);
        loadingDialog.embedAnimation(controller);
        loadingDialog.setCancelable(true);
        loadingDialog.show(getString(R.string.loading));
    }

    public void hideLoadingDlg() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * extras: rows of {name, value}, put as String extras.
     */
    public void turnToActivity(Class<?> cls, String[][] extras) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            for (String[] extra : extras) {
                intent.putExtra(extra[0], extra[1]);
            }
        }
        startActivity(intent);
    }
}
