package com.welvalor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.Html;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.inuker.bluetooth.library.BlePeripheral;
import com.inuker.bluetooth.library.StandInLock;
import com.manager.device.StandInCamera;
import com.utils.XMWifiManager;
import com.welvalor.AppTestBase;
import com.welvalor.R;
import com.welvalor.bean.DeviceCategoryBean;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.activity.scanqrcode.CaptureActivity;
import com.welvalor.ui.adapter.GridItemAdapter;
import com.welvalor.ui.device.add.lan.view.DevLanConnectActivity;
import com.welvalor.ui.device.preview.view.DevMonitorActivity;
import com.welvalor.ui.widget.FunVideoView;
import com.welvalor.utils.DeviceTypeUtil;
import com.welvalor.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.devices.WifiModuleStandIn;
import standin.devices.WiredHubStandIn;

/**
 * Adding a device, each way from the home screen's add button, against the back-end stand-in and a
 * stand-in device on this machine.
 */
public class DeviceAddJobsTest extends AppTestBase {

    /**
     * The fix that phoneOnWifi simulates; assertAtThisLocation expects a saved device to carry
     * these exact coordinates, within 1e-6.
     */
    static final double LATITUDE = 22.54;
    static final double LONGITUDE = 113.95;

    @Before
    public void phoneOnHomeWifi() throws Exception {
        // 2437 matches the "Home" scan result below, so the connection and the scan list agree.
        phoneOnWifi("Home", 2437);
    }

    /** Permissions granted, Bluetooth on, a location fix, on the Wi-Fi ssid at 127.0.0.1. */
    static void phoneOnWifi(String ssid, int frequency) throws Exception {
        // the camera SDK keeps the first Application it meets; this run's is a new one
        Field instance = XMWifiManager.class.getDeclaredField("instance");
        // Clearing the static singleton makes the SDK build a fresh one on next use, bound to this
        // run's Application.
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F; // 127.0.0.1: broadcasts go to 127.0.0.255, the stand-ins listen there
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(frequency);
        shadowOf(wifi).setConnectionInfo(info);
        // "Home" is secured and "Guest" shows only "[ESS]", so exactly one open network exists;
        // the AP test counts on that, and the Wi-Fi list test on both entries.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                ShadowScanResult.newInstance("Guest", "00:11:22:33:44:66", "[ESS]", -60, 2412)));
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LATITUDE);
        here.setLongitude(LONGITUDE);
        // The fix is stamped with the current time.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(here);
    }

    @Test
    public void wiredHubIsBoundOverUdpAndAddedAfterItsDelay() throws Exception {
        String token = loginAs("10600000001");
        WiredHubStandIn hub = new WiredHubStandIn("A1B2C3D4E5F6");
        hub.start();
        try {
            // Category 6 goes straight to the search screen without a source page; see pick.
            Intent intent = pick(openAdd(), 1, 6);
            ActivityController<DeviceSreachActivity> search = Robolectric.buildActivity(DeviceSreachActivity.class, intent).setup();
            waitFor("the hub bound", () -> hub.getBoundTo() != null);
            // The hub reports the address it was bound to; the port must be 2222.
            assertEquals(2222, ((InetSocketAddress) hub.getBoundTo()).getPort());
            // Nothing is saved at the moment of binding; the add happens only after the delay that
            // the 20-second idle below lets elapse.
            assertNull(saved(token, "A1B2C3D4E5F6"));
            // Advances the main looper's clock so that delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            Intent main = started(MainActivity.class);
            JsonObject device = saved(token, "A1B2C3D4E5F6");
            assertEquals(6, device.get("category_id").getAsInt());
            assertAtThisLocation(device);
            // Pausing the search screen before the home check lets its scanning stop first.
            search.pause();
            assertInHomeList(main, device.get("name").getAsString());
        } finally {
            hub.stop();
        }
    }

    @Test
    public void wifiModuleGetsTheWifiOverEasyLinkAndIsAddedAndItsPasswordRemembered() throws Exception {
        String token = loginAs("10300000001");
        WifiModuleStandIn module = new WifiModuleStandIn("LKD-OWSL#1B2C", "C8:93:46:0A:1B:2C", "WFT-3.1", "OWSL-1", "HW-2");
        module.start();
        try {
            DeviceAddSourceActivity source = start(DeviceAddSourceActivity.class, pick(openAdd(), 1, 3));
            source.findViewById(R.id.device_wifi_config).performClick();
            // Taking the intent from started() also proves the config row launched this screen.
            DeviceAddWifiActivity wifi = start(DeviceAddWifiActivity.class, started(DeviceAddWifiActivity.class));
            assertEquals("Home", ((TextView) wifi.findViewById(R.id.txt_wifi_name)).getText().toString());
            ((EditText) wifi.findViewById(R.id.ed_wifi_password)).setText("home-pass");
            wifi.findViewById(R.id.btn_next).performClick();
            ActivityController<DeviceSreachActivity> search = Robolectric.buildActivity(DeviceSreachActivity.class,
                    started(DeviceSreachActivity.class)).setup();
            Intent main = started(MainActivity.class);
            search.pause();
            assertEquals("Home", module.getSsid());
            assertEquals("home-pass", module.getPassword());
            // The back-end keys the device by its MAC without colons: "C8:93:46:0A:1B:2C" is saved
            // as "C893460A1B2C".
            JsonObject device = saved(token, "C893460A1B2C");
            assertEquals(3, device.get("category_id").getAsInt());
            assertEquals("OWSL-1", device.get("model").getAsString());
            assertEquals("WFT-3.1", device.get("service_provider").getAsString());
            assertEquals("HW-2", device.get("hardware_version").getAsString());
            assertAtThisLocation(device);
            assertInHomeList(main, device.get("name").getAsString());

            // A fresh Wi-Fi screen for category "3" pre-fills the password that the previous add
            // stored for "Home".
            DeviceAddWifiActivity again = start(DeviceAddWifiActivity.class, DeviceAddWifiActivity.newIntent("3"));
            assertEquals("home-pass", ((EditText) again.findViewById(R.id.ed_wifi_password)).getText().toString());
        } finally {
            module.stop();
        }
    }

    @Test
    public void easyLinkSearchEndsAfter160sOrOnStopAndRestartsTakingCategory7FromWfhFirmware() throws Exception {
        String token = loginAs("10700000001");
        ActivityController<DeviceSreachActivity> search = Robolectric.buildActivity(DeviceSreachActivity.class,
                DeviceSreachActivity.newInstance(null, "home-pass", 3, true)).setup();
        TextView time = search.get().findViewById(R.id.txt_scan_time);
        TextView button = search.get().findViewById(R.id.btn_sreach_stop);
        String startLabel = app().getString(R.string.page_device_sreach_start);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After 10 s, the countdown no longer reads its starting 160 seconds.
        assertNotEquals(left(160), time.getText().toString());
        button.performClick();
        // Stop flips the button to its start label and resets the countdown to 160.
        assertEquals(startLabel, button.getText().toString());
        assertEquals(left(160), time.getText().toString());
        // Drains any posts queued by stopping before the search is started again.
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
        assertEquals(app().getString(R.string.page_device_sreach_stop), button.getText().toString());
        // Left running for the full 160 seconds, the search stops on its own, shown by the start
        // label returning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(160));
        assertEquals(startLabel, button.getText().toString());

        WifiModuleStandIn module = new WifiModuleStandIn("LKD-OWSL#7A7B", "C8:93:46:00:7A:7B", "WFH-1.2", "OWSL-2", "HW-3");
        module.start();
        try {
            // A short real-time pause, then the main looper is drained; the module must still have
            // no SSID, because no search was running.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(module.getSsid());
            button.performClick();
            Intent main = started(MainActivity.class);
            search.pause();
            assertEquals(7, saved(token, "C89346007A7B").get("category_id").getAsInt());
        } finally {
            module.stop();
        }
    }

    @Test
    public void compatibleSearchAddsLkdModulesFoundOverMdnsAsCategory3() throws Exception {
        String token = loginAs("10300000003");
        WifiModuleStandIn module = new WifiModuleStandIn("LKD-OWSL#5E6F", "C8:93:46:00:5E:6F", "WFH-2.2", "OWSL-4", "HW-5");
        module.advertise(InetAddress.getByName("127.0.0.1"));
        try {
            ActivityController<DeviceSreachActivity> search = Robolectric.buildActivity(DeviceSreachActivity.class,
                    DeviceSreachActivity.newInstance(null, "home-pass", 3, false)).setup();
            started(MainActivity.class);
            search.pause();
            JsonObject device = saved(token, "C89346005E6F");
            assertEquals(3, device.get("category_id").getAsInt());
            assertEquals("1", device.get("compatible").getAsString());
            assertEquals("WFH-2.2", device.get("service_provider").getAsString());
            assertAtThisLocation(device);
        } finally {
            module.stop();
        }
    }

    @Test
    public void waitingCameraJoinsTheWifiTakesTheFactoryLoginsNewPasswordAndIsAdded() throws Exception {
        String token = loginAs("10400000001");
        // A camera that waits for Wi-Fi credentials, with its factory user and password,
        // registered so the app's camera layer can find it by id.
        StandInCamera camera = StandInCamera.register(new StandInCamera("a1b2c3d4e5f60708", "admin", "123456")
                .setWaitingForWiFi(true));
        try {
            DeviceAddSourceActivity source = start(DeviceAddSourceActivity.class, pick(openAdd(), 2, 4));
            source.findViewById(R.id.device_wifi_config).performClick();
            DeviceAddWifiActivity wifi = start(DeviceAddWifiActivity.class, started(DeviceAddWifiActivity.class));
            ((EditText) wifi.findViewById(R.id.ed_wifi_password)).setText("home-pass");
            wifi.findViewById(R.id.btn_next).performClick();
            ActivityController<DeviceSreachActivity> search = Robolectric.buildActivity(DeviceSreachActivity.class,
                    started(DeviceSreachActivity.class)).setup();
            Intent main = started(MainActivity.class);
            search.pause();
            assertEquals("Home", camera.getWifiSsid());
            assertEquals("home-pass", camera.getWifiPassword());
            assertEquals("b1f0ae", camera.getPassword());
            JsonObject device = saved(token, "a1b2c3d4e5f60708");
            assertEquals(4, device.get("category_id").getAsInt());
            assertEquals("b1f0ae", device.get("password").getAsString());
            assertAtThisLocation(device);
            assertInHomeList(main, device.get("name").getAsString());
        } finally {
            StandInCamera.unregister(camera.getDevId());
        }
    }

    @Test
    public void lanCameraFoundBySearchIsAddedOnTap() throws Exception {
        String token = loginAs("10400000002");
        // Empty factory password; after the add it must equal DeviceTypeUtil.createPwd of the
        // device id.
        StandInCamera camera = StandInCamera.register(new StandInCamera("0f91d4de0b647299", "admin", "").setOnLan(true));
        try {
            DeviceAddSourceActivity source = start(DeviceAddSourceActivity.class, pick(openAdd(), 2, 4));
            source.findViewById(R.id.layout_lan_config).performClick();
            DevLanConnectActivity lan = start(DevLanConnectActivity.class, started(DevLanConnectActivity.class));
            tapWhenListed(lan, 0);
            Intent main = started(MainActivity.class);
            assertEquals(DeviceTypeUtil.createPwd("0f91d4de0b647299"), camera.getPassword());
            JsonObject device = saved(token, "0f91d4de0b647299");
            assertEquals(4, device.get("category_id").getAsInt());
            assertAtThisLocation(device);
            assertInHomeList(main, device.get("name").getAsString());
            // Opening the added device from its home-list row and waiting for the video to play
            // shows that the stored id and password work.
            DevMonitorActivity live = start(DevMonitorActivity.class, DeviceJobsTestBase.openFromHome(device.get("id").getAsInt()));
            FunVideoView video = live.findViewById(R.id.funVideoView);
            waitFor("the added camera playing", video::isPlaying);
        } finally {
            StandInCamera.unregister(camera.getDevId());
        }
    }

    @Test
    public void wifiModuleFoundOverMdnsIsAddedOnTapAsCategory7ForWfhFirmware() throws Exception {
        String token = loginAs("10300000002");
        WifiModuleStandIn module = new WifiModuleStandIn("LKD-OWSL#3C4D", "C8:93:46:00:3C:4D", "WFH-2.0", "OWSL-3", "HW-4");
        module.advertise(InetAddress.getByName("127.0.0.1"));
        try {
            DeviceAddSourceActivity source = start(DeviceAddSourceActivity.class, pick(openAdd(), 1, 3));
            // The BLE/Wi-Fi scan row opens the same list screen used for LAN search; here it lists
            // the mDNS module.
            source.findViewById(R.id.layout_scan_blewifi_config).performClick();
            ActivityController<DevLanConnectActivity> lan = Robolectric.buildActivity(DevLanConnectActivity.class,
                    started(DevLanConnectActivity.class)).setup();
            tapWhenListed(lan.get(), 0);
            Intent main = started(MainActivity.class);
            // Stopping the screen ends its mDNS search before the back-end is queried.
            lan.pause().stop(); // ends its mDNS search
            JsonObject device = saved(token, "C89346003C4D");
            assertEquals(7, device.get("category_id").getAsInt());
            assertAtThisLocation(device);
            assertInHomeList(main, device.get("name").getAsString());
        } finally {
            module.stop();
        }
    }

    @Test
    public void factoryBleLockFoundByScanGetsItsOwnPasswordAndIsAdded() throws Exception {
        String token = loginAs("10200000001");
        // A factory-state lock (true) holding its factory password, so the add must replace that
        // password.
        StandInLock lock = new StandInLock("VB-LOCK-01", "D4:36:39:AA:BB:01", "LKD.CN", true, StandInLock.CLOSED);
        BlePeripheral.add(lock);
        try {
            DeviceAddSourceActivity source = start(DeviceAddSourceActivity.class, pick(openAdd(), 0, 2));
            source.findViewById(R.id.layout_scan_blewifi_config).performClick();
            DevLanConnectActivity lan = start(DevLanConnectActivity.class, started(DevLanConnectActivity.class));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the classic scan comes first
            tapWhenListed(lan, 0);
            Intent main = started(MainActivity.class);
            assertEquals(DeviceTypeUtil.createPwd("D4:36:39:AA:BB:01"), lock.password);
            assertFalse(lock.factory);
            JsonObject device = saved(token, "D43639AABB01");
            assertEquals(2, device.get("category_id").getAsInt());
            assertEquals("VB-LOCK-01", device.get("name").getAsString());
            // service_provider is copied from the lock's manufacturer field.
            assertEquals(lock.manufacturer, device.get("service_provider").getAsString());
            assertInHomeList(main, "VB-LOCK-01");
        } finally {
            BlePeripheral.remove(lock.mac);
        }
    }

    @Test
    public void qrCodeFromTheHomeCameraAddsTheWifiDoor() throws Exception {
        String token = loginAs("10100000001");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class)).setup();
        waitFor("the home screen", () -> home.get().findViewById(R.id.iv_qrcode) != null);
        home.get().findViewById(R.id.iv_qrcode).performClick();
        Intent scan = started(CaptureActivity.class);
        CaptureActivity capture = start(CaptureActivity.class, scan);
        // Calls the surface callback directly so that the capture screen opens its camera under
        // the shadow.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.surface_view)).getHolder());
        // The opened camera is private; reflection reaches it so preview frames can be pushed
        // through its shadow.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        shadowOf(camera).invokePreviewCallback(qrFrame("https://example.com/", camera));
        assertFalse(capture.isFinishing()); // not a device's code: scanning goes on
        shadowOf(camera).invokePreviewCallback(qrFrame("wft:C8:93:46:AB:CD:EF", camera));
        assertTrue(capture.isFinishing());
        // Hands the capture result back to the home screen as if returning from the scanner, which
        // triggers the add.
        shadowOf(home.get()).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitFor("the door added", () -> saved(token, "C89346ABCDEF") != null);
        JsonObject device = saved(token, "C89346ABCDEF");
        assertEquals(3, device.get("category_id").getAsInt());
        String name = device.get("name").getAsString();
        waitFor(name + " in the home list", () -> texts(home.get().getWindow().getDecorView()).contains(name));
    }

    @Test
    public void qrResultAddsWfhHubAndBleLockByTypeAndOpensTheWifiScreenForACamera() throws Exception {
        String token = loginAs("10100000002");
        // the lock still has the factory password ScanQrCode connects with
        StandInLock lock = new StandInLock("VB-QR-01", "D4:36:39:00:00:02", "<BLE_DEFAULT_PASSWORD>", true, StandInLock.CLOSED);
        BlePeripheral.add(lock);
        try {
            DeviceAddSourceActivity source = start(DeviceAddSourceActivity.class, pick(openAdd(), 1, 7));
            // Each row holds the scanned type, the scanned MAC and the category expected on the
            // back-end; "BlE" is sent exactly as written.
            String[][] codes = {{"WFH", "C8934600AA01", "7"}, {"HUB", "A1B2C3000002", "6"}, {"BlE", "D43639000002", "2"}};
            for (String[] code : codes) {
                scanned(source, code[0], code[1]);
                // Each QR add ends on MainActivity; consuming that intent keeps the next loop's
                // started() lookups in step.
                started(MainActivity.class);
                assertEquals(code[2], saved(token, code[1]).get("category_id").getAsString());
            }
            // The "BlE" code connected to the lock with its factory password and left it with
            // createPwd of its colon MAC.
            assertEquals(DeviceTypeUtil.createPwd("D4:36:39:00:00:02"), lock.password);
            scanned(source, "CAM", "0a0b0c0d0e0f1011");
            // A camera code is not added directly; it opens the Wi-Fi screen with type "4".
            assertEquals("4", started(DeviceAddWifiActivity.class).getStringExtra("type"));
        } finally {
            BlePeripheral.remove(lock.mac);
        }
    }

    @Test
    public void apRowLeadsToTheOpenNetworksAndTheWifiListFillsTheWifiScreen() {
        loginAs("10800000001");
        // A category bean built from JSON with id 6 lets the source screen open without going
        // through the catalogue.
        DeviceCategoryBean hub = new Gson().fromJson("{\"id\":6,\"name\":\"Wired hub\"}", DeviceCategoryBean.class);
        DeviceAddSourceActivity source = start(DeviceAddSourceActivity.class, DeviceAddSourceActivity.newIntent(hub));
        source.findViewById(R.id.layout_ap_config).performClick();
        DeviceApAddActivity ap = start(DeviceApAddActivity.class, started(DeviceApAddActivity.class));
        ap.findViewById(R.id.btn_next).performClick();
        DeviceApLineActivity open = start(DeviceApLineActivity.class, started(DeviceApLineActivity.class));
        ListView networks = open.findViewById(R.id.list_ap_wifi);
        // Only "Guest" is open among the two scan results set up in phoneOnWifi.
        assertEquals(1, networks.getAdapter().getCount());
        networks.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(open).getResultCode());
        // The chosen network goes back to the caller as a ScanResult under "data".
        assertEquals("Guest", ((ScanResult) shadowOf(open).getResultIntent().getParcelableExtra("data")).SSID);

        // Stores a password for "Guest" so that picking it must also fill the password field.
        SPUtil.getInstance().setSettingParam("Guest", "guest-pass");
        DeviceAddWifiActivity wifi = start(DeviceAddWifiActivity.class, DeviceAddWifiActivity.newIntent("3"));
        // the screen's own handler for its Wi-Fi name (no click listener is bound to that view)
        wifi.onViewClicked(wifi.findViewById(R.id.txt_wifi_name));
        Intent choose = started(DeviceWifiListActivity.class);
        DeviceWifiListActivity list = start(DeviceWifiListActivity.class, choose);
        ListView all = list.findViewById(R.id.list_lan);
        // This list shows every scan result, not only open ones.
        assertEquals(2, all.getAdapter().getCount());
        all.performItemClick(null, 1, 1);
        // Passes the list's result back to the Wi-Fi screen as its activity result.
        shadowOf(wifi).receiveResult(choose, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Guest", ((TextView) wifi.findViewById(R.id.txt_wifi_name)).getText().toString());
        assertEquals("guest-pass", ((EditText) wifi.findViewById(R.id.ed_wifi_password)).getText().toString());
    }

    // ---- helpers ----

    /** The home screen's add button: the device catalogue, its categories loaded. */
    static DeviceAddActivity openAdd() {
        // A fresh home screen each call; it must have drawn its add button before that button can
        // be clicked.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class)).setup();
        waitFor("the home screen", () -> home.get().findViewById(R.id.iv_add_device) != null);
        home.get().findViewById(R.id.iv_add_device).performClick();
        Intent intent = started(DeviceAddActivity.class);
        // The home screen is paused and stopped, as it would be once the catalogue covers it.
        home.pause().stop();
        DeviceAddActivity add = start(DeviceAddActivity.class, intent);
        GridView grid = add.findViewById(R.id.gridView);
        // The catalogue's categories load asynchronously; the grid has no adapter until then.
        waitFor("the catalogue", () -> grid.getAdapter() != null);
        return add;
    }

    /** Taps the child category id under the tab, returns what it starts. */
    static Intent pick(DeviceAddActivity add, int tab, int id) {
        // Category 6 (the wired hub) opens the search screen directly, and every other category
        // opens the source page; e.g. pick(add, 1, 6) returns the DeviceSreachActivity intent.
        Class<?> next = id == 6 ? DeviceSreachActivity.class : DeviceAddSourceActivity.class;
        // Switches tabs through the activity's own listener; the tab argument is not needed by
        // that handler, so null is passed.
        add.onTabSelected(null, tab);
        GridView grid = add.findViewById(R.id.gridView);
        GridItemAdapter adapter = (GridItemAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getId() == id) {
                grid.performItemClick(null, i, i);
                return started(next);
            }
        }
        // Reached when the chosen tab has no child with that id, e.g. a catalogue the back-end
        // seeded differently.
        throw new AssertionError("no category " + id + " under tab " + tab);
    }

    /** The QR row, its scan answered with the code's type and MAC. */
    static void scanned(DeviceAddSourceActivity source, String type, String mac) {
        // Lets posts from earlier scans finish before the QR row is clicked again.
        shadowOf(Looper.getMainLooper()).idle();
        source.findViewById(R.id.layout_scan_qrcode_config).performClick();
        Intent scan = started(CaptureActivity.class);
        // Skips the camera: the scanner's result is delivered directly, carrying the extras the
        // source screen reads.
        shadowOf(source).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("deviceType", type).putExtra("mac", mac));
    }

    /** A preview frame (NV21) of the camera's size showing the QR code. */
    static byte[] qrFrame(String text, Camera camera) throws WriterException {
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 holds a full-size luma plane followed by half as many interleaved chroma bytes;
        // e.g. a 640×480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A chroma value of 128 is neutral, so the frame stays greyscale; the loop below then
        // overwrites only the luma plane.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark QR modules become luma 0 and light ones 255, at the same x and y as the
                // code matrix.
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    static String left(int seconds) {
        // The scanning string is formatted with the seconds and stripped of HTML, so it compares
        // equal to the TextView's plain text.
        return Html.fromHtml(String.format(app().getString(R.string.page_sreach_scaning), seconds)).toString();
    }

    /** Waits for the search screen's list and taps the row. */
    static void tapWhenListed(DevLanConnectActivity lan, int row) {
        ListView list = lan.findViewById(R.id.list_lan);
        // Waits until the list has more than row entries, so the tap hits a real item.
        waitFor("the device listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > row);
        list.performItemClick(null, row, row);
    }

    /** The next activity of the type that the app starts, from whichever context (others are passed over). */
    static Intent started(Class<?> type) {
        // A one-element array lets the lambda hand back the match.
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " started", () -> {
            // Every intent popped from the queue is consumed, including those of other types, so
            // they cannot be found by a later call.
            for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The device as the back-end lists it to the account, or null. */
    static JsonObject saved(String token, String only) {
        // category_id=0 fetches all of the account's devices; the base URL comes from a system
        // property set for the run.
        Request request = new Request.Builder().url(System.getProperty("welvalor.baseUrl") + "api/v1/goods?category_id=0")
                .header("token", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            for (JsonElement e : JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("data")) {
                // "only" holds the device's key: the colon-less MAC, or the camera id.
                if (only.equals(e.getAsJsonObject().get("only").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        } catch (IOException e) {
            // Wrapped unchecked so that the method can be called inside waitFor lambdas.
            throw new UncheckedIOException(e);
        }
        return null;
    }

    /** The home screen the add ends on lists the device. */
    static void assertInHomeList(Intent main, String name) {
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Starts the home screen from the intent the add flow ended on and waits until the
        // device's name is drawn.
        MainActivity home = start(MainActivity.class, main);
        waitFor(name + " in the home list", () -> texts(home.getWindow().getDecorView()).contains(name));
    }

    /** Registered at this run's location fix, latitude and longitude each under its own key. */
    private static void assertAtThisLocation(JsonObject device) {
        assertEquals(LATITUDE, device.get("latitude").getAsDouble(), 1e-6);
        assertEquals(LONGITUDE, device.get("longitude").getAsDouble(), 1e-6);
    }
}
