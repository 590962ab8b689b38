/*
 * Wires the login-code activity's layout views into its fields and sends clicks on three of them
 * to the one onViewClicked handler, which tells them apart by the view passed in. The constructor
 * looks up each required view by id from the given root, and keeps every clickable view so unbind
 * can later detach its listener. Call unbind once, after construction; a second call throws.
 */
package com.welvalor.ui.user.login.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvalor.R;

public class LoginCodeActivity_ViewBinding implements Unbinder {
  private LoginCodeActivity target;

  /**
   * Clickable views are held here only so unbind can remove their listeners; the getCode button
   * has no activity field at all.
   */
  private View view7f090089;

  private View view7f090488;

  private View view7f09048d;

  @UiThread
  public LoginCodeActivity_ViewBinding(LoginCodeActivity target) {
    // With no root given, lookups search the activity's whole window via its decor view, so call
    // this after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginCodeActivity_ViewBinding(final LoginCodeActivity target, View source) {
    this.target = target;

    View view;
    target.edUsername = Utils.findRequiredViewAsType(source, R.id.ed_username, "field 'edUsername'", EditText.class);
    target.txtSendNum = Utils.findRequiredViewAsType(source, R.id.txt_send_num, "field 'txtSendNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_retry_code, "field 'txtRetryCode' and method 'onViewClicked'");
    target.txtRetryCode = Utils.castView(view, R.id.txt_retry_code, "field 'txtRetryCode'", TextView.class);
    view7f090488 = view;
    // Butter Knife's debouncing listener drops rapid repeat taps, so one quick double tap reaches
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtLoginProblems = Utils.findRequiredViewAsType(source, R.id.txt_login_problems, "field 'txtLoginProblems'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_times, "field 'txtTimes' and method 'onViewClicked'");
    target.txtTimes = Utils.castView(view, R.id.txt_times, "field 'txtTimes'", TextView.class);
    view7f09048d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtErrorMsg = Utils.findRequiredViewAsType(source, R.id.txt_error_msg, "field 'txtErrorMsg'", TextView.class);
    // Bound for its click alone; no field on the activity receives this view.
    view = Utils.findRequiredView(source, R.id.btn_getCode, "method 'onViewClicked'");
    view7f090089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind hits the null check above and fails fast.
    this.target = null;

    target.edUsername = null;
    target.txtSendNum = null;
    target.txtRetryCode = null;
    target.txtLoginProblems = null;
    target.txtTimes = null;
    target.txtErrorMsg = null;

    // Detaching listeners stops the anonymous listeners, which capture the activity, from keeping
    // it reachable through the views.
    view7f090488.setOnClickListener(null);
    view7f090488 = null;
    view7f09048d.setOnClickListener(null);
    view7f09048d = null;
    view7f090089.setOnClickListener(null);
    view7f090089 = null;
  }
}
