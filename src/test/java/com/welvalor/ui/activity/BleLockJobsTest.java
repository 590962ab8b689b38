package com.welvalor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.inuker.bluetooth.library.BlePeripheral;
import com.inuker.bluetooth.library.StandInLock;
import com.welvalor.R;
import com.welvalor.contants.Apis;
import com.xm.ui.widget.XTitleBar;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The BLE lock screen, opened from its row on the home list, against the stand-in lock.
 */
public class BleLockJobsTest extends DeviceJobsTestBase {

    @Test
    public void openScreenConnectsOrWaitsWhenOutOfReach() {
        // The MAC is passed without colons; lock() adds the colons for the radio side, so the
        // address removed below is this lock's.
        Intent screen = openFromHome(lock("11000000001", "C0FFEE110001", "a1b2c3", StandInLock.CLOSED));
        assertEquals(DeviceBleActivity.class.getName(), screen.getComponent().getClassName());
        ActivityController<DeviceBleActivity> controller = Robolectric.buildActivity(DeviceBleActivity.class, screen).create();
        DeviceBleActivity activity = controller.get();
        List<String> shown = new ArrayList<>();
        ((TextView) activity.findViewById(R.id.txt_ble_status)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        controller.start().resume();
        waitFor("connected", () -> activity.getString(R.string.CONNECTED).equals(status(activity)));
        // Index 0 proves "connecting" was the first status shown before "connected".
        assertEquals(activity.getString(R.string.CONNECTIONNING), shown.get(0));
        waitFor("ready", () -> activity.bleLocker.getIsReday());

        // With the peripheral gone, a second screen for the same device cannot connect and must
        // settle on the waiting text.
        BlePeripheral.remove("C0:FF:EE:11:00:01");
        DeviceBleActivity away = Robolectric.buildActivity(DeviceBleActivity.class, screen).setup().get();
        waitFor("waiting", () -> away.getString(R.string.WAITING_CONN).equals(status(away)));
    }

    @Test
    public void statusQueryShowsLockStateOrPasswordError() {
        DeviceBleActivity activity = screen(lock("11000000002", "C0FFEE110002", "b2c3d4", StandInLock.LOCKED));
        waitFor("locked", () -> activity.getString(R.string.LOCKED).equals(status(activity)));
        assertFalse(activity.findViewById(R.id.iv_open).isEnabled());

        int other = lock("11000000002", "C0FFEE110003", "c3d4e5", StandInLock.CLOSED);
        lock.password = "999999"; // the lock's password is not the one the server keeps
        DeviceBleActivity refused = screen(other);
        waitFor("password error", () -> refused.getString(R.string.BT_PASSWD_ERROR).equals(status(refused)));
        // A refused password leaves the locker not ready.
        assertFalse(refused.bleLocker.getIsReday());
    }

    @Test
    public void openCloseLockAndStopAreAnsweredByTheLock() {
        DeviceBleActivity activity = screen(lock("11000000003", "C0FFEE110004", "d4e5f6", StandInLock.CLOSED));
        waitFor("ready", () -> activity.bleLocker.getIsReday());

        press(activity, R.id.iv_open, R.string.lock_door_open_success);
        assertEquals(StandInLock.OPEN, lock.state);
        press(activity, R.id.iv_close, R.string.lock_door_close_success);
        assertEquals(StandInLock.CLOSED, lock.state);
        // Locking disables open, close and lock; only stop, which the lock answers with the
        // unlocked text, enables them again.
        press(activity, R.id.iv_lock, R.string.LOCKED);
        assertEquals(StandInLock.LOCKED, lock.state);
        for (int id : new int[]{R.id.iv_open, R.id.iv_close, R.id.iv_lock}) {
            assertFalse(activity.findViewById(id).isEnabled());
        }
        press(activity, R.id.iv_stop, R.string.UNLOCKED);
        assertEquals(StandInLock.STOP, lock.state);
        for (int id : new int[]{R.id.iv_open, R.id.iv_close, R.id.iv_lock}) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
    }

    @Test
    public void settingsOnlyForTheOwner() throws Exception {
        int gid = lock("11000000004", "C0FFEE110005", "e5f6a7", StandInLock.CLOSED);
        DeviceBleActivity owner = screen(gid);
        View settings = owner.<XTitleBar>findViewById(R.id.layoutTop).getRightBtn();
        assertEquals(View.VISIBLE, settings.getVisibility());
        settings.performClick();
        Intent config = nextStarted(owner);
        assertEquals(DeviceConfigActivity.class.getName(), config.getComponent().getClassName());
        // type 2 matches the category lock() registers the device under, and dataId carries the
        // server id lock() returned.
        assertEquals(2, config.getIntExtra("type", 0));
        assertEquals(gid, config.getIntExtra("dataId", 0));

        // shared with another account: that account sees no settings
        server.login("11000000005");
        // The owner's account posts the share to the second account; that account only sees the
        // device after loginAs switches the session.
        call("11000000004", Apis.API_POST_SHARE_GOODS, "sid", "11000000005", "gid", gid, "zhuanyihuzhu", "");
        loginAs("11000000005");
        assertEquals(View.GONE, screen(gid).<XTitleBar>findViewById(R.id.layoutTop).getRightBtn().getVisibility());
    }

    @Test
    public void adBannerAndTitleRefreshOnReturn() {
        int gid = lock("11000000006", "C0FFEE110006", "f6a7b8", StandInLock.CLOSED);
        ActivityController<DeviceBleActivity> controller = Robolectric.buildActivity(DeviceBleActivity.class, openFromHome(gid)).setup();
        DeviceBleActivity activity = controller.get();
        Banner<?, ?> banner = activity.findViewById(R.id.banner);
        waitFor("ads", () -> banner.getAdapter() != null);
        // getRealCount is the ad count without any extra pages the banner adds for looping.
        assertEquals(1, banner.getAdapter().getRealCount()); // the seed's one 蓝牙广告

        // rename in the settings the title icon opens, then come back
        activity.<XTitleBar>findViewById(R.id.layoutTop).getRightBtn().performClick();
        DeviceConfigActivity config = Robolectric.buildActivity(DeviceConfigActivity.class, nextStarted(activity)).setup().get();
        settle();
        ((ListView) config.findViewById(R.id.list_device)).performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextPhone)).setText("Front gate");
        dialog.findViewById(R.id.button).performClick();
        waitFor("renamed", () -> "Front gate".equals(server.device(gid).get("name").getAsString()));
        // A full pause/stop/restart/start/resume cycle runs the screen's return path, which must
        // reload the renamed title.
        controller.pause().stop().restart().start().resume();
        waitFor("title", () -> texts(activity.findViewById(R.id.layoutTop)).contains("Front gate"));
    }

    // ---- helpers ----

    private StandInLock lock;

    /** A lock the account owns on the server (its id), with the stand-in lock in reach. */
    private int lock(String account, String mac, String password, int state) {
        loginAs(account);
        // Example: "C0FFEE110001" gives the name "VB0001" (the characters from index 8 on) and,
        // because the regex adds a colon after every pair but the last, the address
        // "C0:FF:EE:11:00:01".
        lock = new StandInLock("VB" + mac.substring(8), mac.replaceAll("(..)(?!$)", "$1:"), password, false, state);
        BlePeripheral.add(lock);
        return server.addDevice(account, 2, mac, password);
    }

    /** The lock's screen, opened from its row on the home list, with the lock record loaded. */
    private static DeviceBleActivity screen(int gid) {
        DeviceBleActivity activity = Robolectric.buildActivity(DeviceBleActivity.class, openFromHome(gid)).setup().get();
        // Setup alone is not enough; the lock record arrives asynchronously, and the tests
        // dereference bleLocker.
        waitFor("loaded", () -> activity.bleLocker != null);
        return activity;
    }

    private static void press(DeviceBleActivity activity, int button, int answer) {
        activity.findViewById(button).performClick();
        // The status text the lock's answer produces doubles as the wait's label.
        waitFor(activity.getString(answer), () -> activity.getString(answer).equals(status(activity)));
    }

    private static String status(DeviceBleActivity activity) {
        return ((TextView) activity.findViewById(R.id.txt_ble_status)).getText().toString();
    }
}
