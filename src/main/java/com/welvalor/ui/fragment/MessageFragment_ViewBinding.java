/*
 * Binds MessageFragment's list view from the source view when constructed, and clears the field
 * again in unbind. unbind works once; a second call throws.
 */
package com.welvalor.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvalor.R;
import com.welvalor.ui.widget.xlistview.XListView;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  @UiThread
  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    // Throws if R.id.listview is missing or is not an XListView.
    target.mListview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", XListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the field makes any later unbind fail at the check above.
    this.target = null;

    target.mListview = null;
  }
}
