/*
 * Drives the device settings screens against the test server: DeviceConfigActivity for a door
 * (type 3) or camera (type 4), and DeviceCamenConfigActivity with its fixed row list. Each test
 * creates server records, opens a screen with Robolectric, taps rows by position through tap or
 * row, answers dialogs through type or their buttons, and waits until the server records or the
 * next started activity change. The helpers settle and gone come from the base class and this
 * file; dialogs are always read from ShadowDialog's latest dialog, so each step acts on whatever
 * the last tap opened.
 */
package com.welvalor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.manager.device.StandInCamera;
import com.welvalor.R;
import com.welvalor.app.VdoorApplication;
import com.welvalor.bean.DeviceInfo;
import com.welvalor.contants.Apis;
import com.welvalor.contants.Constants;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.device.config.about.view.DevAboutActivity;
import com.welvalor.ui.device.config.imageconfig.view.DevCameraSetActivity;
import com.welvalor.ui.device.preview.view.DevMonitorActivity;
import com.welvalor.ui.vm.DevConfigViewModel;
import com.xm.ui.widget.XTitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The device settings screens: the menu of a door or lock (renaming: BleLockJobsTest), the camera
 * menu, and the older camera settings screen.
 */
public class DeviceConfigJobsTest extends DeviceJobsTestBase {

    @Test
    public void shareWithOneAccountThenTransferToAnotherAndBackToMain() {
        // Two more accounts are logged in so the server knows them as share and transfer targets.
        int gid = door("12100000001");
        server.login("12100000002");
        server.login("12100000003");
        DeviceConfigActivity config = settings(gid);
        // Row 1 of the type 3 menu is sharing; its dialog takes the account number.
        row(config, 1);
        assertTrue(texts(dialog()).contains(config.getString(R.string.WIFI_REMOTER_SHARING)));
        type("12100000002");
        // Sharing is confirmed by the owner's number_shares count reaching 1.
        waitFor("shared", () -> server.user("12100000001").get("number_shares").getAsInt() == 1);

        // Row 3 transfers the device: the server's mid for it must become the third account's id.
        row(config, 3);
        type("12100000003");
        int other = server.user("12100000003").get("id").getAsInt();
        waitFor("transferred", () -> server.device(gid).get("mid").getAsInt() == other);
        waitFor("main", () -> shadowOf(config).peekNextStartedActivity() != null);
        Intent main = nextStarted(config);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Main is opened with FLAG_ACTIVITY_CLEAR_TASK, so the settings screens do not stay on the
        // back stack.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aboutPageThenDeleteAfterConfirmationAndBackToMain() throws Exception {
        int gid = door("12100000004");
        DeviceConfigActivity config = settings(gid);
        // Row 4 opens the about page as a web view rather than a native screen.
        row(config, 4);
        Intent about = nextStarted(config);
        assertEquals(CommWebViewActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getStringExtra("url").endsWith("/h_gy.html"));
        // The id extra is gid as a string, not an int.
        assertEquals("" + gid, about.getStringExtra("id"));
        // The loaded page contains the device id, which door() builds as "WF" plus the account.
        assertTrue(fetch(loaded(about)).contains("WF12100000004"));

        // Row 2 is delete and asks for confirmation first.
        row(config, 2);
        assertTrue(texts(dialog()).contains(config.getString(R.string.DLG_DEVICE_DEL)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick(); // cancel
        row(config, 2);
        // Tapping the delete row again opens a fresh dialog, and button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        waitFor("main", () -> shadowOf(config).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(config).getComponent().getClassName());
        // gone is true once the server no longer finds the record.
        assertTrue(gone(gid));
    }

    @Test
    public void cameraMenuOpensImageSettingsAndShowsOrHidesThePassword() {
        loginAs("12100000005");
        StandInCamera.register(new StandInCamera("CAM12100000051", "admin", "pw0051"));
        int gid = server.addDevice("12100000005", 4, "CAM12100000051", "pw0051");
        Intent camera = new Intent(app(), DevMonitorActivity.class).putExtra("devId", "CAM12100000051").putExtra("id", gid);
        DevMonitorActivity monitor = Robolectric.buildActivity(DevMonitorActivity.class, camera).setup().get();
        // The monitor's title bar right button opens the menu with the camera's type 4 passed on.
        monitor.<XTitleBar>findViewById(R.id.layoutTop).getRightBtn().performClick();
        Intent menu = nextStarted(monitor);
        assertEquals(4, menu.getIntExtra("type", 0));
        DeviceConfigActivity config = Robolectric.buildActivity(DeviceConfigActivity.class, menu).setup().get();
        ListView list = config.findViewById(R.id.list_device);
        // The camera menu is complete once it holds six rows; the password is the last one.
        waitFor("password row", () -> list.getCount() == 6);
        DevConfigViewModel password = (DevConfigViewModel) list.getItemAtPosition(5);
        // The password starts hidden as six stars.
        assertEquals("******", password.getDes());
        // The first tap appends ":" and the password to the row's name and shows the eye_outline
        // icon; the second tap restores the plain name and the eye_off icon.
        row(config, 5);
        assertEquals(config.getString(R.string.show_camen_password) + ":pw0051", password.getName());
        assertEquals(R.drawable.eye_outline, password.getImageId());
        row(config, 5);
        assertEquals(config.getString(R.string.show_camen_password), password.getName());
        assertEquals(R.drawable.eye_off, password.getImageId());

        row(config, 1);
        // Row 1 opens image settings for the same devId.
        Intent image = nextStarted(config);
        assertEquals(DevCameraSetActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("CAM12100000051", image.getStringExtra("devId"));
        assertNotNull(Robolectric.buildActivity(DevCameraSetActivity.class, image).setup().get());
    }

    @Test
    public void olderCameraSettingsScreenRowsDoWhatTheyGive() throws Exception {
        loginAs("12100000006");
        int gid = server.addDevice("12100000006", 4, "CAM12100000061", "pw0061");
        Activity screen = Robolectric.buildActivity(DeviceCamenConfigActivity.class,
                DeviceCamenConfigActivity.newIntent(4, "CAM12100000061", gid)).setup().get();
        ListView list = screen.findViewById(R.id.list_device);
        // A type 4 device gets eight rows on this screen.
        assertEquals(8, list.getCount());
        settle();

        tap(list, 0);
        // A non-null window token shows the rename dialog is attached to this screen's window.
        assertNotNull("shown in the screen's window", ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
        type("Porch");
        waitFor("renamed", () -> "Porch".equals(server.device(gid).get("name").getAsString()));
        tap(list, 1);
        assertEquals(DevCameraSetActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        tap(list, 5);
        assertEquals(DevAboutActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        // Row 3 shows a dialog rather than starting a screen.
        tap(list, 3);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the device id as a QR code
        server.login("12100000007");
        // The device is shared with the target account straight through the API before the row is
        // used.
        call("12100000006", Apis.API_POST_SHARE_GOODS, "sid", "12100000007", "gid", gid, "zhuanyihuzhu", "");
        tap(list, 2);
        type("12100000007");
        // Sharing again with the same account still ends in the device_share_ok toast.
        waitFor("shared", () -> screen.getString(R.string.device_share_ok).equals(ShadowToast.getTextOfLatestToast()));
        tap(list, 4);
        // Row 4 starts nothing; it opens a confirmation whose positive button deletes.
        assertNull(nextStarted(screen));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> gone(gid));
        waitFor("main", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    /** Types 2 and 3 have no camera settings row: the rows after the name do their own jobs. */
    @Test
    public void olderSettingsScreenForALockSkipsTheCameraRow() {
        loginAs("12100000008");
        int gid = server.addDevice("12100000008", 2, "VB12100000008", "123456");
        Activity screen = Robolectric.buildActivity(DeviceCamenConfigActivity.class,
                DeviceCamenConfigActivity.newIntent(2, "VB12100000008", gid)).setup().get();
        ListView list = screen.findViewById(R.id.list_device);
        settle();
        // Without the camera row every later row moves up one: about is 4 and delete is 3.
        tap(list, 4);
        assertEquals(DevAboutActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        tap(list, 3);
        assertTrue(texts(dialog()).contains(screen.getString(R.string.DLG_DEVICE_DEL)));
        ShadowDialog.getLatestDialog().dismiss();
        // Dismissing the confirmation leaves the device on the server.
        assertFalse(gone(gid));
    }

    /** Taps that have nothing to act on: no device record, remote controls, no cameras to list. */
    @Test
    public void tapsWithNothingToActOnOpenNothing() {
        int gid = door("12100000009");
        DeviceConfigActivity none = Robolectric.buildActivity(DeviceConfigActivity.class,
                DeviceConfigActivity.newIntent(3, "WF", gid + 1000, "")).setup().get();
        settle();
        row(none, 0);
        ListView older = Robolectric.buildActivity(DeviceCamenConfigActivity.class,
                DeviceCamenConfigActivity.newIntent(4, "WF", gid + 1000)).setup().get().findViewById(R.id.list_device);
        settle();
        tap(older, 0);
        // The remote control menu reads the door from the application's device info, so it is set
        // from the server record first.
        VdoorApplication.getInstance().setDeviceInfo(new Gson().fromJson(server.device(gid), DeviceInfo.class));
        DeviceConfigActivity remotes = Robolectric.buildActivity(DeviceConfigActivity.class,
                DeviceConfigActivity.newIntent(Constants.SET_TYPE_REMOTE_CONTROL, "WF", gid, "")).setup().get();
        settle();
        row(remotes, 0);
        // None of the taps above opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        DeviceConfigActivity cameras = Robolectric.buildActivity(DeviceConfigActivity.class,
                DeviceConfigActivity.newIntent(Constants.SET_TYPE_CAMERN_LIST, "WF", gid, "")).setup().get();
        settle();
        cameras.findViewById(R.id.btn_ok).performClick();
        // With no camera to list, OK closes the screen with RESULT_CANCELED.
        assertTrue(cameras.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cameras).getResultCode());
    }

    // ---- helpers ----

    private static int door(String account) {
        loginAs(account);
        // A type 3 device with id "WF" plus the account and an empty password, owning one control
        // named "Gate".
        int gid = server.addDevice(account, 3, "WF" + account, "");
        server.addControl(gid, "Gate");
        return gid;
    }

    /** The menu the door's title icon opens (type 3), with the device loaded. */
    private static DeviceConfigActivity settings(int gid) {
        // Type 3 is the door menu; settle waits for its device request before rows are tapped.
        Intent intent = DeviceConfigActivity.newIntent(3, "WF", gid, "");
        DeviceConfigActivity config = Robolectric.buildActivity(DeviceConfigActivity.class, intent).setup().get();
        settle();
        return config;
    }

    private static boolean gone(int gid) {
        // server.device throws a RuntimeException when the record is missing, which is read as
        // deleted.
        try {
            server.device(gid);
            return false;
        } catch (RuntimeException noSuchDevice) {
            return true;
        }
    }

    private static void row(DeviceConfigActivity config, int position) {
        tap(config.findViewById(R.id.list_device), position);
    }

    private static void tap(ListView list, int position) {
        // A new row view is built for the position, and the position also stands as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Sharing, transferring and renaming dialogs all take their text in editTextPhone and confirm
     * with button.
     */
    private static void type(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextPhone)).setText(text);
        dialog.findViewById(R.id.button).performClick();
    }
}
