package com.welvalor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.manager.device.StandInCamera;
import com.welvalor.AppTestBase;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.bean.DeviceInfoList;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.fragment.DevCamenMonitorFragment;
import com.welvalor.ui.widget.FunVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The Wi-Fi door screen, opened from its row on the home list, against the back-end stand-in.
 */
public class WifiDoorJobsTest extends AppTestBase {

    @Test
    public void openScreenShowsDoorsOnlineStateAndPolledStatus() throws Exception {
        String account = "12000000001";
        int gid = door(account, "Gate", "Garage");
        call(account, Apis.API_UPDATE_DEFAULT_DOORNO, "gid", gid, "door_no", controlId(gid, 1));
        call(account, Apis.API_SEND_WIFI_CMD, "gid", gid, "zhiding", "lock", "door_no", "1");
        DeviceWifiActivity activity = open(gid).get();
        assertTrue(texts(activity.findViewById(R.id.layoutTop)).contains(server.device(gid).get("name").getAsString()));
        assertEquals(List.of("Gate", "Garage"), tabs(activity));
        assertEquals(activity.getString(R.string.device_conn_ok), status(activity));
        assertTrue(activity.findViewById(R.id.iv_open).isEnabled());
        assertFalse(defaultMark(activity).isChecked());
        tab(activity, 1);
        assertTrue(defaultMark(activity).isChecked());
        tab(activity, 0);

        poll(activity, "lock");
        assertTrue(lockMarked(activity));
        call(account, Apis.API_SEND_WIFI_CMD, "gid", gid, "zhiding", "stop", "door_no", "1");
        poll(activity, "stop");
        assertFalse(lockMarked(activity));

        server.setOnline(gid, false);
        DeviceWifiActivity offline = open(gid).get();
        assertEquals(offline.getString(R.string.EE_DVR_ARSP_NO_DEVICE), status(offline));
        assertFalse(offline.findViewById(R.id.iv_open).isEnabled());
    }

    @Test
    public void commandsGoToTheChosenDoorAndTheNextPollShowsThem() throws Exception {
        int gid = door("12000000002", "Gate");
        DeviceWifiActivity activity = open(gid).get();
        command(activity, gid, 0, R.id.iv_open, "open");
        command(activity, gid, 0, R.id.iv_lock, "lock");
        assertTrue(lockMarked(activity));
        command(activity, gid, 0, R.id.iv_stop, "stop");
        assertFalse(lockMarked(activity));
        command(activity, gid, 0, R.id.iv_close, "close");
    }

    @Test
    public void chooseADoorByItsTabAndMakeItTheDefault() throws Exception {
        int gid = door("12000000003", "Gate", "Garage");
        DeviceWifiActivity activity = open(gid).get();
        tab(activity, 1);
        command(activity, gid, 1, R.id.iv_open, "open");
        assertEquals("", door(gid, 0).get("zhixing_status").getAsString());

        defaultMark(activity).setChecked(true);
        waitFor("default door", () -> door(gid, 1).get("no").getAsInt() == 1);
        waitFor("marked", () -> {
            tab(activity, 0);
            boolean first = defaultMark(activity).isChecked();
            tab(activity, 1);
            return !first && defaultMark(activity).isChecked();
        });
    }

    @Test
    public void defaultDoorFollowsTheListAfterTheDefaultRemoteIsDeleted() throws Exception {
        String account = "12000000004";
        int gid = door(account, "Gate", "Garage", "Shed");
        call(account, Apis.API_UPDATE_DEFAULT_DOORNO, "gid", gid, "door_no", controlId(gid, 1));
        DeviceWifiActivity activity = open(gid).get();
        tab(activity, 1);
        menu(activity, R.id.tv_del_remote);
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        waitFor("reloaded", () -> tabs(activity).equals(List.of("Gate", "Shed")));
        assertEquals(0, activity.<TabLayout>findViewById(R.id.yaokongTab).getSelectedTabPosition());

        // Shed now sits where the default was: it is not the default, and can be made one
        tab(activity, 1);
        assertFalse(defaultMark(activity).isChecked());
        defaultMark(activity).setChecked(true);
        waitFor("default door", () -> door(gid, 1).get("no").getAsInt() == 1);
    }

    @Test
    public void addRenameAndDeleteARemote() throws Exception {
        int gid = door("12000000005", "Gate");
        DeviceWifiActivity activity = open(gid).get();
        menu(activity, R.id.tv_add_remote);
        name("Garage");
        waitFor("added", () -> tabs(activity).equals(List.of("Gate", "Garage")));

        tab(activity, 1);
        menu(activity, R.id.tv_update_remote);
        assertEquals("Garage", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextPhone)).getText().toString());
        name("Side gate");
        waitFor("renamed", () -> tabs(activity).equals(List.of("Gate", "Side gate")));

        tab(activity, 0);
        menu(activity, R.id.tv_del_remote);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).toString().contains("Gate"));
        confirm.findViewById(R.id.button).performClick();
        waitFor("deleted", () -> tabs(activity).equals(List.of("Side gate")));
        assertEquals(1, server.device(gid).getAsJsonArray("control").size());
    }

    @Test
    public void bindCamerasThroughTheCameraListAndShowOne() throws Exception {
        String account = "12000000006";
        int gid = door(account, "Gate");
        camera(account, "CAM12000000061", "cam061");
        int cam2 = camera(account, "CAM12000000062", "cam062");
        DeviceWifiActivity activity = open(gid).get();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_voice).getVisibility());

        DeviceConfigActivity list = cameraList(activity, "");
        check(list, cam2);
        Intent result = ok(list);
        assertEquals("" + cam2, result.getStringExtra("data"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        waitFor("bound", () -> server.device(gid).getAsJsonArray("camera").size() == 1);
        waitFor("camera shown", () -> monitors(activity) == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_voice).getVisibility());
        assertEquals(cam2, server.device(gid).getAsJsonArray("camera").get(0).getAsJsonObject().get("cid").getAsInt());

        // a reload (here: a new remote) shows the same one camera
        menu(activity, R.id.tv_add_remote);
        name("Garage");
        waitFor("reloaded", () -> tabs(activity).size() == 2);
        assertEquals(1, monitors(activity));
    }

    @Test
    public void cameraListPreChecksTheBoundOnesAndReturnsTheCheckedIdsJoined() throws Exception {
        String account = "12000000007";
        int gid = door(account, "Gate");
        int cam1 = camera(account, "CAM12000000071", "cam071");
        int cam2 = camera(account, "CAM12000000072", "cam072");
        bindCameras(account, gid, cam2);
        DeviceWifiActivity activity = open(gid).get();
        waitFor("camera shown", () -> monitors(activity) == 1);

        DeviceConfigActivity list = cameraList(activity, "" + cam2);
        assertTrue(item(list, cam2).isCheck());
        assertFalse(item(list, cam1).isCheck());
        check(list, cam1);
        assertEquals(cam1 + "," + cam2, ok(list).getStringExtra("data"));

        // nothing checked: an empty string, which unbinds every camera and hides the live view
        DeviceConfigActivity none = cameraList(activity, "" + cam2);
        check(none, cam2);
        Intent result = ok(none);
        assertEquals("", result.getStringExtra("data"));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        waitFor("unbound", () -> server.device(gid).getAsJsonArray("camera").size() == 0);
        waitFor("camera gone", () -> monitors(activity) == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_voice).getVisibility());
    }

    @Test
    public void liveViewTalkAndFullScreenOnRotation() throws Exception {
        String account = "12000000008";
        int gid = door(account, "Gate");
        int cam = camera(account, "CAM12000000081", "cam081");
        bindCameras(account, gid, cam);
        ActivityController<DeviceWifiActivity> controller = open(gid);
        DeviceWifiActivity activity = controller.get();
        waitFor("live view", () -> monitors(activity) == 1
                && ((FunVideoView) activity.findViewById(R.id.funVideoView)).isPlaying());

        View voice = activity.findViewById(R.id.iv_voice);
        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertTrue(StandInCamera.get("CAM12000000081").isTalking());
        voice.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertFalse(StandInCamera.get("CAM12000000081").isTalking());

        activity.findViewById(R.id.iv_switch_sreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutTop).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.liner_opt_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_opt).getVisibility());
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }

    // ---- helpers ----

    /** A Wi-Fi door (category 3) the account owns, with one remote per name. */
    private static int door(String account, String... remotes) {
        loginAs(account);
        int gid = server.addDevice(account, 3, "WF" + account, "");
        for (String remote : remotes) {
            server.addControl(gid, remote);
        }
        return gid;
    }

    /** A camera the account owns, registered with the camera SDK stand-in. */
    private static int camera(String account, String only, String password) {
        StandInCamera.register(new StandInCamera(only, "admin", password));
        return server.addDevice(account, 4, only, password);
    }

    private static JsonObject door(int gid, int index) {
        return server.device(gid).getAsJsonArray("control").get(index).getAsJsonObject();
    }

    private static int controlId(int gid, int index) {
        return door(gid, index).get("id").getAsInt();
    }

    /** Taps the door's row on the home list and builds the screen it starts. */
    private static ActivityController<DeviceWifiActivity> open(int gid) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View[] row = new View[1];
        waitFor("home row", () -> (row[0] = row(main.getWindow().getDecorView(), gid)) != null);
        row[0].performClick();
        Intent screen = nextStarted(main);
        assertEquals(DeviceWifiActivity.class.getName(), screen.getComponent().getClassName());
        ActivityController<DeviceWifiActivity> controller = Robolectric.buildActivity(DeviceWifiActivity.class, screen).setup();
        DeviceWifiActivity activity = controller.get();
        waitFor("door", () -> !status(activity).isEmpty());
        return controller;
    }

    private static View row(View view, int gid) {
        if (view.getTag() instanceof DeviceInfoList && ((DeviceInfoList) view.getTag()).getId() == gid && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), gid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> tabs(DeviceWifiActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.yaokongTab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    private static void tab(DeviceWifiActivity activity, int index) {
        activity.<TabLayout>findViewById(R.id.yaokongTab).getTabAt(index).select();
    }

    private static RadioButton defaultMark(DeviceWifiActivity activity) {
        return activity.findViewById(R.id.radio_door_defalut);
    }

    private static String status(DeviceWifiActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt_status)).getText().toString();
    }

    private static boolean lockMarked(DeviceWifiActivity activity) {
        return shadowOf(activity.findViewById(R.id.iv_lock).getBackground()).getCreatedFromResId() == R.drawable.lockhong;
    }

    /** Lets the next status poll (every UserInfo.shuaxin ms) run and waits for the text. */
    private static void poll(DeviceWifiActivity activity, String shown) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VdoorApplication.getInstance().getUserinfo().getShuaxin()));
        waitFor(shown, () -> shown.equals(status(activity)));
    }

    /** Taps a command button; the door at index records it, and the next poll shows it. */
    private static void command(DeviceWifiActivity activity, int gid, int index, int button, String command) {
        activity.findViewById(button).performClick();
        waitFor(command, () -> door(gid, index).get("zhixing_status").getAsString().endsWith(":" + command));
        poll(activity, command);
    }

    private static void menu(DeviceWifiActivity activity, int item) {
        activity.findViewById(R.id.yaokongSet).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
    }

    private static void name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextPhone)).setText(name);
        dialog.findViewById(R.id.button).performClick();
    }

    private static int monitors(DeviceWifiActivity activity) {
        int count = 0;
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DevCamenMonitorFragment) {
                count++;
            }
        }
        return count;
    }

    /** Opens the camera list from the remote menu and waits for the user's cameras. */
    private static DeviceConfigActivity cameraList(DeviceWifiActivity activity, String bound) {
        menu(activity, R.id.tv_bind_camera);
        Intent intent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Constants.SET_TYPE_CAMERN_LIST, intent.getIntExtra("type", 0));
        assertEquals(bound, intent.getStringExtra("selectDevice"));
        DeviceConfigActivity list = Robolectric.buildActivity(DeviceConfigActivity.class, intent).setup().get();
        waitFor("cameras", () -> ((ListView) list.findViewById(R.id.list_device)).getAdapter().getCount() == 2);
        return list;
    }

    private static DeviceInfoList item(DeviceConfigActivity list, int id) {
        ListView view = list.findViewById(R.id.list_device);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (((DeviceInfoList) view.getAdapter().getItem(i)).getId() == id) {
                return (DeviceInfoList) view.getAdapter().getItem(i);
            }
        }
        return null;
    }

    private static void check(DeviceConfigActivity list, int id) {
        ListView view = list.findViewById(R.id.list_device);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (((DeviceInfoList) view.getAdapter().getItem(i)).getId() == id) {
                view.performItemClick(null, i, i);
            }
        }
    }

    private static Intent ok(DeviceConfigActivity list) {
        list.findViewById(R.id.btn_ok).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        return shadowOf(list).getResultIntent();
    }

    private static MotionEvent touch(int action) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
    }

    /** A request of the account's own, straight to the server (to set up what a test starts from). */
    private static void call(String account, String url, Object... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add((String) form[i], String.valueOf(form[i + 1]));
        }
        send(account, new Request.Builder().url(url).post(body.build()));
    }

    private static void bindCameras(String account, int gid, int... cids) throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("gid", gid);
        JsonArray input = new JsonArray();
        for (int cid : cids) {
            JsonObject camera = new JsonObject();
            camera.addProperty("cid", cid);
            input.add(camera);
        }
        json.add("input", input);
        send(account, new Request.Builder().url(Apis.API_UP_GOODS_CAMERA)
                .post(RequestBody.create(MediaType.get("application/json"), json.toString())));
    }

    private static void send(String account, Request.Builder request) throws Exception {
        new OkHttpClient().newCall(request.header("token", server.login(account)).build()).execute().close();
    }
}
