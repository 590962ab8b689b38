/*
 * Binds DeviceApAddActivity's five view fields from its layout and sends Next-button clicks to the
 * activity's no-argument onViewClicked through a debouncing listener. Only the Next button is kept
 * here, so unbind can detach its listener after clearing the activity's fields. A second unbind
 * throws.
 */
package com.welvalor.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvalor.R;
import com.xm.ui.widget.XTitleBar;

public class DeviceApAddActivity_ViewBinding implements Unbinder {
  private DeviceApAddActivity target;

  private View btnNextClickView;

  @UiThread
  public DeviceApAddActivity_ViewBinding(DeviceApAddActivity target) {
    // Searches the decor view, so it must run after setContentView, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceApAddActivity_ViewBinding(final DeviceApAddActivity target, View source) {
    this.target = target;

    View view;
    target.ivWifi5g = Utils.findRequiredViewAsType(source, R.id.iv_wifi_5g, "field 'ivWifi5g'", ImageView.class);
    target.imageView8 = Utils.findRequiredViewAsType(source, R.id.imageView8, "field 'imageView8'", ImageView.class);
    // view2 is kept as a plain View, so no cast is needed.
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because onViewClicked takes no arguments.
        target.onViewClicked();
      }
    });
    // The layoutTop id is bound to the field titleBar; the id and the field name differ.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.layoutTop, "field 'titleBar'", XTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceApAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWifi5g = null;
    target.imageView8 = null;
    target.view2 = null;
    target.btnNext = null;
    target.titleBar = null;

    btnNextClickView.setOnClickListener(null);
    btnNextClickView = null;
  }
}
