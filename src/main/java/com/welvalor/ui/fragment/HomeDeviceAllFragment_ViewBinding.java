/*
 * Binds HomeDeviceAllFragment's views and click: the constructor finds the add icon, empty view
 * and RecyclerView by id and assigns them to the target. It routes taps on the add icon to
 * onViewClicked, and unbind clears the fields and detaches the listener.
 */
package com.welvalor.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvalor.R;

public class HomeDeviceAllFragment_ViewBinding implements Unbinder {
  private HomeDeviceAllFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View ivImageAddView;

  @UiThread
  public HomeDeviceAllFragment_ViewBinding(final HomeDeviceAllFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_image_add, "field 'ivImageAdd' and method 'onViewClicked'");
    target.ivImageAdd = Utils.castView(view, R.id.iv_image_add, "field 'ivImageAdd'", ImageView.class);
    ivImageAddView = view;
    // The debouncing listener drops rapid repeat taps and forwards the rest to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeDeviceAllFragment target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImageAdd = null;
    target.empty = null;
    target.recyclerView = null;

    // The listener holds the fragment, so it is removed along with the view reference.
    ivImageAddView.setOnClickListener(null);
    ivImageAddView = null;
  }
}
