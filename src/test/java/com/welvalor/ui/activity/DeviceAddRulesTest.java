/*
 * Checks the rules that adding a device relies on: the password derived from a device id, the UDP
 * helper that turns hex text into datagrams and back, the row shown for a Wi-Fi module found on
 * the LAN, and the refusal to add a camera or lock whose password has been changed. Most tests log
 * in, stage the phone's Wi-Fi, a registered camera or an advertised peripheral, then drive real
 * activities through Robolectric and poll with waitFor until the app has acted.
 */
package com.welvalor.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.inuker.bluetooth.library.BlePeripheral;
import com.inuker.bluetooth.library.StandInLock;
import com.lzy.okgo.OkGo;
import com.manager.device.StandInCamera;
import com.welvalor.AppTestBase;
import com.welvalor.R;
import com.welvalor.udp.Udpthread;
import com.welvalor.ui.device.add.lan.view.DevLanConnectActivity;
import com.welvalor.utils.DeviceTypeUtil;
import com.welvalor.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import standin.devices.WifiModuleStandIn;

/**
 * The rules the ways of adding a device rest on: the device password, the wired hub's UDP framing,
 * and what happens to a device that is no longer in its factory state.
 */
public class DeviceAddRulesTest extends AppTestBase {

    @Test
    public void createPwdIsTheFirstSixHexDigitsOfTheMd5OfTheIdWithoutColonsAndLkd() {
        // The same six characters come back whether or not the id has colons, so colons are
        // dropped before hashing.
        assertEquals("da6d3e", DeviceTypeUtil.createPwd("AABBCCDDEEFF"));
        assertEquals("da6d3e", DeviceTypeUtil.createPwd("AA:BB:CC:DD:EE:FF"));
        // Case is kept: the lowercase form of the same id gives a different password.
        assertEquals("32a131", DeviceTypeUtil.createPwd("aabbccddeeff"));
        assertEquals("b1f0ae", DeviceTypeUtil.createPwd("a1b2c3d4e5f60708"));
        // Blank and null ids both give an empty string rather than an exception.
        assertEquals("", DeviceTypeUtil.createPwd(" "));
        assertEquals("", DeviceTypeUtil.createPwd(null));
    }

    /** A Wi-Fi module whose name has nothing after a '#' is listed by its firmware alone. */
    @Test
    public void wifiModuleNamedWithoutAHashIsListed() throws Exception {
        loginAs("10500000002");
        DeviceAddJobsTest.phoneOnWifi("Home", 2437); // the mDNS search listens on 127.0.0.1
        // The name "LKD-OWSL" has no '#', so the row can only be built from the firmware value
        // "WFH-2.1".
        WifiModuleStandIn module = new WifiModuleStandIn("LKD-OWSL", "C8:93:46:00:0E:0F", "WFH-2.1", "OWSL-5", "HW-6");
        module.advertise(InetAddress.getByName("127.0.0.1"));
        try {
            ActivityController<DevLanConnectActivity> lan = Robolectric
                    .buildActivity(DevLanConnectActivity.class, DevLanConnectActivity.newIntent("3")).setup();
            ListView list = lan.get().findViewById(R.id.list_lan);
            waitFor("the module listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            View row = list.getAdapter().getView(0, null, list);
            lan.pause().stop(); // ends its mDNS search
            // The row shows the firmware followed by a bare '#', with nothing after it.
            assertEquals("WFH-2.1#", ((TextView) row.findViewById(R.id.txt_device_context)).getText().toString());
        } finally {
            module.stop();
        }
    }

    @Test
    public void udpthreadSendsHexTextAsBytesAndHandsOnDatagramsAsSenderAndHex() throws Exception {
        List<String> received = new ArrayList<>();
        try (DatagramSocket hub = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            hub.setSoTimeout(5000);
            int localPort;
            // A socket bound to port 0 gets a free port from the system; closing it at once frees
            // that port for Udpthread to bind.
            try (DatagramSocket probe = new DatagramSocket(0)) {
                localPort = probe.getLocalPort();
            }
            // Each datagram received is passed to received::add as one formatted string.
            Udpthread udp = new Udpthread(received::add);
            udp.setLocalPort(localPort);
            udp.setRemoteIP("127.0.0.1");
            udp.setRemotePort(hub.getLocalPort());
            // With both hex flags set, SendData parses its text as hex pairs and incoming bytes
            // are rendered as hex.
            udp.setSHex(true);
            udp.setRHex(true);
            assertTrue(udp.ConnectSocket());
            // Nine hex pairs become the nine bytes checked below, so 7F arrives as 127 and 16 as
            // 0x16.
            udp.SendData("5343417F0000011616");
            DatagramPacket packet = new DatagramPacket(new byte[64], 64);
            hub.receive(packet);
            assertArrayEquals(new byte[]{'S', 'C', 'A', 127, 0, 0, 1, 0x16, 0x16},
                    Arrays.copyOf(packet.getData(), packet.getLength()));
            // Replying to packet.getSocketAddress() reaches Udpthread's bound local port.
            hub.send(new DatagramPacket(new byte[]{'D', '1', (byte) 0xAB, 0x0F}, 4, packet.getSocketAddress()));
            waitFor("the hub's answer", () -> !received.isEmpty());
            // The text is "[host:port]" of the sender followed by uppercase hex of the payload, so
            // 'D','1',0xAB,0x0F reads 4431AB0F.
            assertEquals("[127.0.0.1:" + hub.getLocalPort() + "]4431AB0F", received.get(0));

            udp.DisConnectSocket();
            // A second disconnect must not throw.
            udp.DisConnectSocket();
            udp.SendData("4F4B");
            hub.setSoTimeout(300);
            // After disconnecting, SendData sends nothing, so the hub times out after 300 ms.
            assertThrows(SocketTimeoutException.class, () -> hub.receive(packet));
        }
    }

    @Test
    public void wifiScreenOn5GhzWarnsAndFillsNoPasswordSoNextDoesNotSearch() throws Exception {
        // 5180 MHz is a 5 GHz channel.
        DeviceAddJobsTest.phoneOnWifi("Office-5G", 5180);
        // A password is saved for this SSID, yet the field stays empty because the network is 5
        // GHz.
        SPUtil.getInstance().setSettingParam("Office-5G", "office-pass");
        DeviceAddWifiActivity wifi = start(DeviceAddWifiActivity.class, DeviceAddWifiActivity.newIntent("3"));
        assertEquals(app().getString(R.string.tips_wifi_5g), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) wifi.findViewById(R.id.ed_wifi_password)).getText().toString());
        wifi.findViewById(R.id.btn_next).performClick();
        // With no password the next button starts no search screen.
        assertNull(shadowOf(wifi).getNextStartedActivity());
        // Runs whatever the screen left queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lanCameraAndBleLockWithChangedPasswordsAreNotAddedAndAskForAReset() {
        // The token is kept to check afterwards that neither device was saved to this account.
        String token = loginAs("10500000001");
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInCamera camera = StandInCamera.register(new StandInCamera("0e0e0e0e0e0e0e0e", "admin", "set-by-owner")
                .setOnLan(true));
        // The lock's password is not one the app would try, as if its owner had set it.
        StandInLock lock = new StandInLock("VB-LOCK-05", "D4:36:39:00:00:05", "set-by-owner", false, StandInLock.CLOSED);
        BlePeripheral.add(lock);
        try {
            DevLanConnectActivity cameras = start(DevLanConnectActivity.class, DevLanConnectActivity.newIntent("4"));
            DeviceAddJobsTest.tapWhenListed(cameras, 0);
            waitFor("the reset alert", () -> resetAlertShown());
            assertEquals("set-by-owner", camera.getPassword());

            // Clears the camera's dialog so resetAlertShown can only see a dialog the lock screen
            // opens.
            ShadowDialog.reset();
            DevLanConnectActivity locks = start(DevLanConnectActivity.class, DevLanConnectActivity.newIntent("2"));
            // Moves the main looper's clock two seconds forward before the lock list is tapped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            DeviceAddJobsTest.tapWhenListed(locks, 0);
            waitFor("the reset alert", () -> resetAlertShown());
            // The app left the lock's password as its owner set it.
            assertEquals("set-by-owner", lock.password);

            assertNull(DeviceAddJobsTest.saved(token, "0e0e0e0e0e0e0e0e"));
            // The lock is looked up by its MAC without colons.
            assertNull(DeviceAddJobsTest.saved(token, "D43639000005"));
        } finally {
            StandInCamera.unregister(camera.getDevId());
            BlePeripheral.remove(lock.mac);
        }
    }

    @Test
    public void wifiListsAreReadOnceLocationIsAnsweredAndARefusedCatalogueShowsTheServersMessage() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        // Both Wi-Fi list screens must show no toast while location is refused, then read the scan
        // once the permission is answered.
        for (Class<? extends Activity> type : Arrays.asList(DeviceWifiListActivity.class, DeviceApLineActivity.class)) {
            shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf(wifi).setScanResults(new ArrayList<>()); // what Android gives without the permission
            ShadowToast.reset();
            Activity list = start(type, new Intent(app(), type));
            assertEquals(0, ShadowToast.shownToastCount());
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Guest", "00:11:22:33:44:66", "[ESS]", -60, 2412)));
            ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
            // Answers the screen's own pending request with its request code, so the screen reads
            // the scan results set just above.
            list.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            ListView networks = list.findViewById(type == DeviceApLineActivity.class ? R.id.list_ap_wifi : R.id.list_lan);
            assertEquals(1, networks.getAdapter().getCount());
        }

        loginAs("10500000002");
        // Every request now gets HTTP 200 with a JSON body whose code is 500; the app must show
        // the body's msg.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain ->
                new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("")
                        .body(ResponseBody.create(MediaType.get("application/json"), "{\"code\":500,\"msg\":\"Catalogue busy\"}")).build())
                .build());
        start(DeviceAddActivity.class, new Intent(app(), DeviceAddActivity.class));
        waitFor("the server's message", () -> "Catalogue busy".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * True only when the latest dialog is showing and its txt_message text equals
     * BT_DEVICE_RESETED.
     */
    private static boolean resetAlertShown() {
        if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) {
            return false;
        }
        // Returns false if that dialog has no txt_message view.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt_message);
        return message != null && app().getString(R.string.BT_DEVICE_RESETED).equals(message.getText().toString());
    }
}
