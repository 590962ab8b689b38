/*
 * Looks up the views of DeviceSreachActivity by id and stores them in its fields, and sends
 * stop-button clicks to onViewClicked. unbind reverses this so the activity no longer holds the
 * views. Each instance can be unbound once.
 */
package com.welvalor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvalor.R;
import com.xm.ui.widget.XTitleBar;

public class DeviceSreachActivity_ViewBinding implements Unbinder {
  private DeviceSreachActivity target;

  private View btnSreachStopView;

  @UiThread
  public DeviceSreachActivity_ViewBinding(DeviceSreachActivity target) {
    // Uses the window's decor view as the root, so every id is searched for in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSreachActivity_ViewBinding(final DeviceSreachActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.layoutTop, "field 'titleBar'", XTitleBar.class);
    target.ivScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'ivScan'", ImageView.class);
    target.txtScanTime = Utils.findRequiredViewAsType(source, R.id.txt_scan_time, "field 'txtScanTime'", TextView.class);
    target.txtScandecices = Utils.findRequiredViewAsType(source, R.id.txt_scandecices, "field 'txtScandecices'", TextView.class);
    View view;
    // The view is looked up once and then cast, so the same object fills the field and gets the
    // listener. It is also kept here so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_sreach_stop, "field 'btnSreachStop' and method 'onViewClicked'");
    target.btnSreachStop = Utils.castView(view, R.id.btn_sreach_stop, "field 'btnSreachStop'", TextView.class);
    btnSreachStopView = view;
    // The debouncing listener drops further clicks until the main thread's next frame, so a fast
    // double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // The txtWifiname field is bound to the view with id editTextTextPersonName2.
    target.txtWifiname = Utils.findRequiredViewAsType(source, R.id.editTextTextPersonName2, "field 'txtWifiname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSreachActivity target = this.target;
    // target is set to null below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.ivScan = null;
    target.txtScanTime = null;
    target.txtScandecices = null;
    target.btnSreachStop = null;
    target.txtWifiname = null;

    btnSreachStopView.setOnClickListener(null);
    btnSreachStopView = null;
  }
}
