/*
 * Connects DeviceAddSourceActivity's fields to views found in its layout and forwards clicks on
 * six of them to the activity's single onViewClicked method. The constructor looks up each view by
 * id, casts it to the field's type and stores it on the activity. For clickable views it also
 * keeps its own reference and attaches a debouncing listener. unbind reverses this: it clears the
 * activity's fields, detaches every listener and drops the references, and it can run only once
 * per binding.
 */
package com.welvalor.ui.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvalor.R;
import com.xm.ui.widget.XTitleBar;

public class DeviceAddSourceActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private DeviceAddSourceActivity target;

  /**
   * Kept only so unbind can remove the click listener; the same object is also stored in
   * target.layoutTop.
   */
  private View layoutTopClickView;

  private View deviceWifiConfigClickView;

  private View layoutApConfigClickView;

  private View layoutLanConfigClickView;

  private View layoutScanQrcodeConfigClickView;

  /**
   * Same role as the other click-view fields, for the layout_scan_blewifi_config view.
   */
  private View layoutScanBlewifiConfigClickView;

  @UiThread
  public DeviceAddSourceActivity_ViewBinding(DeviceAddSourceActivity target) {
    // Binds against the window's decor view, so every id is searched in the whole activity
    // hierarchy; it must run after setContentView or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceAddSourceActivity_ViewBinding(final DeviceAddSourceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string only
    // feeds that error message. Each clickable view follows the same steps: find, cast, remember,
    // attach listener.
    view = Utils.findRequiredView(source, R.id.layoutTop, "field 'layoutTop' and method 'onViewClicked'");
    target.layoutTop = Utils.castView(view, R.id.layoutTop, "field 'layoutTop'", XTitleBar.class);
    layoutTopClickView = view;
    // All six listeners call the same onViewClicked with the clicked view, so the activity must
    // branch on the view's id to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.device_wifi_config, "field 'deviceWifiConfig' and method 'onViewClicked'");
    target.deviceWifiConfig = Utils.castView(view, R.id.device_wifi_config, "field 'deviceWifiConfig'", ConstraintLayout.class);
    deviceWifiConfigClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ap_config, "field 'layoutApConfig' and method 'onViewClicked'");
    target.layoutApConfig = Utils.castView(view, R.id.layout_ap_config, "field 'layoutApConfig'", ConstraintLayout.class);
    layoutApConfigClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_lan_config, "field 'layoutLanConfig' and method 'onViewClicked'");
    target.layoutLanConfig = Utils.castView(view, R.id.layout_lan_config, "field 'layoutLanConfig'", ConstraintLayout.class);
    layoutLanConfigClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_scan_qrcode_config, "field 'layoutScanQrcodeConfig' and method 'onViewClicked'");
    target.layoutScanQrcodeConfig = Utils.castView(view, R.id.layout_scan_qrcode_config, "field 'layoutScanQrcodeConfig'", ConstraintLayout.class);
    layoutScanQrcodeConfigClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // deviceTypeImg is bound without a listener, so it has no click-view field and nothing to
    // detach in unbind.
    target.deviceTypeImg = Utils.findRequiredViewAsType(source, R.id.imageView9, "field 'deviceTypeImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_scan_blewifi_config, "field 'layoutScanBlewifiConfig' and method 'onViewClicked'");
    target.layoutScanBlewifiConfig = Utils.castView(view, R.id.layout_scan_blewifi_config, "field 'layoutScanBlewifiConfig'", ConstraintLayout.class);
    layoutScanBlewifiConfigClickView = view;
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
    DeviceAddSourceActivity target = this.target;
    // target was nulled by the first unbind, so any later call throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases its references to the bound views.
    target.layoutTop = null;
    target.deviceWifiConfig = null;
    target.layoutApConfig = null;
    target.layoutLanConfig = null;
    target.layoutScanQrcodeConfig = null;
    target.deviceTypeImg = null;
    target.layoutScanBlewifiConfig = null;

    // Each anonymous listener reaches the activity through target, so removing them stops the
    // views from keeping the activity reachable.
    layoutTopClickView.setOnClickListener(null);
    layoutTopClickView = null;
    deviceWifiConfigClickView.setOnClickListener(null);
    deviceWifiConfigClickView = null;
    layoutApConfigClickView.setOnClickListener(null);
    layoutApConfigClickView = null;
    layoutLanConfigClickView.setOnClickListener(null);
    layoutLanConfigClickView = null;
    layoutScanQrcodeConfigClickView.setOnClickListener(null);
    layoutScanQrcodeConfigClickView = null;
    layoutScanBlewifiConfigClickView.setOnClickListener(null);
    layoutScanBlewifiConfigClickView = null;
  }
}
