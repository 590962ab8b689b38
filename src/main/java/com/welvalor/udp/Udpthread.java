package com.welvalor.udp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * UDP on a local port with broadcast enabled. Received datagrams are handed to the listener on
 * the main thread as "[ip:port]" followed by the payload, as upper-case hex when RHex is set;
 * SendData sends to the remote address and port, taking hex text when SHex is set.
 */
public class Udpthread {

    private static final String TAG = "Udpthread";

    public interface ReivceUpdData {
        void onReivce(String str);
    }

    private final ReivceUpdData reivceUpdData;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String remoteIP;
    private int remotePort;
    private int localPort = 2222;
    private boolean rHex;
    private boolean sHex;
    private volatile DatagramSocket socket;

    public Udpthread(ReivceUpdData reivceUpdData) {
        this.reivceUpdData = reivceUpdData;
    }

    public void setRemoteIP(String remoteIP) {
        this.remoteIP = remoteIP;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public void setRHex(boolean rHex) {
        this.rHex = rHex;
    }

    public void setSHex(boolean sHex) {
        this.sHex = sHex;
    }

    /**
     * Binds the local port and starts receiving. False when the port cannot be bound.
     */
    public boolean ConnectSocket() {
        DisConnectSocket();
        try {
            DatagramSocket datagramSocket = new DatagramSocket(null);
            datagramSocket.setReuseAddress(true);
            datagramSocket.setBroadcast(true);
            datagramSocket.bind(new InetSocketAddress(localPort));
            socket = datagramSocket;
        } catch (SocketException e) {
            Log.e(TAG, "bind " + localPort, e);
            return false;
        }
        final DatagramSocket datagramSocket = socket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                while (socket == datagramSocket) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        datagramSocket.receive(packet);
                    } catch (IOException e) {
                        // DisConnectSocket closes the socket, which ends the wait.
                        break;
                    }
                    String data = rHex ? toHex(packet.getData(), packet.getLength())
                            : new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                    final String str = "[" + packet.getAddress().getHostAddress() + ":" + packet.getPort() + "]" + data;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reivceUpdData.onReivce(str);
                        }
                    });
                }
            }
        }, TAG).start();
        return true;
    }

    /**
     * Sends to the remote address; does nothing while not connected. Runs the send on the calling
     * thread, so call it off the main thread.
     */
    public void SendData(String data) {
        DatagramSocket datagramSocket = socket;
        if (datagramSocket == null) {
            return;
        }
        byte[] bytes = sHex ? fromHex(data) : data.getBytes(StandardCharsets.UTF_8);
        try {
            datagramSocket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(remoteIP), remotePort));
        } catch (IOException e) {
            Log.e(TAG, "send to " + remoteIP + ":" + remotePort, e);
        }
    }

    public void DisConnectSocket() {
        DatagramSocket datagramSocket = socket;
        socket = null;
        if (datagramSocket != null) {
            datagramSocket.close();
        }
    }

    private static String toHex(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        String digits = hex.replaceAll("\\s", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    @Override
    public String toString() {
        return "Udpthread{local=" + localPort + ", remote=" + remoteIP + ":" + remotePort
                + ", RHex=" + rHex + ", SHex=" + sHex + "}";
    }
}
