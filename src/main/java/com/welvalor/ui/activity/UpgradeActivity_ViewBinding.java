/*
 * Connects UpgradeActivity's six bound fields to views in a source view and releases them again.
 * The one-argument constructor takes the activity window's decor view as the source and delegates
 * to the two-argument one, which looks each id up and casts it to the field's type. unbind nulls
 * the fields and the target, so a second unbind throws.
 */
package com.welvalor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvalor.R;
import com.welvalor.ui.title.TitleBar;

public class UpgradeActivity_ViewBinding implements Unbinder {
  private UpgradeActivity target;

  @UiThread
  public UpgradeActivity_ViewBinding(UpgradeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpgradeActivity_ViewBinding(UpgradeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent from source or its view has another type,
    // so a layout missing any of these ids fails at bind time rather than later.
    target.tbUpgradeTitle = Utils.findRequiredViewAsType(source, R.id.tb_upgrade_title, "field 'tbUpgradeTitle'", TitleBar.class);
    target.tvUpgradeDesc = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_desc, "field 'tvUpgradeDesc'", TextView.class);
    target.imgUpgradeType = Utils.findRequiredViewAsType(source, R.id.img_upgrade_type, "field 'imgUpgradeType'", ImageView.class);
    target.tvUpgradeV = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_v, "field 'tvUpgradeV'", TextView.class);
    target.tvUpgradeShare = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_share, "field 'tvUpgradeShare'", TextView.class);
    target.lvUpgradeTitle = Utils.findRequiredViewAsType(source, R.id.lv_upgrade_title, "field 'lvUpgradeTitle'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbUpgradeTitle = null;
    target.tvUpgradeDesc = null;
    target.imgUpgradeType = null;
    target.tvUpgradeV = null;
    target.tvUpgradeShare = null;
    target.lvUpgradeTitle = null;
  }
}
