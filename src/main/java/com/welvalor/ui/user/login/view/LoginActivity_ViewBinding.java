/*
 * Connects LoginActivity's view fields and its onViewClicked handler to the layout, and undoes the
 * connection on request. The constructor looks up each id under a root view and checks its type,
 * then assigns the field. For the six clickable views it also attaches a debouncing listener that
 * forwards to onViewClicked and keeps the view. unbind clears the activity's fields and removes
 * those listeners, and it throws if called a second time.
 */
package com.welvalor.ui.user.login.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvalor.R;

public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind, so null marks a binding that has already been
     * cleared.
     */
    private LoginActivity target;

    /**
     * These view references are kept only so unbind can detach their click listeners.
     */
    private View ivDelView;
    private View btnGetCodeView;
    private View ivLoginGoogleView;
    private View ivLoginFacebookView;
    private View ivLoginWeixinView;
    private View txtNocodeLoginView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong class makes the lookup throw, with a message naming
        // the field, instead of leaving the field null.
        target.edUsername = Utils.findRequiredViewAsType(source, R.id.ed_username, "field 'edUsername'", EditText.class);
        view = Utils.findRequiredView(source, R.id.imageView2, "field 'ivDel' and method 'onViewClicked'");
        target.ivDel = Utils.castView(view, R.id.imageView2, "field 'ivDel'", ImageView.class);
        ivDelView = view;
        // DebouncingOnClickListener suppresses taps that arrive before the previous click has
        // finished processing, which keeps repeated taps from firing onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_getCode, "field 'btnGetCode' and method 'onViewClicked'");
        target.btnGetCode = Utils.castView(view, R.id.btn_getCode, "field 'btnGetCode'", Button.class);
        btnGetCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_login_google, "field 'ivLoginGoogle' and method 'onViewClicked'");
        target.ivLoginGoogle = Utils.castView(view, R.id.iv_login_google, "field 'ivLoginGoogle'", ImageView.class);
        ivLoginGoogleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_login_facebook, "field 'ivLoginFacebook' and method 'onViewClicked'");
        target.ivLoginFacebook = Utils.castView(view, R.id.iv_login_facebook, "field 'ivLoginFacebook'", ImageView.class);
        ivLoginFacebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_login_weixin, "field 'ivLoginWeixin' and method 'onViewClicked'");
        target.ivLoginWeixin = Utils.castView(view, R.id.iv_login_weixin, "field 'ivLoginWeixin'", ImageView.class);
        ivLoginWeixinView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_nocode_login, "field 'txtNocodeLogin' and method 'onViewClicked'");
        target.txtNocodeLogin = Utils.castView(view, R.id.txt_nocode_login, "field 'txtNocodeLogin'", TextView.class);
        txtNocodeLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // txtappName gets no listener, so it has no stored view to clean up in unbind.
        target.txtappName = Utils.findRequiredViewAsType(source, R.id.txt_app_name, "field 'txtappName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // Guards against a second unbind, which would otherwise dereference view fields that are
        // already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.edUsername = null;
        target.ivDel = null;
        target.btnGetCode = null;
        target.ivLoginGoogle = null;
        target.ivLoginFacebook = null;
        target.ivLoginWeixin = null;
        target.txtNocodeLogin = null;
        target.txtappName = null;

        // Removing each listener drops the view's reference to the activity that the anonymous
        // listener captured.
        ivDelView.setOnClickListener(null);
        ivDelView = null;
        btnGetCodeView.setOnClickListener(null);
        btnGetCodeView = null;
        ivLoginGoogleView.setOnClickListener(null);
        ivLoginGoogleView = null;
        ivLoginFacebookView.setOnClickListener(null);
        ivLoginFacebookView = null;
        ivLoginWeixinView.setOnClickListener(null);
        ivLoginWeixinView = null;
        txtNocodeLoginView.setOnClickListener(null);
        txtNocodeLoginView = null;
    }
}
