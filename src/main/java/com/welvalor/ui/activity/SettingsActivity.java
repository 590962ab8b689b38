/*
 * Runs a settings screen. ButterKnife binds the title bar, the language label, three switches and
 * the language row, and the left title button goes back. Clicking the language row opens a
 * CustonListDialog whose pick is saved, shown and applied. Clicking the clear-data row calls
 * VdoorApplication.clearCache. Changes to switchVibration and switchLockSrceen are delivered to
 * onCheckedChanged.
 */
package com.welvalor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.ui.dialog.CustonListDialog;
import com.welvalor.utils.LanguageUtil;
import com.welvalor.utils.SPUtil;
import com.xm.ui.widget.XTitleBar;

public class SettingsActivity extends AppCompatActivity implements XTitleBar.OnLeftClickListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.layoutTop)
    XTitleBar layoutTop;
    @BindView(R.id.textView4)
    TextView textView4;
    @BindView(R.id.txt_lang)
    TextView txtLang;
    @BindView(R.id.switch_lock_srceen)
    Switch switchLockSrceen;
    @BindView(R.id.switch_tips_msg)
    Switch switchTipsMsg;
    @BindView(R.id.switch_vibration)
    Switch switchVibration;
    @BindView(R.id.layout_lang)
    LinearLayout layoutLang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // Binding must follow setContentView, because the views are looked up in the window's
        // decor view.
        ButterKnife.bind(this);
        layoutTop.setLeftClick(this);
        // Only switchVibration and switchLockSrceen get this listener; switchTipsMsg has none.
        switchVibration.setOnCheckedChangeListener(this);
        switchLockSrceen.setOnCheckedChangeListener(this);
    }

    @Override
    public void onLeftclick() {
        onBackPressed();
    }

    @OnClick({R.id.layout_lang, R.id.layout_cleardata})
    public void onViewClicked(View view) {
        // Rows are told apart by view id, because the binding class sends every bound row to this
        // one method.
        switch (view.getId()) {
            case R.id.layout_lang:
                // A new dialog is built on each click. Its callback stores the index, updates the
                // label and applies the language, in that order.
                new CustonListDialog(this, new CustonListDialog.ClickListener() {
                    @Override
                    public void clickview(int position, String lang) {
                        // The chosen index is what gets stored under "lang"; the name is only shown.
                        SPUtil.getInstance().setSettingParam("lang", position);
                        txtLang.setText(lang);
                        // Index 0 maps to "zh" and every other index maps to "en", so position 1
                        // or 2 both apply "en".
                        LanguageUtil.changeAppLanguage(getApplicationContext(), position == 0 ? "zh" : "en");

                    }
                }).show();
                break;
            case R.id.layout_cleardata:
                // clearCache is a static call on the application class, and no confirmation is
                // shown first.
                VdoorApplication.clearCache();
                break;
            case R.id.layout_user_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;

        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
