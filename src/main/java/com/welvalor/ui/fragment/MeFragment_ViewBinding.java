/*
 * Connects MeFragment's annotated fields and its click handler to the views of its layout. The
 * constructor looks up each required view in the source view, stores it in the matching field of
 * the fragment, and for clickable views keeps its own reference and routes clicks to
 * MeFragment.onViewClicked. unbind reverses this: it clears the fragment's fields and the click
 * listeners, after which the binding can't be used again.
 */
package com.welvalor.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvalor.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means unbind has already run.
   */
  private MeFragment target;

  /**
   * Each of these fields holds one clickable view, so unbind can remove its listener after the
   * fragment's fields have been cleared. This one holds the head image view.
   */
  private View view2131296816;

  private View view2131296702;

  private View view2131296812;

  private View view2131296815;

  private View view2131296813;

  private View view2131296697;

  private View view2131296805;

  private View view2131296814;

  private View view2131296799;

  /**
   * Holds the check-update row, which has no field in MeFragment and is kept only for its click
   * listener.
   */
  private View view2131296797;

  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception that names the field when the id is missing
    // from the layout or has another view type, so the layout and these declarations must change
    // together.
    target.txtPersoin = Utils.findRequiredViewAsType(source, R.id.txt_persoin, "field 'txtPersoin'", TextView.class);
    // A clickable view is found once and then used both for the field cast and for the listener;
    // the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.iv_headImg, "field 'ivHeadImg' and method 'onViewClicked'");
    target.ivHeadImg = Utils.castView(view, R.id.iv_headImg, "field 'ivHeadImg'", ImageView.class);
    view2131296816 = view;
    // DebouncingOnClickListener ignores further clicks until the re-enable it posts to the main
    // thread has run, so a fast double tap starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txt_username, "field 'txtUsername'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_edit_username, "field 'ivEditUsername' and method 'onViewClicked'");
    target.ivEditUsername = Utils.castView(view, R.id.iv_edit_username, "field 'ivEditUsername'", ImageView.class);
    view2131296702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtUserVip = Utils.findRequiredViewAsType(source, R.id.txt_user_vip, "field 'txtUserVip'", TextView.class);
    target.linearLayoutCompat2 = Utils.findRequiredViewAsType(source, R.id.linearLayoutCompat2, "field 'linearLayoutCompat2'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.layout_user_share, "field 'layoutUserShare' and method 'onViewClicked'");
    target.layoutUserShare = Utils.castView(view, R.id.layout_user_share, "field 'layoutUserShare'", LinearLayout.class);
    view2131296812 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_share_manger, "field 'layoutShareManger' and method 'onViewClicked'");
    target.layoutShareManger = Utils.castView(view, R.id.layout_share_manger, "field 'layoutShareManger'", LinearLayout.class);
    view2131296815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_seting, "field 'layoutUserSeting' and method 'onViewClicked'");
    target.layoutUserSeting = Utils.castView(view, R.id.layout_user_seting, "field 'layoutUserSeting'", LinearLayout.class);
    view2131296813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_about, "field 'layoutUserAbout' and method 'onViewClicked'");
    target.layoutUserAbout = Utils.castView(view, R.id.layout_user_about, "field 'layoutUserAbout'", LinearLayout.class);
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_opt_log, "field 'layoutOptLog' and method 'onViewClicked'");
    target.layoutOptLog = Utils.castView(view, R.id.layout_opt_log, "field 'layoutOptLog'", LinearLayout.class);
    view2131296805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user_exit, "field 'layoutUserExit' and method 'onViewClicked'");
    target.layoutUserExit = Utils.castView(view, R.id.layout_user_exit, "field 'layoutUserExit'", LinearLayout.class);
    view2131296814 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_device_count, "field 'layoutDeviceCount' and method 'onViewClicked'");
    target.layoutDeviceCount = Utils.castView(view, R.id.layout_device_count, "field 'layoutDeviceCount'", LinearLayout.class);
    view2131296799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtInvitationCode = Utils.findRequiredViewAsType(source, R.id.txt_invitation_code, "field 'txtInvitationCode'", TextView.class);
    target.txtDealer = Utils.findRequiredViewAsType(source, R.id.txt_dealer, "field 'txtDealer'", TextView.class);
    // Only the click is bound here, with no cast to a field, because MeFragment declares no field
    // for this row.
    view = Utils.findRequiredView(source, R.id.layout_check_update, "method 'onViewClicked'");
    view2131296797 = view;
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
    MeFragment target = this.target;
    // A second call is rejected with an exception instead of running into null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are cleared so it no longer holds onto the old view tree.
    target.txtPersoin = null;
    target.ivHeadImg = null;
    target.txtUsername = null;
    target.ivEditUsername = null;
    target.txtUserVip = null;
    target.linearLayoutCompat2 = null;
    target.layoutUserShare = null;
    target.layoutShareManger = null;
    target.layoutUserSeting = null;
    target.layoutUserAbout = null;
    target.layoutOptLog = null;
    target.layoutUserExit = null;
    target.layoutDeviceCount = null;
    target.txtInvitationCode = null;
    target.txtDealer = null;

    // Removing each listener drops the view's hold on the listener, which refers back to the
    // target.
    view2131296816.setOnClickListener(null);
    view2131296816 = null;
    view2131296702.setOnClickListener(null);
    view2131296702 = null;
    view2131296812.setOnClickListener(null);
    view2131296812 = null;
    view2131296815.setOnClickListener(null);
    view2131296815 = null;
    view2131296813.setOnClickListener(null);
    view2131296813 = null;
    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131296805.setOnClickListener(null);
    view2131296805 = null;
    view2131296814.setOnClickListener(null);
    view2131296814 = null;
    view2131296799.setOnClickListener(null);
    view2131296799 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
  }
}
