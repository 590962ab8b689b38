/*
 * Binds CommWebViewActivity's four view fields (title bar, progress bar, WebView and root layout)
 * from the window's decor view or a given root, and nulls them on unbind. A missing id or wrong
 * view type makes the constructor throw, naming the field. unbind throws if called twice.
 */
package com.welvalor.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvalor.R;
import com.xm.ui.widget.XTitleBar;

public class CommWebViewActivity_ViewBinding implements Unbinder {
  private CommWebViewActivity target;

  @UiThread
  public CommWebViewActivity_ViewBinding(CommWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommWebViewActivity_ViewBinding(CommWebViewActivity target, View source) {
    this.target = target;

    target.xbCloudWebTitle = Utils.findRequiredViewAsType(source, R.id.xb_cloud_web_title, "field 'xbCloudWebTitle'", XTitleBar.class);
    target.pbCloudWeb = Utils.findRequiredViewAsType(source, R.id.pb_cloud_web, "field 'pbCloudWeb'", ProgressBar.class);
    // The WebView must be bound here before onCreate configures it, and after unbind the field is
    // null.
    target.wvCloudWebView = Utils.findRequiredViewAsType(source, R.id.wv_cloud_web_view, "field 'wvCloudWebView'", WebView.class);
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommWebViewActivity target = this.target;
    // Clearing target first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xbCloudWebTitle = null;
    target.pbCloudWeb = null;
    target.wvCloudWebView = null;
    target.layoutRoot = null;
  }
}
