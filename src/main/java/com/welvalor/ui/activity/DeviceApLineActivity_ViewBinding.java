/*
 * Sets DeviceApLineActivity's titleBar and listView fields to the views with matching ids, and
 * unbind sets them back to null.
 */
package com.welvalor.ui.activity;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvalor.R;
import com.xm.ui.widget.XTitleBar;

public class DeviceApLineActivity_ViewBinding implements Unbinder {
  private DeviceApLineActivity target;

  @UiThread
  public DeviceApLineActivity_ViewBinding(DeviceApLineActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceApLineActivity_ViewBinding(DeviceApLineActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.layoutTop, "field 'titleBar'", XTitleBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_ap_wifi, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceApLineActivity target = this.target;
    // A second unbind fails here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.listView = null;
  }
}
