/*
 * Shows a home screen with an ad banner, a left-hand list of device categories and one child
 * fragment per category. When the view is created it starts a location request, whose handler
 * stores the coordinates, and it fetches the banner ads. It then fetches the user info, and only
 * after that succeeds does it store the user and load the categories. onResume loads the
 * categories again. Each successful load removes every child fragment, marks the first category
 * and shows its child. List clicks and tab selections then switch children through changeFragment,
 * which keys each child by its category id.
 */
package com.welvalor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.EasyAndroid;
import com.haoge.easyandroid.easy.EasyLog;
import com.haoge.easyandroid.easy.EasyPermissions;
import com.haoge.easyandroid.easy.EasyToast;
import com.lzy.okgo.OkGo;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.AdsImageBean;
import com.welvalor.bean.Bluetooth;
import com.welvalor.bean.DeviceCategoryBean;
import com.welvalor.bean.UserInfo;
import com.welvalor.bletools.BleLocker;
import com.welvalor.contants.Apis;
import com.welvalor.listener.DataFragment;
import com.welvalor.ui.activity.DeviceAddActivity;
import com.welvalor.ui.activity.scanqrcode.CaptureActivity;
import com.welvalor.ui.adapter.HomeMeunAdapter;
import com.welvalor.ui.user.login.helper.UserInfoNet;
import com.welvalor.ui.vm.ScanQrCode;
import com.welvalor.utils.LocationUtil;
import com.welvalor.utils.OkHttpUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.TabView;

public class HomeFragment extends Fragment implements DataFragment, VerticalTabLayout.OnTabSelectedListener {

    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.iv_add_device)
    ImageView ivAddDevice;
    @BindView(R.id.listview)
    ListView listview;

    @BindView(R.id.linearLayout2)
    LinearLayout linearLayout2;
    /**
     * The categories shown in the menu, indexed by the positions passed to changeFragment; null
     * until the first non-empty category answer arrives.
     */
    List<DeviceCategoryBean> deviceCategoryBeans;
    @BindView(R.id.banner)
    Banner banner;
    private ArrayList<String> mTitlesList;

    private BleLocker bleLocker;
    private DeviceCategoryBean selectLeftMeun;	// 选中的左侧菜单项

    private Bluetooth mBluetooth;

    private double latitude, longitude;
    /**
     * Only messages with what == MAPLOCAL_SUCCESS are used, and their obj must be a BDLocation or the cast
     * throws. Latitude and longitude stay 0.0 until the first such message arrives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The Handler was built on the main thread, so this runs there and the coordinates
            // need no locking.
            if (msg.what == LocationUtil.MAPLOCAL_SUCCESS) {
                BDLocation loca = (BDLocation) msg.obj;
                latitude = loca.getLatitude();
                longitude = loca.getLongitude();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = getLayoutInflater().inflate(R.layout.fragment_home, container, false);
        // Fills the annotated fields and wires clickView to the two image buttons; it must run
        // before any field is used.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //启动定位
        VdoorApplication.getInstance().locationUtil.getLocalPoint(handler);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is always the HomeMeunAdapter set in loadData, built from the same
                // list as deviceCategoryBeans, so positions match.
                HomeMeunAdapter meunAdapter = (HomeMeunAdapter) parent.getAdapter();
                int count = meunAdapter.getCount();
                // Every item is cleared before the clicked one is set, so exactly one item is
                // marked: with 4 items and a click on 2, items 0, 1 and 3 become false and 2
                // becomes true.
                for (int i = 0; i < count; i++) {
                    meunAdapter.getItem(i).setSelected(false);
                }
                meunAdapter.getItem(position).setSelected(true);
                meunAdapter.notifyDataSetChanged();
                changeFragment(position);
            }
        });
        // 网络请求广告图片
        OkHttpUtils.getInstance().get(Apis.API_HOME_ADS)
                .params("pos","首页广告")
                .execute(new RespCallBack<List<AdsImageBean>>() {
                    @Override
                    public void success(List<AdsImageBean> adsImageBeans) {
                        // An answer after the screen has gone is dropped.
                        if (!isAdded())
                            return;
                        // Each ad's getImg value is loaded into the holder's ImageView by Glide,
                        // tied to the activity's lifecycle.
                        banner.setAdapter(new BannerImageAdapter<AdsImageBean>(adsImageBeans) {
                            @Override
                            public void onBindView(BannerImageHolder holder, AdsImageBean data, int
                                    position, int size) {
                                Glide.with(getActivity()).load(data.getImg()).into(holder.imageView);
                            }
                        });
                        //设置指示器位置（当banner模式中有指示器时）
                        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
                        //圆形指示器
                        banner.setIndicator(new CircleIndicator(getActivity()));
                        //设置指示器的指示点颜色
                        banner.setIndicatorNormalColor(EasyAndroid.getApplicationContext().getResources().getColor(R.color.btn_press_color));
                        banner.setIndicatorSelectedColor(EasyAndroid.getApplicationContext().getResources().getColor(R.color.btn_bg));
                    }

                    @Override
                    public HttpData<List<AdsImageBean>> parseJson(Gson gson, String response) {
                        // The TypeToken keeps the generic element type, so Gson builds
                        // AdsImageBean objects rather than plain maps.
                        return gson.fromJson(response, new TypeToken<HttpData<List<AdsImageBean>>>(){}.getType());
                    }

                    @Override
                    public void error(String error) {

                    }
                });
        // Categories depend on the user being stored in the application first, so loadData is
        // called only from this success path and not right after the request.
        UserInfoNet.getUserInfo(new RespCallBack<UserInfo>(){

            @Override
            public HttpData parseJson(Gson gson, String response) {
                return gson.fromJson(response, new TypeToken<HttpData<UserInfo>>(){}.getType());
            }

            @Override
            public void success(UserInfo userInfo) {
                // A null user shows a toast and loads no categories.
                if (userInfo != null) {
                    VdoorApplication.getInstance().setUserinfo(userInfo);
                    loadData();
                } else {
                    EasyToast.getDEFAULT().show("获取用户信息失败!");
                }
            }

            @Override
            public void error(String err) {
            }
        });
    }

    /**
     * Kept in a field so the finish callback below can reach the same instance to hide its wait
     * dialog; it is replaced on every scan result.
     */
    ScanQrCode scanQrCode = null;

    // 扫码结果回调，须在 Fragment 创建完成前注册
    private final ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // The Intent can be null when the scan screen returns without setting a result; it is
            // passed on unchanged.
            Intent data = result.getData();
            scanQrCode = new ScanQrCode(getActivity(), new ScanQrCode.IDataScanQcode() {
                @Override
                public void handleFinsh(int errCode) {
                    // After the code is handled, the categories are reloaded, which also rebuilds
                    // every child fragment so new devices appear.
                    scanQrCode.hideWaitDialog();
                    // 重新获取设备数据
                    loadData();

                }
            });
            scanQrCode.handleQrCode(data);
        }
    });

    // 定义事件
    @OnClick({R.id.iv_qrcode, R.id.iv_add_device})
    public void clickView(View v) {
        if (v.getId() == R.id.iv_qrcode) {
            // 扫描二维码
            EasyPermissions.create("android.permission.CAMERA").callback(granted -> {
                // A refused permission does nothing, and the scanner is not started.
                if (granted) {
                    scanLauncher.launch(new Intent(getActivity(), CaptureActivity.class));
                }
                return null;
            }).request(getActivity());

        } else if (v.getId() == R.id.iv_add_device) {
            // 添加设备
            startActivity(new Intent(getActivity(), DeviceAddActivity.class));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onTabSelected(TabView tab, int position) {
        // Tab positions are used as indexes into deviceCategoryBeans, just like list positions.
        changeFragment(position);
    }

    @Override
    public void onTabReselected(TabView tab, int position) {

    }

    /**
     * Requires deviceCategoryBeans to be loaded and position to be within it; otherwise get
     * throws.
     */
    public void changeFragment(int position) {
        EasyLog.Companion.getDEFAULT().i("position :" + position + "   " + deviceCategoryBeans.get(position).getId());
        // 隐藏原fragment
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Every current child is hidden before the target is shown, so only one category's
        // fragment stays visible.
        if (ObjectUtils.isNotEmpty(fragments)) {
            for (int i = 0; i < fragments.size(); i++) {
                ft.hide(fragments.get(i));
            }
        }
        int id = deviceCategoryBeans.get(position).getId();
        // Children are tagged with the category id followed by "f"; for example, id 12 gives
        // "12f". An existing child is shown again instead of being rebuilt.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(id + "f");
        if (ObjectUtils.isEmpty(fragment)) {
            // 新加入的fragment
            fragment = HomeDeviceAllFragment.newInstance(deviceCategoryBeans.get(position).getId() + "");
            ft.add(R.id.fragment_container, fragment, id + "f");
            ft.show(fragment);
        } else {

            // 使用引用
            ft.show(fragment);
        }
        // This commit is asynchronous and is allowed after state has been saved, so the hide and
        // show take effect on a later main-thread pass.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void loadData() {
        // Asks for categories with pid "0" and lv "2". This runs from the user-info callback, from
        // onResume and after each scan, so it can run more than once while the screen is visible.
        OkHttpUtils.getInstance().get(Apis.API_DEVICE_CATEGORY)
                .params("pid", "0")
                .params("lv","2")
                .execute(new RespCallBack<List<DeviceCategoryBean>>() {
                    @Override
                    public HttpData<List<DeviceCategoryBean>> parseJson(Gson gson, String response) {
                        return gson.fromJson(response, new TypeToken<HttpData<List<DeviceCategoryBean>>>() {
                        }.getType());
                    }

                    @Override
                    public void success(List<DeviceCategoryBean> beans) {
                        // A null or empty list, or an answer after the screen has gone, leaves the
                        // menu and child fragments as they are.
                        if (beans == null || beans.isEmpty() || !isAdded())
                            return;
                        // The removal commits synchronously, so findFragmentByTag in
                        // changeFragment(0) finds no old child and builds a fresh one for the
                        // first category.
                        removeFragment();
                        // The first item is marked to match the changeFragment(0) call below.
                        beans.get(0).setSelected(true);
                        LinkedHashMap<String,Object> zoneCountMap = new LinkedHashMap<>();

                        // If the bound list view has been cleared, it is looked up again from the
                        // fragment's root view.
                        if (ObjectUtils.isEmpty(listview)) {
                            listview = getView().findViewById(R.id.listview);
                        }
                        listview.setAdapter(new HomeMeunAdapter(getContext(), beans));
                        // This is assigned before changeFragment(0), which reads it.
                        deviceCategoryBeans = beans;

                        // 选择第一个分类
                        changeFragment(0);
                    }

                    @Override
                    public void error(String error) {
                    }

                });
    }

    private void removeFragment() {
        // The category lists are made again by changeFragment, so each reloads its devices.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            ft.remove(fragment);
        }
        // commitNow applies the removals at once, unlike changeFragment's commit; loadData relies
        // on this order.
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public void onResume() {
        // Every return to this screen triggers a new category load and a rebuild of the children.
        super.onResume();
        // 回焦点返回时，刷新设备列表
        loadData();
        // requireView throws if the view is gone; here it runs after onViewCreated has given the
        // fragment a view.
        requireView().refreshDrawableState();
        requireView().requestLayout();
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        /**
         * The item view is the ImageView itself, kept in imageView.
         */
        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            imageView = view;
        }

    }
}
