/*
 * Binds CheckErrorCodeActivity's input field, result text and title bar, and routes clicks on the
 * check button to onCheckErrorCode. The button view is kept in a field so unbind can detach its
 * listener. unbind also nulls the three view fields and throws if run twice.
 */
package com.welvalor.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvalor.R;
import com.xm.ui.widget.XMEditText;
import com.xm.ui.widget.XTitleBar;

public class CheckErrorCodeActivity_ViewBinding implements Unbinder {
  private CheckErrorCodeActivity target;

  /**
   * Held only so unbind can remove the click listener installed below.
   */
  private View btnCheck;

  @UiThread
  public CheckErrorCodeActivity_ViewBinding(CheckErrorCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckErrorCodeActivity_ViewBinding(final CheckErrorCodeActivity target, View source) {
    this.target = target;

    View view;
    target.etInputErrorCode = Utils.findRequiredViewAsType(source, R.id.et_input_error_code, "field 'etInputErrorCode'", XMEditText.class);
    target.tvErrorCodeResult = Utils.findRequiredViewAsType(source, R.id.tv_error_code_result, "field 'tvErrorCodeResult'", TextView.class);
    target.xbErrorTitle = Utils.findRequiredViewAsType(source, R.id.xb_error_title, "field 'xbErrorTitle'", XTitleBar.class);
    view = Utils.findRequiredView(source, R.id.btn_check, "method 'onCheckErrorCode'");
    btnCheck = view;
    // The debouncing listener ignores further clicks until a re-enable task posted to the main
    // thread runs, so a fast double tap triggers the check once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCheckErrorCode(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckErrorCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etInputErrorCode = null;
    target.tvErrorCodeResult = null;
    target.xbErrorTitle = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    btnCheck.setOnClickListener(null);
    btnCheck = null;
  }
}
