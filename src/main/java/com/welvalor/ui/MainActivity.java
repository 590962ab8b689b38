/*
 * Hosts a four-page tabbed screen in which a bottom RadioGroup and a horizontal ViewPager2 follow
 * each other both ways. onCheckedChanged moves the pager, and PageChangeCallback checks the
 * matching radio button, both using the order fragmentList is filled in: home 0, message 1, help
 * 2, me 3. A pull-to-refresh wrapper asks the visible page to reload its data. On creation the
 * screen requests location and storage permissions and prompts for Bluetooth if it is off, and
 * each resume checks GPS and shows a settings dialog when it is off.
 */
package com.welvalor.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.haoge.easyandroid.easy.EasyPermissions;
import com.inuker.bluetooth.library.utils.BluetoothUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.welvalor.R;
import com.welvalor.listener.DataFragment;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.ui.fragment.HelpFragment;
import com.welvalor.ui.fragment.HomeFragment;
import com.welvalor.ui.fragment.MeFragment;
import com.welvalor.ui.fragment.MessageFragment;
import com.welvalor.utils.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.radio_home)
    RadioButton radioHome;
    @BindView(R.id.radio_message)
    RadioButton radioMessage;
    @BindView(R.id.radio_help)
    RadioButton radioHelp;
    @BindView(R.id.radio_me)
    RadioButton radioMe;
    @BindView(R.id.radioGroup1)
    RadioGroup radioGroup1;
    @BindView(R.id.txt_msg_count_tips)
    TextView txtMsgCountTips;
    @BindView(R.id.viewpager)
    ViewPager2 viewPager2;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Serves page fragments to ViewPager2 by position, and the item count is the list size, so the
     * pager has exactly as many pages as the list holds.
     */
    class MyPage extends FragmentStateAdapter {
        private List<Fragment> fragments;

        public MyPage(@NonNull FragmentActivity fragmentActivity, List<Fragment> list) {
            super(fragmentActivity);
            this.fragments = fragmentList;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }


    /**
     * Page fragments in tab order; filled once in onCreate before the adapter is built, and
     * indexed by the pager's current item when refreshing.
     */
    private List<Fragment> fragmentList;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        // Binding must follow setContentView, since views are looked up in the inflated layout;
        // every @BindView field is null before this call.
        ButterKnife.bind(this);
        setStatusBar();
        setStatusBarDarkTheme(this, true);
        viewPager2.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        radioGroup1.setOnCheckedChangeListener(this);
        // Checking home fires onCheckedChanged, which asks the pager for page 0.
        radioGroup1.check(radioHome.getId());
        fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new MessageFragment());
        fragmentList.add(new HelpFragment());
        fragmentList.add(new MeFragment());
        viewPager2.setAdapter(new MyPage(this, fragmentList));
        // Keeps the radio buttons following swipes; without it the checked tab would stay on the
        // last one tapped.
        viewPager2.registerOnPageChangeCallback(new PageChangeCallback());
        EasyPermissions.create(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(this);

        // Only pull-down refresh is used; load-more is switched off, so its listener below just
        // closes any load after 2000 ms.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Ends the refresh animation after 1500 ms however long loading takes, then casts
                // the visible page to DataFragment; every fragment in fragmentList must implement
                // it or this throws ClassCastException.
                MainActivity.this.refreshLayout.finishRefresh(1500);
                ((DataFragment) fragmentList.get(viewPager2.getCurrentItem())).loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
            }
        });

        // Shows the system Bluetooth-enable prompt when Bluetooth is off; it is started with
        // startActivity, so no result comes back from it.
        if (!BluetoothUtils.isBluetoothEnabled()) {//判断蓝牙是否打开
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(enableBtIntent);
        }


    }

    /**
     * Maps each tab id to its page index with a smooth scroll; ids other than the four tabs are
     * ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radio_help:
                viewPager2.setCurrentItem(2, true);
                break;
            case R.id.radio_home:
                viewPager2.setCurrentItem(0, true);
                break;
            case R.id.radio_me:
                viewPager2.setCurrentItem(3, true);
                break;
            case R.id.radio_message:
                viewPager2.setCurrentItem(1, true);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors page changes onto the tabs, so swiping to page 2 checks radioHelp; positions above 3
     * check nothing.
     */
    class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            switch (position) {
                case 0:
                    radioHome.setChecked(true);
                    break;
                case 1:
                    radioMessage.setChecked(true);
                    break;
                case 2:
                    radioHelp.setChecked(true);
                    break;
                case 3:
                    radioMe.setChecked(true);
                    break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result checks Bluetooth again, so the enable prompt repeats while it stays
        // off.
        if (!BluetoothUtils.isBluetoothEnabled()) {//判断蓝牙是否打开

            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(enableBtIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the GPS dialog reappears each time the screen comes back while
        // GPS is off; 4008 is passed through as the dialog's request code.
        LocationUtil locationUtil = new LocationUtil(getApplicationContext());
        if (!locationUtil.isOpenGPS(this)) {
            locationUtil.showSetGPSDialog(this, 4008);
        }

    }

}
