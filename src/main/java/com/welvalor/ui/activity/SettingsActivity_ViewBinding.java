/*
 * Binds SettingsActivity's views under a source view into its fields. It hooks the language row
 * and the clear-data row to onViewClicked, passing the clicked view so the activity can switch on
 * its id. References to both rows are kept so that unbind can remove the listeners after nulling
 * every bound field, and a second unbind throws.
 */
package com.welvalor.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvalor.R;
import com.xm.ui.widget.XTitleBar;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * Kept only so that unbind can detach the language row's click listener.
   */
  private View layoutLangView;

  /**
   * The clear-data row has no field in the activity, so this is the only reference to it.
   */
  private View layoutClearDataView;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layoutTop, "field 'layoutTop'", XTitleBar.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.textView4, "field 'textView4'", TextView.class);
    target.txtLang = Utils.findRequiredViewAsType(source, R.id.txt_lang, "field 'txtLang'", TextView.class);
    target.switchLockSrceen = Utils.findRequiredViewAsType(source, R.id.switch_lock_srceen, "field 'switchLockSrceen'", Switch.class);
    target.switchTipsMsg = Utils.findRequiredViewAsType(source, R.id.switch_tips_msg, "field 'switchTipsMsg'", Switch.class);
    target.switchVibration = Utils.findRequiredViewAsType(source, R.id.switch_vibration, "field 'switchVibration'", Switch.class);
    View view;
    // The row is looked up once as a plain View, then cast to LinearLayout for the field, and the
    // same reference gets the listener.
    view = Utils.findRequiredView(source, R.id.layout_lang, "field 'layoutLang' and method 'onViewClicked'");
    target.layoutLang = Utils.castView(view, R.id.layout_lang, "field 'layoutLang'", LinearLayout.class);
    layoutLangView = view;
    // Both rows share onViewClicked(View), which tells them apart by p0's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Looked up only for its click and assigned to no activity field; a missing layout_cleardata
    // id still throws.
    view = Utils.findRequiredView(source, R.id.layout_cleardata, "method 'onViewClicked'");
    layoutClearDataView = view;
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
    SettingsActivity target = this.target;
    // Guards against a second unbind, because every field below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTop = null;
    target.textView4 = null;
    target.txtLang = null;
    target.switchLockSrceen = null;
    target.switchTipsMsg = null;
    target.switchVibration = null;
    target.layoutLang = null;

    // Listeners are removed after the fields are nulled so that neither row keeps a handler
    // holding the activity.
    layoutLangView.setOnClickListener(null);
    layoutLangView = null;
    layoutClearDataView.setOnClickListener(null);
    layoutClearDataView = null;
  }
}
