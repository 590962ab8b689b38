// Stand-in for the camera vendor's SDK: base of its activities. Makes the presenter (given the
// intent's "devId" extra), finishes on the title bar's left click, shows toasts and a wait dialog.
package com.xm.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welvalor.R;
import com.xm.ui.widget.XTitleBar;
import com.xm.ui.widget.dialog.LoadingDialog;
import com.xm.ui.widget.rotateloadingview.LoadingView;
import com.xm.ui.widget.rotateloadingview.animcontroller.RotateAnimController;

public abstract class XMBaseActivity<T extends XMBasePresenter> extends AppCompatActivity implements XTitleBar.OnLeftClickListener {
    protected T presenter;
    private LoadingDialog waitDialog;

    public abstract T getPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = getPresenter();
        if (presenter != null) {
            presenter.setDevId(getIntent().getStringExtra("devId"));
        }
    }

    @Override
    public void onLeftclick() {
        finish();
    }

    public void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    public void showWaitDialog() {
        RotateAnimController controller = new RotateAnimController();
        controller.createAnim(new LoadingView(this));
        waitDialog = LoadingDialog.getInstance(this);
        waitDialog.embedAnimation(controller);
        waitDialog.setCancelable(true);
        waitDialog.show(getString(R.string.loading));
    }

    public void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    public void turnToActivity(Class<?> cls) {
        turnToActivity(cls, null);
    }

    /**
     * extras: rows of {name, value}, put as String extras.
     */
    public void turnToActivity(Class<?> cls, String[][] extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            for (String[] extra : extras) {
                intent.putExtra(extra[0], extra[1]);
            }
        }
        startActivity(intent);
    }
}
