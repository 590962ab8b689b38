/*
 * Finds the activity's tab layout and grid view under the given root view and assigns them to its
 * fields. Unbind clears those fields and the stored target, so a second unbind throws.
 */
package com.welvalor.ui.activity;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvalor.R;

import q.rorbin.verticaltablayout.VerticalTabLayout;

/**
 * Binds the category tabs and the grid of their children; each lookup fails fast if the id is
 * missing from the inflated layout.
 */
public class DeviceAddActivity_ViewBinding implements Unbinder {
  private DeviceAddActivity target;

  @UiThread
  public DeviceAddActivity_ViewBinding(DeviceAddActivity target) {
    // The window's decor view is the root, so the ids are searched in all the content the activity
    // has set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceAddActivity_ViewBinding(DeviceAddActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'tabLayout'", VerticalTabLayout.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridView, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.gridView = null;
  }
}
