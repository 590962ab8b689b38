/*
 * Wires MainActivity's eight view fields to their views in the layout, and clears them again. The
 * one-argument constructor searches the window's decor view, while the two-argument one takes any
 * root view. Each lookup throws, naming the field, if the id is missing or the view has another
 * type. unbind nulls the fields and can run only once.
 */
package com.welvalor.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welvalor.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the decor view as root, so setContentView must already have run or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the error message when the view is missing or of the wrong
    // class.
    target.radioHome = Utils.findRequiredViewAsType(source, R.id.radio_home, "field 'radioHome'", RadioButton.class);
    target.radioMessage = Utils.findRequiredViewAsType(source, R.id.radio_message, "field 'radioMessage'", RadioButton.class);
    target.radioHelp = Utils.findRequiredViewAsType(source, R.id.radio_help, "field 'radioHelp'", RadioButton.class);
    target.radioMe = Utils.findRequiredViewAsType(source, R.id.radio_me, "field 'radioMe'", RadioButton.class);
    target.radioGroup1 = Utils.findRequiredViewAsType(source, R.id.radioGroup1, "field 'radioGroup1'", RadioGroup.class);
    target.txtMsgCountTips = Utils.findRequiredViewAsType(source, R.id.txt_msg_count_tips, "field 'txtMsgCountTips'", TextView.class);
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager2'", ViewPager2.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Guards against a second unbind; target is cleared first, so a repeated call throws instead
    // of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioHome = null;
    target.radioMessage = null;
    target.radioHelp = null;
    target.radioMe = null;
    target.radioGroup1 = null;
    target.txtMsgCountTips = null;
    target.viewPager2 = null;
    target.refreshLayout = null;
  }
}
