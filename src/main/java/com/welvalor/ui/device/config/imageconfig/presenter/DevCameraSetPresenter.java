/*
 * Connects a camera settings screen to a device's remote config store, reading and writing three
 * JSON configs: Camera.Param, Camera.ParamEx and AVEnc.VideoWidget. Each request wraps an
 * anonymous listener in a DevConfigInfo, names the config, and hands it to the per-device
 * DevConfigManager obtained in setDevId, so setDevId must run before any get or save call.
 * Camera.Param fetches and all Param and ParamEx saves report to the IDevCameraSetView as a
 * string. ParamEx fetches and VideoWidget fetches and saves report to the DevCameraParamer
 * callback with a success flag. Replies that are not strings are serialized with fastjson before
 * being passed on.
 */
package com.welvalor.ui.device.config.imageconfig.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.manager.device.DeviceManager;
import com.manager.device.config.DevConfigInfo;
import com.manager.device.config.DevConfigManager;
import com.welvalor.ui.device.config.imageconfig.listener.DevCameraSetContract;
import com.xm.activity.base.XMBasePresenter;

public class DevCameraSetPresenter extends XMBasePresenter<DeviceManager> implements DevCameraSetContract.IDevCameraSetPresenter {

    /**
     * Receives Camera.Param fetch replies and the results of Param and ParamEx saves.
     */
    private DevCameraSetContract.IDevCameraSetView iDevCameraSetView;
    /**
     * Assigned only in setDevId and null until then; every get and save method dereferences it.
     */
    private DevConfigManager devConfigManager;
    /**
     * Receives ParamEx and VideoWidget replies; the fetch callbacks skip it when it is empty.
     */
    private DevCameraParamer devCameraParamer;

    /**
     * The activity passes itself for both listeners, so the two reply paths reach the same screen.
     */
    public DevCameraSetPresenter(DevCameraSetContract.IDevCameraSetView iDevCameraSetView, DevCameraParamer devCameraParamer) {
        this.iDevCameraSetView = iDevCameraSetView;
        this.devCameraParamer = devCameraParamer;

    }

    @Override
    public void setDevId(String devId) {
        // The manager is looked up for this device before the base class records the id.
        devConfigManager = manager.getDevConfigManager(devId);
        super.setDevId(devId);
    }

    @Override
    protected DeviceManager getManager() {
        // Supplies the shared DeviceManager singleton as this presenter's manager.
        return DeviceManager.getInstance();
    }

    @Override
    public void getCameraInfo() {
        // Success delivers the reply text unchanged, or fastjson's serialization of any other
        // object, so the view always gets a string; failure sends a fixed failure text followed by
        // the error id.
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String cameraId, int configType, Object data) {
                if (data instanceof String) {
                    iDevCameraSetView.onUpdateView((String) data);
                } else {
                    iDevCameraSetView.onUpdateView(JSON.toJSONString(data));
                }
            }

            @Override
            public void onFailed(String cameraId, int configType, String message, int errorId) {
                iDevCameraSetView.onUpdateView("数据获取失败：" + errorId);
            }
        });
        devConfigInfo.setJsonName("Camera.Param");
        // Every request in this class uses channel id -1.
        devConfigInfo.setChnId(-1);
        devConfigManager.getDevConfig(devConfigInfo);
    }

    /**
     * Fetches Camera.ParamEx and reports a success flag with the reply. On failure the description
     * is the error id, " ---", then the message: error 5 with message "x" becomes "5 ---x".
     */
    public void getCameraExInfo() {
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String cameraId, int configType, Object data) {
                if (data instanceof String) {
                    if (ObjectUtils.isNotEmpty(devCameraParamer)) {
                        devCameraParamer.getCamernParam(true, (String) data);
                    }
                } else {
                    if (ObjectUtils.isNotEmpty(devCameraParamer)) {
                        devCameraParamer.getCamernParam(true, JSON.toJSONString(data));
                    }
                }
            }

            @Override
            public void onFailed(String cameraId, int configType, String message, int errorId) {
                if (ObjectUtils.isNotEmpty(devCameraParamer)) {
                    devCameraParamer.getCamernParam(false, errorId + " ---" + message);
                }
            }
        });
        devConfigInfo.setJsonName("Camera.ParamEx");
        devConfigInfo.setChnId(-1);
        devConfigManager.getDevConfig(devConfigInfo);
    }

    /**
     * Same flow as getCameraExInfo but for AVEnc.VideoWidget, so results reach
     * getCamernVideoWidget instead of getCamernParam.
     */
    public void getCameraAVEncVideoWidgetInfo() {
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String cameraId, int configType, Object data) {
                if (data instanceof String) {
                    if (ObjectUtils.isNotEmpty(devCameraParamer)) {
                        devCameraParamer.getCamernVideoWidget(true, (String) data);
                    }
                } else {
                    if (ObjectUtils.isNotEmpty(devCameraParamer)) {
                        devCameraParamer.getCamernVideoWidget(true, JSON.toJSONString(data));
                    }
                }
            }

            @Override
            public void onFailed(String cameraId, int configType, String message, int errorId) {
                if (ObjectUtils.isNotEmpty(devCameraParamer)) {
                    devCameraParamer.getCamernVideoWidget(false, errorId + " ---" + message);
                }
            }
        });
        devConfigInfo.setJsonName("AVEnc.VideoWidget");
        devConfigInfo.setChnId(-1);
        devConfigManager.getDevConfig(devConfigInfo);
    }

    /**
     * The array goes out twice, as JSON text and as the cfgInfo object. The reply comes back
     * through the view's onUpdateView, so it is parsed the same way as a fetched Camera.Param.
     */
    public void saveCamerparam(JSONArray jsonArray) {
        LogUtils.i("保存的数据:" + jsonArray);
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String cameraId, int configType, Object data) {
                if (data instanceof String) {
                    iDevCameraSetView.onUpdateView((String) data);
                } else {
                    iDevCameraSetView.onUpdateView(JSON.toJSONString(data));
                }
            }

            @Override
            public void onFailed(String cameraId, int configType, String message, int errorId) {
                iDevCameraSetView.onUpdateView("数据获取失败：" + errorId);
            }
        });
        devConfigInfo.setJsonName("Camera.Param");
        devConfigInfo.setChnId(-1);
        devConfigInfo.setJsonData(jsonArray.toString());
        devConfigInfo.setCfgInfo(jsonArray);
        devConfigManager.setDevConfig(devConfigInfo);
    }

    /**
     * Writes Camera.ParamEx. Its reply also goes to the view's onUpdateView rather than to
     * getCamernParam, so it is handled like a Camera.Param reply.
     */
    public void saveCamerparamEx(JSONArray jsonArray) {
        LogUtils.i("保存的EX 数据:" + jsonArray);
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String cameraId, int configType, Object data) {
                if (data instanceof String) {
                    iDevCameraSetView.onUpdateView((String) data);
                } else {
                    iDevCameraSetView.onUpdateView(JSON.toJSONString(data));
                }
            }

            @Override
            public void onFailed(String cameraId, int configType, String message, int errorId) {
                iDevCameraSetView.onUpdateView("数据获取失败：" + errorId);
            }
        });
        devConfigInfo.setJsonName("Camera.ParamEx");
        devConfigInfo.setChnId(-1);
        devConfigInfo.setJsonData(jsonArray.toString());
        devConfigInfo.setCfgInfo(jsonArray);
        devConfigManager.setDevConfig(devConfigInfo);
    }

    /**
     * Writes AVEnc.VideoWidget. The reply re-enters getCamernVideoWidget, so a successful save is
     * parsed again like a fetched widget config. On failure the description is the fixed failure
     * text plus the error id, not the id-and-message form the fetch uses.
     */
    public void saveCameraAVEncVideoWidgetInfo(JSONArray jsonArray) {
        LogUtils.i("保存的saveCameraAVEncVideoWidgetInfo  数据:" + jsonArray);
        DevConfigInfo devConfigInfo = DevConfigInfo.create(new DeviceManager.OnDevManagerListener() {
            @Override
            public void onSuccess(String cameraId, int configType, Object data) {
                if (data instanceof String) {
                    devCameraParamer.getCamernVideoWidget(true, (String) data);
                } else {
                    devCameraParamer.getCamernVideoWidget(true, JSON.toJSONString(data));
                }
            }

            @Override
            public void onFailed(String cameraId, int configType, String message, int errorId) {
                devCameraParamer.getCamernVideoWidget(false, "数据获取失败：" + errorId);
            }
        });
        devConfigInfo.setJsonName("AVEnc.VideoWidget");
        devConfigInfo.setChnId(-1);
        devConfigInfo.setJsonData(jsonArray.toString());
        devConfigInfo.setCfgInfo(jsonArray);
        devConfigManager.setDevConfig(devConfigInfo);
    }

    /**
     * result true means description holds the config reply text; false means it holds an error
     * description.
     */
    public interface DevCameraParamer {
        void getCamernParam(boolean result, String description);

        void getCamernVideoWidget(boolean result, String description);
    }
}
