/*
 * Wires HomeFragment's bound fields to the views found by id under a given root, and sends clicks
 * on the two image buttons to clickView. unbind undoes this. The constructor fails with the quoted
 * field description if a view is missing or has the wrong type. It keeps the two clickable views
 * so their listeners can be cleared later.
 */
package com.welvalor.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvalor.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View view7f0901d0;

  private View view7f0901af;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.linearLayout2 = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'linearLayout2'", LinearLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.iv_qrcode, "field 'ivQrcode' and method 'clickView'");
    target.ivQrcode = Utils.castView(view, R.id.iv_qrcode, "field 'ivQrcode'", ImageView.class);
    view7f0901d0 = view;
    // A debouncing listener ignores a click that arrives right after another, so a quick double
    // tap calls clickView only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_add_device, "field 'ivAddDevice' and method 'clickView'");
    target.ivAddDevice = Utils.castView(view, R.id.iv_add_device, "field 'ivAddDevice'", ImageView.class);
    view7f0901af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and nulled first, so a second unbind call reaches the throw.
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayout2 = null;
    target.listview = null;
    target.banner = null;
    target.ivQrcode = null;
    target.ivAddDevice = null;

    // Clearing the listeners drops the views' references to the fragment, through the anonymous
    // listeners that captured it.
    view7f0901d0.setOnClickListener(null);
    view7f0901d0 = null;
    view7f0901af.setOnClickListener(null);
    view7f0901af = null;
  }
}
