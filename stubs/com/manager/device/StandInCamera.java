// Stand-in for the cameras the vendor's SDK talks to: a small in-memory registry of plain stand-in
// cameras that a run registers. DeviceManager and DevConfigManager use it.
package com.manager.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One stand-in camera: login, type and system info, network state, the config JSON it keeps, and
 * what the live view asks of it (a frame, a snapshot, a recording, PTZ and talk).
 */
public class StandInCamera {
    /**
     * errorId of a wrong user name or password.
     */
    public static final int ERROR_PASSWORD = -11301;
    /**
     * errorId of a camera that is not registered or not on a network yet.
     */
    public static final int ERROR_NOT_FOUND = -10005;
    /**
     * errorId of a config name the camera does not keep.
     */
    public static final int ERROR_NO_CONFIG = -10006;

    private static final Map<String, StandInCamera> cameras = new LinkedHashMap<>();

    private final String devId;
    private String user;
    private String password;
    private String devName;
    private int devType;
    private String deviceModel = "IPC";
    private String hardWare = "StandIn";
    private String hardWareVersion = "1.0";
    private boolean onLan;
    private boolean waitingForWiFi;
    private String wifiSsid;
    private String wifiPassword;
    private final Map<String, String> configs = new LinkedHashMap<>();
    private int lastPtzCommand = -1;
    private boolean ptzStopped = true;
    private boolean talking;
    private String recordPath;
    private OutputStream recordOut;

    public StandInCamera(String devId, String user, String password) {
        this.devId = devId;
        this.user = user;
        this.password = password;
        this.devName = devId;
        configs.put("Camera.Param", "[{\"AeSensitivity\":3,\"PictureFlip\":\"0x0\",\"PictureMirror\":\"0x0\","
                + "\"Night_nfLevel\":2,\"BLCMode\":\"0x0\"}]");
        configs.put("Camera.ParamEx", "{\"Camera.ParamEx\":[{\"AeMeansure\":0,\"BroadTrends\":{\"AutoGain\":0},\"Dis\":0}]}");
        configs.put("AVEnc.VideoWidget", "{\"AVEnc.VideoWidget\":[{\"TimeTitleAttribute\":{\"EncodeBlend\":true}}]}");
    }

    // ---- registry ----

    public static StandInCamera register(StandInCamera camera) {
        synchronized (cameras) {
            cameras.put(camera.devId, camera);
        }
        return camera;
    }

    public static StandInCamera get(String devId) {
        synchronized (cameras) {
            return devId == null ? null : cameras.get(devId);
        }
    }

    public static void unregister(String devId) {
        synchronized (cameras) {
            cameras.remove(devId);
        }
    }

    public static void clear() {
        synchronized (cameras) {
            cameras.clear();
        }
    }

    public static List<StandInCamera> all() {
        synchronized (cameras) {
            return new ArrayList<>(cameras.values());
        }
    }

    // ---- what a run sets ----

    public StandInCamera setDevName(String devName) {
        this.devName = devName;
        return this;
    }

    public StandInCamera setDevType(int devType) {
        this.devType = devType;
        return this;
    }

    public StandInCamera setSystemInfo(String deviceModel, String hardWare, String hardWareVersion) {
        this.deviceModel = deviceModel;
        this.hardWare = hardWare;
        this.hardWareVersion = hardWareVersion;
        return this;
    }

    public StandInCamera setOnLan(boolean onLan) {
        this.onLan = onLan;
        return this;
    }

    /**
     * A camera waiting for Wi-Fi quick config is on no network until startQuickSetWiFi gives it one.
     */
    public StandInCamera setWaitingForWiFi(boolean waitingForWiFi) {
        this.waitingForWiFi = waitingForWiFi;
        return this;
    }

    /**
     * Stores a config as the camera answers it: Camera.Param is a bare array, the others an object
     * {"name":[...]}.
     */
    public synchronized StandInCamera setConfig(String jsonName, String json) {
        configs.put(jsonName, json);
        return this;
    }

    // ---- state ----

    public String getDevId() {
        return devId;
    }

    public String getUser() {
        return user;
    }

    public synchronized String getPassword() {
        return password;
    }

    public String getDevName() {
        return devName;
    }

    public int getDevType() {
        return devType;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getHardWare() {
        return hardWare;
    }

    public String getHardWareVersion() {
        return hardWareVersion;
    }

    public boolean isOnLan() {
        return onLan;
    }

    public boolean isWaitingForWiFi() {
        return waitingForWiFi;
    }

    /**
     * The Wi-Fi the quick config gave it, or null.
     */
    public String getWifiSsid() {
        return wifiSsid;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public synchronized String getConfig(String jsonName) {
        return configs.get(jsonName);
    }

    synchronized boolean checkLogin(String user, String pwd) {
        return this.user != null && this.user.equals(user) && (password == null ? "" : password).equals(pwd == null ? "" : pwd);
    }

    synchronized boolean changePassword(String user, String oldPwd, String newPwd) {
        if (!checkLogin(user, oldPwd)) {
            return false;
        }
        password = newPwd;
        return true;
    }

    synchronized void joinWiFi(String ssid, String pwd) {
        wifiSsid = ssid;
        wifiPassword = pwd;
        waitingForWiFi = false;
        onLan = true;
    }

    /**
     * A config written by the app (jsonData is its text), kept in the shape the camera answers it in.
     */
    public synchronized void writeConfig(String jsonName, String jsonData) {
        String old = configs.get(jsonName);
        if (old != null && old.trim().startsWith("{") && !jsonData.trim().startsWith("{")) {
            JSONObject wrapped = new JSONObject();
            wrapped.put(jsonName, JSON.parse(jsonData));
            configs.put(jsonName, wrapped.toJSONString());
        } else {
            configs.put(jsonName, jsonData);
        }
    }

    // ---- live view ----

    /**
     * A plain frame: a dark picture with the device id, the time and the last PTZ command.
     */
    public Bitmap getFrame(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 60, 80));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(Math.max(12, height / 12f));
        canvas.drawText(devId, 16, height / 3f, paint);
        canvas.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), 16, height / 2f, paint);
        int ptz = getLastPtzCommand();
        if (ptz >= 0) {
            canvas.drawText("PTZ " + ptz + (isPtzStopped() ? " stop" : ""), 16, height * 2 / 3f, paint);
        }
        return bitmap;
    }

    /**
     * Writes a 640x360 JPEG frame to path; false if it can't be written.
     */
    public boolean saveSnapshot(String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return getFrame(640, 360).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts a recording at path: the file holds the JPEG frames of the recording one after the
     * other (a Motion-JPEG stream), the first written now and the last at stopRecord.
     */
    public synchronized boolean startRecord(String path) {
        if (recordOut != null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try {
            recordOut = new FileOutputStream(file);
            recordPath = path;
            getFrame(640, 360).compress(Bitmap.CompressFormat.JPEG, 80, recordOut);
            return true;
        } catch (IOException e) {
            recordOut = null;
            return false;
        }
    }

    public synchronized boolean isRecording() {
        return recordOut != null;
    }

    /**
     * Ends the recording; returns its path, or null when none was running.
     */
    public synchronized String stopRecord() {
        if (recordOut == null) {
            return null;
        }
        String path = recordPath;
        try {
            getFrame(640, 360).compress(Bitmap.CompressFormat.JPEG, 80, recordOut);
            recordOut.close();
        } catch (IOException e) {
            path = null;
        }
        recordOut = null;
        recordPath = null;
        return path;
    }

    /**
     * Records a PTZ command: 0 up, 1 down, 2 left, 3 right; stop ends the movement.
     */
    public synchronized void ptzControl(int command, boolean stop) {
        lastPtzCommand = command;
        ptzStopped = stop;
    }

    public synchronized int getLastPtzCommand() {
        return lastPtzCommand;
    }

    public synchronized boolean isPtzStopped() {
        return ptzStopped;
    }

    public synchronized void setTalking(boolean talking) {
        this.talking = talking;
    }

    public synchronized boolean isTalking() {
        return talking;
    }
}
