/*
 * Base fragment for list screens. It fetches one page of items of type T through OkHttpUtils, lets
 * the subclass turn the JSON into HttpData, and appends the items to the shared datas list. The
 * subclass then hears one of three outcomes: new items, no data at all, or no further items.
 */
package com.welvalor.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.haoge.easyandroid.easy.EasyToast;
import com.lzy.okgo.model.HttpParams;
import com.welvalor.R;
import com.welvalor.utils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment<T> extends Fragment {
    private View empty;
    protected List<T> datas;


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout is searched for a view with id empty, and datas gets a new list each time the
        // view is created, so a recreated view starts with no items.
        empty = view.findViewById(R.id.empty);
        datas = new ArrayList<>();
    }

    /**
     * Call only after onViewCreated, since datas is null before it. A page is added to the ones
     * already in datas: a subclass clears datas to load afresh.
     */
    public void getData(String httpurl, HttpParams httpParams) {
        OkHttpUtils.getInstance().get(httpurl).params(httpParams).execute(new RespCallBack<List<T>>() {
            @Override
            public void success(List<T> list) {
                // An empty page means no data only when nothing has been loaded before; otherwise
                // it marks the end of the list.
                if (list == null || list.size() == 0) {
                    if (datas.size() == 0) {
                        noData();
                    } else {
                        noMroeData();
                    }
                } else {
                    datas.addAll(list);
                    datasuccessful();
                }
            }

            @Override
            public void error(String message) {
                EasyToast.getDEFAULT().show(message);
            }

            @Override
            public HttpData parseJson(Gson gson, String json) {
                // Parsing goes to the fragment's own parseJson instead of the default in
                // RespCallBack.
                return BaseFragment.this.parseJson(gson,json);
            }
        });
    }

    public abstract void datasuccessful();

    public abstract void noData();

    public abstract void noMroeData();
    public abstract HttpData parseJson(Gson gson, String json);

}
