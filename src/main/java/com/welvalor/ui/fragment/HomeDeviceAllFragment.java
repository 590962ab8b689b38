/*
 * Lists devices for one category, loaded through BaseFragment's getData, and marks BLE devices as
 * found or not by scanning nearby. The category id string `type` comes from the fragment
 * arguments. It picks the request parameter, the empty-state view and the layout manager. Every
 * onResume reloads the list, and each successful load rebuilds the adapter over the shared datas
 * list and starts a BLE search. The search resets BLE items to status "0" and sets "1" where an
 * item's id matches a found address; a stopped search starts another, and onPause stops searching.
 */
package com.welvalor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.easy.EasyLog;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.lzy.okgo.model.HttpParams;
import com.welvalor.R;
import com.welvalor.base.BaseFragment;
import com.welvalor.base.HttpData;
import com.welvalor.bean.DeviceInfoList;
import com.welvalor.bletools.ClientManager;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.activity.DeviceAddActivity;
import com.welvalor.ui.adapter.DevcieItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeDeviceAllFragment extends BaseFragment<DeviceInfoList> {


    @BindView(R.id.iv_image_add)
    ImageView ivImageAdd;
    @BindView(R.id.empty)
    View empty;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Category id as a decimal string; noData and datasuccessful parse it with Integer.parseInt,
     * which throws NumberFormatException for non-numeric text.
     */
    public String type = "0";

    /**
     * Keeps the category under "type" in the arguments Bundle, which onViewCreated reads back with
     * "0" as default.
     */
    public static HomeDeviceAllFragment newInstance(String param1) {
        Bundle args = new Bundle();
        args.putString("type", param1);
        HomeDeviceAllFragment fragment = new HomeDeviceAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_deivce_all, null);
    }

    //蓝牙
    private List<SearchResult> searchResults = new ArrayList<>();
    /**
     * Addresses accepted during the current search, index-aligned with searchResults; used to
     * ignore repeated reports of the same device.
     */
    private List<String> macs = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Hidden until noData shows it for category 0.
        ivImageAdd.setVisibility(View.GONE);
        type = getArguments().getString("type", "0");
        EasyLog.Companion.getDEFAULT().i("type=:" + type);

    }

    @Override
    public void noData() {
        // Category 0 shows the add button, so the user can add a device; any other category shows
        // the generic empty view.
        if (Integer.parseInt(type) == 0) {
            ivImageAdd.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void datasuccessful() {
        LogUtils.i("datasuccessful>>>" + type);
        // Categories 0, 2 and 4 use a two-column grid; any other, e.g. "3", gets a single-column
        // LinearLayoutManager.
        if (Integer.parseInt(type) == 0 || Integer.parseInt(type) == 4) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
        } else if (Integer.parseInt(type) == 2) {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
        }
        // The adapter needs the activity, so it is only built while attached; the list is still
        // made visible either way.
        if (ObjectUtils.isNotEmpty(getActivity())) {
            DevcieItemAdapter adapter = new DevcieItemAdapter(datas, Integer.parseInt(type), getActivity());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Each successful load starts a search, so statuses are recomputed for the freshly loaded
        // items.
        relash();
    }

    @Override
    public void noMroeData() {

    }

    @Override
    public HttpData parseJson(Gson gson, String result) {
        // The response is parsed as HttpData wrapping a list of DeviceInfoList.
        return gson.fromJson(result, new TypeToken<HttpData<List<DeviceInfoList>>>() {
        }.getType());
    }

    List<DeviceInfoList> itemList;

    public void laodData() {
        // Old rows are cleared so that a reload replaces the list instead of appending to it.
        if (ObjectUtils.isNotEmpty(datas)) {
            datas.clear();
        }
        LogUtils.i("laodData>>>  type  " + type + " -- ");

        HttpParams httpParams = new HttpParams();
        // The category string is sent unchanged as category_id.
        httpParams.put("category_id", type);
        getData(Apis.API_GET_GOODS, httpParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads, and a successful load restarts scanning.
        laodData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Scanning stops while the fragment is not in the foreground.
        ClientManager.getClient().stopSearch();

    }

    @OnClick(R.id.iv_image_add)
    public void onViewClicked() {
        startActivity(new Intent(getActivity(), DeviceAddActivity.class));
    }

    private void relash() {

        macs.clear();
        searchResults.clear();
        // BLE search of 15000 ms, run 2 times.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(15000, 2).build();

        ClientManager.getClient().search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                // Marks every BLE item "0" first, so items not found in this round show as not
                // found.
                for (int i = 0; i < datas.size(); i++) {
                    DeviceInfoList list = datas.get(i);
                    if (Constants.ITEM_BLE == list.getCategory_id()) {
                        list.setStatus("0");
                    }
                }
                // The adapter is absent when datasuccessful ran without an activity.
                if (ObjectUtils.isNotEmpty(recyclerView.getAdapter())) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // Accepts each address once per search and only devices whose name starts with
                // "VB".
                if (!macs.contains(device.getAddress()) && device.getName().startsWith("VB")) {
                    macs.add(device.getAddress());
                    searchResults.add(device);
                    // Rechecks every accepted address each time. Colons are stripped from the MAC
                    // and it is compared case-insensitively with getOnly(), e.g.
                    // "AA:BB:CC:DD:EE:FF" matches "aabbccddeeff".
                    for (int i = 0; i < searchResults.size(); i++) {
                        for (int j = 0; j < datas.size(); j++) {
                            DeviceInfoList list = datas.get(j);
                            if (Constants.ITEM_BLE == list.getCategory_id()) {
                                if (list.getOnly().equalsIgnoreCase(macs.get(i).replaceAll(":", ""))) {//如果蓝牙搜索的设备
                                    //在已有的设备列表里则在设备上显示搜索到的信息。
                                    list.setStatus("1");
                                    // Leaves only the inner loop, so one address marks at most the
                                    // first matching item.
                                    break;
                                }
                            }
                        }
                    }
                    if (ObjectUtils.isNotEmpty(recyclerView) && ObjectUtils.isNotEmpty(recyclerView.getAdapter())) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                LogUtils.i("onSearchStopped >>>> ");
                // Starting a new search from the stop callback keeps scanning in a loop.
                relash();
            }

            @Override
            public void onSearchCanceled() {
                // A cancelled search is not restarted.
                LogUtils.i("onSearchCanceled >>>> ");
            }
        });
    }
}
