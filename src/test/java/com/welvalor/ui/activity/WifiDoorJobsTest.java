/*
 * Drives DeviceWifiActivity end to end. Each test registers an account and a Wi-Fi door with named
 * remotes on the server, then opens the door's screen from its row on the home list. It acts
 * through tabs, buttons, the remote menu and dialogs, and checks both the screen and the server's
 * JSON record of the door. The open helper keeps the screen's ActivityController in a field, so
 * lifecycle and configuration steps apply to the screen opened last. Status polling is driven by
 * advancing the main looper by the poll period, and camera results from DeviceConfigActivity are
 * handed back to the door screen by hand.
 */
package com.welvalor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.manager.device.StandInCamera;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.bean.DeviceInfoList;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.fragment.DevCamenMonitorFragment;
import com.welvalor.ui.widget.FunVideoView;
import com.xm.ui.widget.XTitleBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The Wi-Fi door screen, opened from its row on the home list, against the back-end stand-in.
 */
public class WifiDoorJobsTest extends DeviceJobsTestBase {

    /**
     * The setup has two remotes, the second made the default, and an open command sent before the
     * screen exists, so the first poll has something to show. The default mark follows the
     * selected tab: unchecked on Gate, checked on Garage. Taking the door offline and opening a
     * fresh screen shows the no-device status and disables the open button.
     */
    @Test
    public void openScreenShowsDoorsOnlineStateAndPolledStatus() throws Exception {
        String account = "12000000001";
        int gid = door(account, "Gate", "Garage");
        // The default is set by the remote's server id, taken from the second entry of the door's
        // control array.
        call(account, Apis.API_UPDATE_DEFAULT_DOORNO, "gid", gid, "door_no", remote(gid, 1).get("id"));
        call(account, Apis.API_SEND_WIFI_CMD, "gid", gid, "zhiding", "open", "door_no", "1");
        DeviceWifiActivity activity = open(gid);
        assertTrue(texts(activity.findViewById(R.id.layoutTop)).contains(server.device(gid).get("name").getAsString()));
        assertEquals(List.of("Gate", "Garage"), tabs(activity));
        assertEquals(activity.getString(R.string.device_conn_ok), status(activity));
        assertTrue(activity.findViewById(R.id.iv_open).isEnabled());
        assertFalse(defaultMark(activity).isChecked());
        tab(activity, 1);
        assertTrue(defaultMark(activity).isChecked());
        tab(activity, 0);
        // Back on the first tab, one poll period shows the open command sent before the screen
        // opened, and the close sent afterwards shows after the next period.
        poll(activity, "open");
        call(account, Apis.API_SEND_WIFI_CMD, "gid", gid, "zhiding", "close", "door_no", "1");
        poll(activity, "close");
        activity.<XTitleBar>findViewById(R.id.layoutTop).getRightBtn().performClick();
        // getIntExtra falls back to 0, so 3 can only come from the intent the right title button
        // started.
        assertEquals(3, nextStarted(activity).getIntExtra("type", 0)); // the door's settings

        // The offline state is checked on a second screen built after setOnline; open also
        // replaces the controller field with that screen's controller.
        server.setOnline(gid, false);
        DeviceWifiActivity offline = open(gid);
        assertEquals(offline.getString(R.string.EE_DVR_ARSP_NO_DEVICE), status(offline));
        assertFalse(offline.findViewById(R.id.iv_open).isEnabled());
    }

    /**
     * Each command waits for the server to record it on the first remote before polling. The lock
     * button's background marks the lock state: lock sets it and stop clears it.
     */
    @Test
    public void commandsGoToTheDoorAndTheNextPollShowsThem() {
        int gid = door("12000000002", "Gate");
        DeviceWifiActivity activity = open(gid);
        command(activity, gid, 0, R.id.iv_open, "open");
        command(activity, gid, 0, R.id.iv_lock, "lock");
        assertTrue(lockMarked(activity));
        command(activity, gid, 0, R.id.iv_stop, "stop");
        assertFalse(lockMarked(activity));
        command(activity, gid, 0, R.id.iv_close, "close");
    }

    @Test
    public void chooseADoorByItsTabAndMakeItTheDefaultWhichAReloadFindsAfresh() {
        int gid = door("12000000003", "Gate", "Garage", "Shed");
        DeviceWifiActivity activity = open(gid);
        tab(activity, 1);
        command(activity, gid, 1, R.id.iv_open, "open");
        // The first remote's status stays empty, so the tap went only to the remote of the
        // selected tab.
        assertEquals("", remote(gid, 0).get("zhixing_status").getAsString());
        makeDefault(activity, gid, 1);

        menu(activity, R.id.tv_del_remote); // the default one: the reload chooses the first door
        // The confirmation dialog's button carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        waitFor("reloaded", () -> tabs(activity).equals(List.of("Gate", "Shed")));
        assertEquals(0, activity.<TabLayout>findViewById(R.id.yaokongTab).getSelectedTabPosition());
        tab(activity, 1); // Shed, where the default was: not the default, and it can be made one
        assertFalse(defaultMark(activity).isChecked());
        makeDefault(activity, gid, 1);
    }

    @Test
    public void addRenameAndDeleteARemote() {
        int gid = door("12000000005", "Gate");
        DeviceWifiActivity activity = open(gid);
        menu(activity, R.id.tv_add_remote);
        name("Garage");
        waitFor("added", () -> tabs(activity).equals(List.of("Gate", "Garage")));
        tab(activity, 1);
        menu(activity, R.id.tv_update_remote);
        // The rename dialog opens filled with the selected remote's current name.
        assertEquals("Garage", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextPhone)).getText().toString());
        name("Side gate");
        waitFor("renamed", () -> tabs(activity).equals(List.of("Gate", "Side gate")));
        tab(activity, 0);
        // Deleting the first remote leaves only the renamed one.
        menu(activity, R.id.tv_del_remote);
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        waitFor("deleted", () -> tabs(activity).equals(List.of("Side gate")));
    }

    @Test
    public void bindCamerasThroughTheCameraListWhichChecksTheBoundOnesAndJoinsTheChoice() {
        String account = "12000000006";
        int gid = door(account, "Gate");
        int cam1 = camera(account, "CAM12000000061");
        int cam2 = camera(account, "CAM12000000062");
        DeviceWifiActivity activity = open(gid);
        // With no camera bound, the talk button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_voice).getVisibility());
        DeviceConfigActivity list = cameraList(activity, ""); // rows: cam1, cam2
        // Clicking row 1 checks cam2; performItemClick takes a null view, position 1 and id 1.
        rows(list).performItemClick(null, 1, 1);
        returnChoice(activity, list, "" + cam2);
        waitFor("camera shown", () -> monitors(activity) == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_voice).getVisibility());

        list = cameraList(activity, "" + cam2);
        // The list reopens with the bound camera already checked: row 0 is cam1 and row 1 is cam2.
        assertFalse(((DeviceInfoList) rows(list).getItemAtPosition(0)).isCheck());
        assertTrue(((DeviceInfoList) rows(list).getItemAtPosition(1)).isCheck());
        rows(list).performItemClick(null, 0, 0);
        // The current monitor fragment is kept so the reload can be detected by reference: the
        // wait ends once the fragment under that tag is a different object.
        Object shown = activity.getSupportFragmentManager().findFragmentByTag("DevCamenMonitorFragment");
        // The ids come back as cam1 then cam2, although cam2 was checked first.
        returnChoice(activity, list, cam1 + "," + cam2);
        waitFor("reloaded", () -> activity.getSupportFragmentManager().findFragmentByTag("DevCamenMonitorFragment") != shown);
        assertEquals(1, monitors(activity)); // the first camera, shown once

        list = cameraList(activity, cam1 + "," + cam2);
        // Clicking both rows again unchecks them, so the result data is an empty string.
        rows(list).performItemClick(null, 0, 0);
        rows(list).performItemClick(null, 1, 1);
        returnChoice(activity, list, ""); // nothing checked unbinds every camera
        waitFor("camera gone", () -> monitors(activity) == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_voice).getVisibility());
    }

    @Test
    public void liveViewTalkAndFullScreenOnRotation() throws Exception {
        String account = "12000000008";
        int gid = door(account, "Gate");
        bindCamera(account, gid, camera(account, "CAM12000000081"));
        DeviceWifiActivity activity = open(gid);
        waitFor("live view", () -> monitors(activity) == 1 && ((FunVideoView) activity.findViewById(R.id.funVideoView)).isPlaying());
        View voice = activity.findViewById(R.id.iv_voice);
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; here both
        // times are 0 and the touch is at (1, 1).
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(StandInCamera.get("CAM12000000081").isTalking());
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertFalse(StandInCamera.get("CAM12000000081").isTalking());

        activity.findViewById(R.id.iv_switch_sreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // setQualifiers changes the resources' configuration, and configurationChange delivers it
        // to the screen the controller holds.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        for (int id : new int[]{R.id.layoutTop, R.id.liner_opt_layout, R.id.video_opt}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        activity.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
    }

    /** Polling stops while the screen is hidden and starts again when it shows. */
    @Test
    public void pollingStartsAgainWhenTheScreenComesBack() throws Exception {
        String account = "12000000009";
        int gid = door(account, "Gate");
        DeviceWifiActivity activity = open(gid);
        controller.pause().stop();
        // The command reaches the server while the screen is stopped, so only a poll running after
        // resume can show it.
        call(account, Apis.API_SEND_WIFI_CMD, "gid", gid, "zhiding", "open", "door_no", "1");
        controller.restart().resume();
        settle();
        poll(activity, "open");
    }

    /** Settings or the remote menu before the door has loaded, or renaming with no remote, open nothing. */
    @Test
    public void renameWithoutRemotesAndSettingsWithoutTheDoorOpenNothing() {
        // No remote names are passed, so this door has no remotes.
        int gid = door("12000000010");
        // An id other than the door's, so this screen has no matching door record.
        Intent missing = new Intent(app(), DeviceWifiActivity.class).putExtra("id", gid + 1000);
        // Built directly, not through open, so nothing waits for a status text.
        DeviceWifiActivity none = Robolectric.buildActivity(DeviceWifiActivity.class, missing).setup().get();
        settle();
        shadowOf(none).clearNextStartedActivities(); // the Bluetooth and permission prompts
        none.<XTitleBar>findViewById(R.id.layoutTop).getRightBtn().performClick();
        assertNull(nextStarted(none));
        none.findViewById(R.id.yaokongSet).performClick();
        // getLatestPopupWindow is null when no popup window was shown.
        assertNull(shadowOf(app()).getLatestPopupWindow());

        DeviceWifiActivity activity = open(gid);
        // For a loaded door the remote menu opens, but its rename item shows no dialog while there
        // is no remote.
        menu(activity, R.id.tv_update_remote);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- helpers ----

    private ActivityController<DeviceWifiActivity> controller;

    /**
     * Logs in and adds a category-3 device whose third argument is WF followed by the account,
     * with an empty password. It then adds one remote per name in the given order, which is the
     * order the tabs show.
     */
    private static int door(String account, String... remotes) {
        loginAs(account);
        int gid = server.addDevice(account, 3, "WF" + account, "");
        for (String remote : remotes) {
            server.addControl(gid, remote);
        }
        return gid;
    }

    /** A camera the account owns, registered with the camera SDK stand-in (or its login times out). */
    private static int camera(String account, String only) {
        // The camera and the server device share the id and the password pw plus the id; for
        // example, the first camera of the binding test gets pwCAM12000000061.
        StandInCamera.register(new StandInCamera(only, "admin", "pw" + only));
        return server.addDevice(account, 4, only, "pw" + only);
    }

    private static void bindCamera(String account, int gid, int cid) throws Exception {
        // For example, gid 7 and cid 9 give {"gid":7,"input":[{"cid":9}]}, posted through send as
        // the given account.
        String json = "{\"gid\":" + gid + ",\"input\":[{\"cid\":" + cid + "}]}";
        send(account, new Request.Builder().url(Apis.API_UP_GOODS_CAMERA).post(RequestBody.create(MediaType.get("application/json"), json)));
    }

    private static JsonObject remote(int gid, int index) {
        // Reads the remote at index, in server order, from the control array of the door's JSON
        // record; an index past the end throws.
        return server.device(gid).getAsJsonArray("control").get(index).getAsJsonObject();
    }

    /** Opens the door from its row on the home list and waits for it to load. */
    private DeviceWifiActivity open(int gid) {
        // The intent comes from tapping the door's row on the home list, so each open also checks
        // that the row starts this screen.
        Intent screen = openFromHome(gid);
        assertEquals(DeviceWifiActivity.class.getName(), screen.getComponent().getClassName());
        controller = Robolectric.buildActivity(DeviceWifiActivity.class, screen).setup();
        DeviceWifiActivity activity = controller.get();
        // A non-empty status text marks the door as loaded; the checks on tabs and the default
        // mark rely on this wait.
        waitFor("door", () -> !status(activity).isEmpty());
        return activity;
    }

    private static List<String> tabs(DeviceWifiActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.yaokongTab);
        List<String> names = new ArrayList<>();
        // Titles are collected in tab order; String.valueOf turns a missing title into the text
        // null.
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

    /**
     * After loading, the status line holds the connection state; after a poll, it holds the last
     * command shown.
     */
    private static String status(DeviceWifiActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt_status)).getText().toString();
    }

    /** Checks the default mark on the chosen door; the server records it, and the screen keeps it. */
    private static void makeDefault(DeviceWifiActivity activity, int gid, int index) {
        defaultMark(activity).setChecked(true);
        // The server marks the default remote by setting its no field to 1.
        waitFor("default door", () -> remote(gid, index).get("no").getAsInt() == 1);
        // Switching to tab 0 and back shows the mark follows the remote. The index must not be 0,
        // since then first and the final check could never differ and the wait would not end.
        waitFor("marked", () -> {
            tab(activity, 0);
            boolean first = defaultMark(activity).isChecked();
            tab(activity, index);
            return !first && defaultMark(activity).isChecked();
        });
    }

    private static boolean lockMarked(DeviceWifiActivity activity) {
        // Compares the resource id the lock button's background was created from with lockhong.
        return shadowOf(activity.findViewById(R.id.iv_lock).getBackground()).getCreatedFromResId() == R.drawable.lockhong;
    }

    /** Lets the next status poll (every UserInfo.shuaxin ms) run and waits for its text. */
    private static void poll(DeviceWifiActivity activity, String shown) {
        // Advances the main looper by the logged-in user's shuaxin value in milliseconds, so the
        // tasks due within one poll period run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VdoorApplication.getInstance().getUserinfo().getShuaxin()));
        waitFor(shown, () -> shown.equals(status(activity)));
    }

    /**
     * Taps a command; the door at index records it, its answer reaches the screen (a tap before
     * that is dropped), and the next poll shows it.
     */
    private static void command(DeviceWifiActivity activity, int gid, int index, int button, String command) {
        activity.findViewById(button).performClick();
        // The remote's zhixing_status ends with a colon and the command, for example ":lock" after
        // the lock button.
        waitFor(command, () -> remote(gid, index).get("zhixing_status").getAsString().endsWith(":" + command));
        settle();
        poll(activity, command);
    }

    private static void menu(DeviceWifiActivity activity, int item) {
        // Opens the yaokongSet popup and clicks the item in it; with no popup shown,
        // getLatestPopupWindow returns null and the call throws.
        activity.findViewById(R.id.yaokongSet).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    private static void name(String name) {
        // Fills the latest dialog's editTextPhone field and presses its button; add and rename
        // both go through this.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextPhone)).setText(name);
        dialog.findViewById(R.id.button).performClick();
    }

    private static long monitors(DeviceWifiActivity activity) {
        // Counts the DevCamenMonitorFragment instances held by the screen's fragment manager.
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DevCamenMonitorFragment).count();
    }

    /** Opens the camera list from the remote menu; its rows are the user's two cameras. */
    private static DeviceConfigActivity cameraList(DeviceWifiActivity activity, String bound) {
        menu(activity, R.id.tv_bind_camera);
        // The list is started for a result, so its intent is read from the started-for-result
        // queue and reused to build DeviceConfigActivity.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Constants.SET_TYPE_CAMERN_LIST, intent.getIntExtra("type", 0));
        // selectDevice carries the bound ids and is empty when none are bound.
        assertEquals(bound, intent.getStringExtra("selectDevice"));
        DeviceConfigActivity list = Robolectric.buildActivity(DeviceConfigActivity.class, intent).setup().get();
        waitFor("cameras", () -> rows(list).getCount() == 2);
        return list;
    }

    private static ListView rows(DeviceConfigActivity list) {
        return list.findViewById(R.id.list_device);
    }

    /** Presses OK; the result carries the checked ids, and the door binds them. */
    private static void returnChoice(DeviceWifiActivity door, DeviceConfigActivity activity, String ids) {
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(ids, result.getStringExtra("data"));
        // The result is handed to the door screen with the list's own intent as the request, as if
        // the list had returned.
        shadowOf(door).receiveResult(activity.getIntent(), Activity.RESULT_OK, result);
        // An empty string still splits into one element, hence the check first; for example, "5,7"
        // gives a count of 2.
        int count = ids.isEmpty() ? 0 : ids.split(",").length;
        // The door id is read from the screen's id extra, and the wait ends when the server's
        // camera array has that many entries.
        waitFor("bound", () -> server.device(door.getIntent().getIntExtra("id", 0)).getAsJsonArray("camera").size() == count);
    }
}
