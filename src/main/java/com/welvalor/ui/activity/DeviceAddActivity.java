/*
 * Lets the user pick a device type to add: one request fetches the categories, each with its child
 * types under a "class" array, fills the vertical tab strip with one tab per category and builds
 * one grid adapter per category index. Selecting a tab swaps the grid to that index's adapter, and
 * tapping a grid cell opens either the search screen or DeviceAddSourceActivity for that type. The
 * map from tab position to adapter links loading, tab selection and item clicks, and it stays
 * empty until the request succeeds.
 */
package com.welvalor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.easy.EasyLog;
import com.welvalor.R;
import com.welvalor.base.HttpData;
import com.welvalor.base.RespCallBack;
import com.welvalor.bean.DeviceCategoryBean;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.activity.base.BaseActivity;
import com.welvalor.ui.adapter.GridItemAdapter;
import com.welvalor.ui.adapter.TabTextAdapter;
import com.welvalor.ui.vm.DevConfigViewModel;
import com.welvalor.utils.OkHttpUtils;
import com.xm.ui.widget.XTitleBar;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * 添加设备的主要主类:通过GridView选择不同的设备跳转到<code>DeviceAddSourceActivity</code>
 *
 */
public class DeviceAddActivity extends BaseActivity
    implements XTitleBar.OnLeftClickListener, VerticalTabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener {


    private XTitleBar titleBar;

    private List<DevConfigViewModel> deviceList = new ArrayList<>();
    @BindView(R.id.tablayout)
    VerticalTabLayout tabLayout;
    @BindView(R.id.gridView)
    GridView gridView;

    private TabTextAdapter tabIconAdapter;

    /**
     * Keyed by tab position, from 0 to the category count minus one; loadData fills it and
     * onTabSelected reads it, so a position with no entry gives a null adapter and an empty grid.
     */
    private Map<Integer, GridItemAdapter> hashMap = new HashMap<>();



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_device_add_type);
        // Binding runs after setContentView so the annotated views exist, and the listener set
        // below relies on gridView being bound.
        ButterKnife.bind(this);
        titleBar = findViewById(R.id.layoutTop);
        titleBar.setLeftClick(this);
        gridView.setOnItemClickListener(this);
        loadData();

    }

    @Override
    public void onLeftclick() {
        onBackPressed();
    }


    /**
     * The categories arrive asynchronously, so until success runs the tab strip has no adapter and
     * the map is empty.
     */
    public void loadData() {
        OkHttpUtils.getInstance().get(Apis.API_DEVICE_CATEGORY)
            .execute(new RespCallBack<List<DeviceCategoryBean>>() {
                @Override
                public void success(List<DeviceCategoryBean> data) {
                    if (null != data) {
                        tabIconAdapter = new TabTextAdapter(data);
                        tabLayout.setTabAdapter(tabIconAdapter);
                        tabLayout.addOnTabSelectedListener(DeviceAddActivity.this);
                        // Index i becomes tab position i; for example, the third category's
                        // children back tab 2.
                        for (int i = 0; i < data.size(); i++) {
                            hashMap.put(i, new GridItemAdapter(DeviceAddActivity.this, data.get(i).getDatas()));
                        }
                        // The first category is shown by default; with an empty list, get(0)
                        // returns null and the grid gets no adapter.
                        gridView.setAdapter(hashMap.get(0));
                    }
                }

                @Override
                public HttpData<List<DeviceCategoryBean>> parseJson(Gson gson, String data) {
                    JsonObject fromJson = GsonUtils.fromJson(data, JsonObject.class);
                    // An error envelope may carry no data, or data null or "": no categories.
                    if (!(fromJson.get("data") instanceof JsonArray)) {
                        fromJson.add("data", new JsonArray());
                    }
                    // The envelope is parsed here for its other fields, and its data list is
                    // replaced below.
                    HttpData<List<DeviceCategoryBean>> fromJson1 = GsonUtils.fromJson(fromJson.toString(),
                        new TypeToken<HttpData<List<DeviceCategoryBean>>>() {
                        }.getType());
                    List<DeviceCategoryBean> sRet = new ArrayList<>();
                    if (ObjectUtils.isNotEmpty(fromJson)) {
                        JsonArray data1 = fromJson.getAsJsonArray("data");
                        for (int i = 0; i < data1.size(); i++) {
                            JsonObject jsonObject = data1.get(i).getAsJsonObject();
                            // Each category is read twice: first as a bean for its own fields,
                            // then its "class" array as a list of child beans attached with
                            // setDatas, which is what the grid adapters show.
                            DeviceCategoryBean deviceCategoryBean1 = GsonUtils.fromJson(jsonObject.toString(),
                                new TypeToken<DeviceCategoryBean>() {
                                }.getType());
                            List<DeviceCategoryBean> serverDevInfoBeans =
                                GsonUtils.fromJson(jsonObject.getAsJsonArray("class").toString(),
                                    new TypeToken<List<DeviceCategoryBean>>() {
                                    }.getType());
                            deviceCategoryBean1.setDatas(serverDevInfoBeans);
                            sRet.add(deviceCategoryBean1);

                        }
                    }
                    // Replaces the data parsed above with categories that carry their children;
                    // for example, two entries with three and zero children give two tabs, and the
                    // second tab has an empty grid.
                    fromJson1.setData(sRet);
                    return fromJson1;
                }

                @Override
                public void error(String msg) {
                }
            });
    }

    @Override
    public void onTabSelected(TabView tab, int position) {
        EasyLog.Companion.getDEFAULT().i("position:"+position);
        // Selecting a tab makes no request; it reuses the adapter built during loading, or the one
        // getMeunSubData put in its place.
        GridItemAdapter gridItemAdapter = hashMap.get(position);
        gridView.setAdapter(gridItemAdapter);
    }

    @Override
    public void onTabReselected(TabView tab, int position) {

    }
    /**
     * Fetches the same endpoint filtered by pid and replaces the map entry for position; the grid
     * is not updated here, so the new list appears only when that tab is next selected.
     */
    private void getMeunSubData(int position,String pId) {
        OkHttpUtils.getInstance().get(Apis.API_DEVICE_CATEGORY)
            .params("pid",pId )
            .execute(new RespCallBack<List<DeviceCategoryBean>>() {
                @Override
                public void success(List<DeviceCategoryBean> data) {
                    if (null != data) {
                        hashMap.put(position,new GridItemAdapter(DeviceAddActivity.this,data));
                    }
                }

                @Override
                public HttpData<List<DeviceCategoryBean>> parseJson(Gson gson, String data) {
                    return gson.fromJson(data,
                            new TypeToken<HttpData<List<DeviceCategoryBean>>>() {
                            }.getType());
                }

                @Override
                public void error(String msg) {
                }
            });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from whichever adapter is on the grid now, so position indexes the
        // selected tab's children.
        GridItemAdapter griditemAdapter = (GridItemAdapter) gridView.getAdapter();
        DeviceCategoryBean item = griditemAdapter.getItem(position);

        // A type whose id equals Constants.ITEM_WIRED_CONNECTION skips the method screen and goes
        // straight to the search screen; any other type passes its bean to
        // DeviceAddSourceActivity, which chooses the visible methods from its id.
        if(Constants.ITEM_WIRED_CONNECTION==item.getId()) {
            startActivity(DeviceSreachActivity.newInstance(null, "", 6));
        }else{
            startActivity(DeviceAddSourceActivity.newIntent(item));
        }
    }
}
