/*
 * Binds the title bar and list view of a DeviceWifiListActivity to views found under a source
 * view, and clears those fields again on unbind. The one-argument constructor uses the window's
 * decor view as the source, so it must run after the content view is set.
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

public class DeviceWifiListActivity_ViewBinding implements Unbinder {
  private DeviceWifiListActivity target;

  @UiThread
  public DeviceWifiListActivity_ViewBinding(DeviceWifiListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceWifiListActivity_ViewBinding(DeviceWifiListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, naming the
    // field in the message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.layoutTop, "field 'titleBar'", XTitleBar.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.list_lan, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceWifiListActivity target = this.target;
    // unbind works only once, because the first call nulls target and a second call then throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.listView = null;
  }
}
