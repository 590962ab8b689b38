/*
 * Looks up the five bound views of a DeviceWifiViewActivity under a source view, assigns them to
 * its fields, and routes clicks on the next button to onViewClicked through a debouncing listener.
 * It keeps the button's view so that unbind can detach that listener as well as null every field.
 * A second unbind throws.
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

public class DeviceWifiViewActivity_ViewBinding implements Unbinder {
  private DeviceWifiViewActivity target;

  /**
   * Held only so that unbind can remove the click listener set on the next button.
   */
  private View btnNextView;

  @UiThread
  public DeviceWifiViewActivity_ViewBinding(DeviceWifiViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceWifiViewActivity_ViewBinding(final DeviceWifiViewActivity target, View source) {
    this.target = target;

    target.ivWifi5g = Utils.findRequiredViewAsType(source, R.id.iv_wifi_5g, "field 'ivWifi5g'", ImageView.class);
    target.imageView8 = Utils.findRequiredViewAsType(source, R.id.imageView8, "field 'imageView8'", ImageView.class);
    target.view2 = Utils.findRequiredView(source, R.id.view2, "field 'view2'");
    View view;
    // The button is first looked up as a plain View so one reference serves both the typed field
    // and the listener; castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextView = view;
    // DebouncingOnClickListener ignores repeat clicks until the current one has been posted, so
    // rapid taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.layoutTop, "field 'titleBar'", XTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceWifiViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is read and nulled first, so a repeated unbind fails fast instead of touching fields
    // that are already cleared.
    this.target = null;

    target.ivWifi5g = null;
    target.imageView8 = null;
    target.view2 = null;
    target.btnNext = null;
    target.titleBar = null;

    // Clearing the listener drops the anonymous handler's reference to the activity.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
