/*
 * Fills DeviceAddWifiActivity's seven view fields from its layout and routes clicks on the Next
 * button and the eye icon to onViewClicked through debouncing listeners. Views without a click
 * binding are only looked up and cast. The two clickable ones are also kept here so unbind can
 * detach their listeners. unbind clears the activity's fields, removes both listeners and refuses
 * a second call.
 */
package com.welvalor.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvalor.R;
import com.xm.ui.widget.XTitleBar;

public class DeviceAddWifiActivity_ViewBinding implements Unbinder {
  private DeviceAddWifiActivity target;

  private View btnNextClickView;

  private View ivPassShowClickView;

  @UiThread
  public DeviceAddWifiActivity_ViewBinding(DeviceAddWifiActivity target) {
    // Searches the decor view, so binding must follow setContentView, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceAddWifiActivity_ViewBinding(final DeviceAddWifiActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another class; the string names the field in
    // that message.
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layoutTop, "field 'layoutTop'", XTitleBar.class);
    target.txtWifiName = Utils.findRequiredViewAsType(source, R.id.txt_wifi_name, "field 'txtWifiName'", TextView.class);
    target.edWifiPassword = Utils.findRequiredViewAsType(source, R.id.ed_wifi_password, "field 'edWifiPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    btnNextClickView = view;
    // onViewClicked switches on the view id, so both listeners can share it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.radioButton = Utils.findRequiredViewAsType(source, R.id.radioButton, "field 'radioButton'", CheckBox.class);
    target.imageViewBg = Utils.findRequiredViewAsType(source, R.id.imageView10, "field 'imageViewBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_pass_show, "field 'ivPassShow' and method 'onViewClicked'");
    target.ivPassShow = Utils.castView(view, R.id.iv_pass_show, "field 'ivPassShow'", ImageView.class);
    ivPassShowClickView = view;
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
    DeviceAddWifiActivity target = this.target;
    // target was nulled by the first call, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTop = null;
    target.txtWifiName = null;
    target.edWifiPassword = null;
    target.btnNext = null;
    target.radioButton = null;
    target.imageViewBg = null;
    target.ivPassShow = null;

    // Removing the listeners drops their path to the activity through target.
    btnNextClickView.setOnClickListener(null);
    btnNextClickView = null;
    ivPassShowClickView.setOnClickListener(null);
    ivPassShowClickView = null;
  }
}
