// Replacement for the EasyLink SDK (io.fogcloud.sdk.easylink), written for this app, on plain UDP. Its own wire format:
// the phone sends the UTF-8 JSON datagram {"ssid": ..., "password": ...} to port PORT of the broadcast address of its
// Wi-Fi network (a.b.c.255 of the phone's Wi-Fi IPv4 address, as the app itself does for the wired hub; 255.255.255.255
// with no Wi-Fi address), every sleeptime ms for runSecond ms. A module that takes the credentials answers, to the
// datagram's source address and port, with the UTF-8 JSON {"FW": ..., "MAC": ..., "MD": ..., "MF": ...}; each module
// (by MAC) is reported once per start, and answers are awaited until stopEasyLink.
package io.fogcloud.sdk.easylink.api;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import io.fogcloud.sdk.easylink.helper.EasyLinkCallBack;
import io.fogcloud.sdk.easylink.helper.EasyLinkParams;

public class EasylinkP2P {

    public static final int PORT = 50000;

    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAILURE = -1;

    private final WifiManager wifiManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile DatagramSocket socket;

    public EasylinkP2P(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The SSID of the Wi-Fi network the phone is on, without quotes. */
    public String getSSID() {
        String ssid = wifiManager.getConnectionInfo().getSSID();
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public void startEasyLink(final EasyLinkParams params, final EasyLinkCallBack callBack) {
        closeSocket();
        final DatagramSocket datagramSocket;
        final byte[] request;
        final InetAddress target;
        try {
            JSONObject json = new JSONObject();
            json.put("ssid", params.ssid);
            json.put("password", params.password);
            request = json.toString().getBytes(StandardCharsets.UTF_8);
            target = InetAddress.getByName(broadcastAddress());
            datagramSocket = new DatagramSocket();
            datagramSocket.setBroadcast(true);
        } catch (JSONException | IOException e) {
            failure(callBack, e);
            return;
        }
        socket = datagramSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Set<String> answered = new HashSet<>();
                long sendUntil = System.currentTimeMillis() + params.runSecond;
                byte[] buffer = new byte[1024];
                try {
                    while (socket == datagramSocket) {
                        boolean sending = System.currentTimeMillis() < sendUntil;
                        if (sending) {
                            datagramSocket.send(new DatagramPacket(request, request.length, target, PORT));
                        }
                        datagramSocket.setSoTimeout(sending ? Math.max(params.sleeptime, 1) : 0);
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        try {
                            datagramSocket.receive(packet);
                        } catch (SocketTimeoutException e) {
                            continue;
                        }
                        final String answer = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                        String mac;
                        try {
                            mac = new JSONObject(answer).optString("MAC");
                        } catch (JSONException e) {
                            continue;
                        }
                        if (answered.add(mac)) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onSuccess(CODE_SUCCESS, answer);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // Closing the socket in stopEasyLink ends the wait as well.
                    if (socket == datagramSocket) {
                        closeSocket();
                        failure(callBack, e);
                    }
                }
            }
        }, "EasylinkP2P").start();
    }

    public void stopEasyLink(final EasyLinkCallBack callBack) {
        closeSocket();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(CODE_SUCCESS, "stop easylink success");
            }
        });
    }

    private void closeSocket() {
        DatagramSocket old = socket;
        socket = null;
        if (old != null) {
            old.close();
        }
    }

    private String broadcastAddress() {
        int ip = wifiManager.getDhcpInfo().ipAddress;
        if (ip == 0) {
            return "255.255.255.255";
        }
        String address = Formatter.formatIpAddress(ip);
        return address.substring(0, address.lastIndexOf('.')) + ".255";
    }

    private void failure(final EasyLinkCallBack callBack, final Exception e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(CODE_FAILURE, String.valueOf(e.getMessage()));
            }
        });
    }
}
