/*
 * Base for fragments that build their view in initView, load data in initData once the host
 * activity is created, and open other activities through the toNextPage overloads. mContext holds
 * the host activity from onCreate onward, before any view exists.
 */
package com.welvalor.ui.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends androidx.fragment.app.Fragment {
    public  Context mContext;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }
    protected abstract View initView();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container are not passed on, so initView has to inflate its view by
        // itself, for example from mContext.
        return initView();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so views made in initView already exist when initData uses
        // them.
        initData();
    }
    protected void initData() {

    }
    protected void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
    public void toNextPage(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }

    public void toNextPage(Class<?> cls, Bundle bundle) {
        Intent i = new Intent();
        i.putExtras(bundle);
        i.setClass(getActivity(), cls);
        startActivity(i);
    }

    public void toNextPage(Class<?> cls, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        // Called on the fragment, so the result comes back to this fragment's onActivityResult
        // with requestCode.
        startActivityForResult(intent, requestCode);
    }

    public void toNextPage(Class<?> cls, Bundle bundle, int requestCode) {
        Intent i = new Intent();
        i.putExtras(bundle);
        i.setClass(getActivity(), cls);
        startActivityForResult(i, requestCode);
    }
}
