package com.welvalor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.utils.XMWifiManager;
import com.welvalor.AppTestBase;
import com.welvalor.R;
import com.welvalor.bean.DeviceCategoryBean;
import com.welvalor.ui.MainActivity;
import com.welvalor.ui.adapter.GridItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.devices.WiredHubStandIn;

/**
 * Adding a device, each way from the home screen's add button, against the back-end stand-in and a
 * stand-in device on this machine.
 */
public class DeviceAddJobsTest extends AppTestBase {

    static final double LATITUDE = 22.54;
    static final double LONGITUDE = 113.95;

    @Before
    public void phoneOnHomeWifi() throws Exception {
        // utilcode and the camera SDK keep the first Application they meet; this run's is a new one
        Utils.init(app());
        Field instance = XMWifiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F; // 127.0.0.1: broadcasts go to 127.0.0.255, the stand-ins listen there
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(info).setFrequency(2437);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2437),
                ShadowScanResult.newInstance("Guest", "00:11:22:33:44:66", "[ESS]", -60, 2412)));
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LATITUDE);
        here.setLongitude(LONGITUDE);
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
            Intent intent = pick(openAdd(), 1, 6);
            assertEquals(DeviceSreachActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<DeviceSreachActivity> search = Robolectric.buildActivity(DeviceSreachActivity.class, intent).setup();
            waitFor("the hub bound", () -> hub.getBoundTo() != null);
            assertEquals(2222, ((java.net.InetSocketAddress) hub.getBoundTo()).getPort());
            assertEquals(null, saved(token, "A1B2C3D4E5F6"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
            waitFor("back to the home screen", () -> shadowOf(search.get()).peekNextStartedActivity() != null);
            JsonObject device = saved(token, "A1B2C3D4E5F6");
            assertEquals(6, device.get("category_id").getAsInt());
            assertEquals(LATITUDE, device.get("latitude").getAsDouble(), 1e-6);
            assertEquals(LONGITUDE, device.get("longitude").getAsDouble(), 1e-6);
            search.pause();
            assertInHomeList(nextStarted(search.get()), device.get("name").getAsString());
        } finally {
            hub.stop();
        }
    }

    // ---- helpers ----

    /** The home screen's add button: the device catalogue, its categories loaded. */
    static DeviceAddActivity openAdd() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class)).setup();
        waitFor("the home screen", () -> home.get().findViewById(R.id.iv_add_device) != null);
        home.get().findViewById(R.id.iv_add_device).performClick();
        Intent intent = nextStarted(home.get());
        home.pause().stop();
        DeviceAddActivity add = start(DeviceAddActivity.class, intent);
        GridView grid = add.findViewById(R.id.gridView);
        waitFor("the catalogue", () -> grid.getAdapter() != null);
        return add;
    }

    /** Taps the child category id under the tab, returns what it starts. */
    static Intent pick(DeviceAddActivity add, int tab, int id) {
        add.onTabSelected(null, tab);
        GridView grid = add.findViewById(R.id.gridView);
        GridItemAdapter adapter = (GridItemAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getId() == id) {
                grid.performItemClick(null, i, i);
                return nextStarted(add);
            }
        }
        throw new AssertionError("no category " + id + " under tab " + tab);
    }

    /** The device as the back-end lists it to the account, or null. */
    static JsonObject saved(String token, String only) throws IOException {
        Request request = new Request.Builder().url(System.getProperty("welvalor.baseUrl") + "api/v1/goods?category_id=0")
                .header("token", token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            for (JsonElement e : JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("data")) {
                if (only.equals(e.getAsJsonObject().get("only").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The home screen the add ends on lists the device. */
    static void assertInHomeList(Intent main, String name) {
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity home = start(MainActivity.class, main);
        waitFor(name + " in the home list", () -> texts(home.getWindow().getDecorView()).contains(name));
    }
}
