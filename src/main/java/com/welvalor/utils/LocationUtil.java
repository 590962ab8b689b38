/*
 * Wraps a Baidu location client so that location fixes reach a caller's Handler as
 * MAPLOCAL_SUCCESS messages carrying the BDLocation. It also offers helpers to check GPS and send
 * the user to the system location settings. The constructor builds the client on the application
 * context and applies a fixed option set. After that, getLocalPoint reports a single fix, while
 * setLocalPoint keeps reporting until stopLocation is called. restartLocation and stopLocation act
 * on the same shared client and stored option.
 */
package com.welvalor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.LogUtils;
import com.haoge.easyandroid.easy.EasyLog;
import com.welvalor.R;

public class LocationUtil {

    /**
     * Values for Message.what; within this class only MAPLOCAL_SUCCESS is ever sent, whatever the
     * fix contains.
     */
    public static final int MAPLOCAL_SUCCESS = 11; //定位成功
    public static final int MAPLOCAL_FAILURE = 22; //定位失败
    public static final int MAPLOCAL_SEARCH_OK = 33; //周边标注成功
    public static final int MAPLOCAL_SEARCH_FAILURE = 44; //周边标注失败
    private Context context;

    protected LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Battery_Saving;
    protected LocationClient locationClient = null;
    /**
     * Kept so restartLocation can hand the same settings back to the client.
     */
    private LocationClientOption option;

    /**
     * Creates the client and applies the options at once, so location calls can be made right
     * after construction.
     */
    public LocationUtil(Context context) {
        this.context = context;
        //声明LocationClient类
        locationClient = new LocationClient(context.getApplicationContext());
        initLocationOption(context);
    }

    //获取定位
    public void getLocalPoint(final Handler handler) {
        LogUtils.i("获取定位");
        // The listener stops the client and unregisters itself after its first result, so this
        // gives one fix per call.
        locationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation obj) {
                // No check is made on the BDLocation before sending, so the receiver must judge
                // from the object itself whether the fix is usable.
                Message msg = new Message();
                msg.what = MAPLOCAL_SUCCESS;
                msg.obj = obj;
                handler.sendMessage(msg);
                locationClient.unRegisterLocationListener(this);
                locationClient.stop();
            }
        });
        locationClient.start();
    }

    /**
     * 初始化定位
     *
     * @param appContext Application Context
     */
    private void initLocationOption(Context appContext) {

        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
        // 可选，设置定位模式，默认高精度 LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅使用设备；
        option.setCoorType("bd09ll");
        // 可选，设置返回经纬度坐标类型，默认gcj02 gcj02：国测局坐标；bd09ll：百度经纬度坐标；bd09：百度墨卡托坐标；海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setNeedDeviceDirect(true);
        // 可选，设置返回结果是否包含手机机头的方向
        option.setScanSpan(2000);
        // 可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);
        // 可选，设置定位结果是否包含地址信息，默认不包含
        option.setOpenGps(true);
        // 可选，设置是否使用gps，默认false 仅在高精度模式下有效。
        option.setTimeOut(9000);
        // 可选，设置获取位置的等待时间，单位ms
        option.setLocationNotify(true);
        // 可选，设置是否当gps有效时按照1S1次频率输出GPS结果，默认false
        option.setIsNeedLocationDescribe(true);
        // 可选，设置是否结果为“我在哪儿”，设置为true时，可在BDLocation.getLocationDescribe()中得到结果，默认false
        option.setIsNeedLocationPoiList(true);
        // 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList()中得到结果
        option.setIgnoreKillProcess(true);
        // 可选，默认false，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false);
        // 可选，默认false，设置是否收集CRASH信息，默认收集，即参数为false
        option.setEnableSimulateGps(false);// 设置是否需要过滤gps仿真结果，默认需要，即参数为false
        // The options take effect only once handed to the client here; the 2000 ms scan span makes
        // a started client keep reporting until it is stopped.
        locationClient.setLocOption(option);
    }

    /**
     * Unlike getLocalPoint, this listener stays registered and the client keeps running, so the
     * handler receives a message for every fix until stopLocation. Each call registers a further
     * listener.
     */
    public void setLocalPoint(final Handler handler) {
        if (locationClient == null) {
            locationClient = new LocationClient(context.getApplicationContext());
            initLocationOption(context);
        }

        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation obj) {
                Message msg = new Message();
                msg.what = MAPLOCAL_SUCCESS;
                msg.obj = obj;
                // Logs latitude, longitude and address; the address is filled in because
                // setIsNeedAddress(true) was set.
                EasyLog.Companion.getDEFAULT().d("定位成功:" + obj.getLatitude() + ":" + obj.getLongitude() + "\t" + obj.getAddrStr());
                handler.sendMessage(msg);
            }
        });
        locationClient.start();
    }

    /**
     * Stops a running client, hands it the stored option again and restarts it; does nothing if
     * the client is null. Listeners already registered stay in place and receive the new fixes.
     */
    public void restartLocation() {
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }

            if (option != null) {
                option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);//这里是去掉高精度请求
            }
            locationClient.setLocOption(option);
            locationClient.start();
        }
    }

    /**
     * Leaves listeners registered, so a later start or restartLocation delivers to them again.
     */
    public void stopLocation() {
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
        }
    }

    //判断手机GPS是否打开
    public boolean isOpenGPS(Activity activity) {
        // Checks only the GPS provider; network-based location being on does not make this true.
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * The dialog cannot be dismissed with the back button or an outside tap. Confirm opens the
     * system location settings, and the activity's onActivityResult receives GPS_REQUEST_CODE,
     * where the caller can call isOpenGPS again.
     */
    public void showSetGPSDialog(final Activity activity, final int GPS_REQUEST_CODE) {

        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.app_gps_tips))
                .setMessage(activity.getString(R.string.app_gps_tips_content))
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivityForResult(intent, GPS_REQUEST_CODE);
                    }
                })
                .setCancelable(false)
                .show();
    }

}
