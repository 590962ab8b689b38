// Stand-in for the wired hub device (category 6). It answers the app's UDP exchange (com.welvalor.udp.Udpthread in
// DeviceSreachActivity) from its own MAC on UDP port 2453 (all local addresses, so the app's broadcast to 127.0.0.255
// reaches it when the phone's Wi-Fi address is 127.0.0.1):
//   app -> "SCA" + phone IP (4 bytes) + 0x16 0x16      hub -> "D1" + that IP (4 bytes) + MAC (6 bytes)
//   app -> "BIND" + hub IP (4 bytes) + "LKD.CN"        hub -> "D2" + that IP (4 bytes) + MAC (6 bytes)
//   app -> "OK"                                         the hub is bound to the sender
package standin.devices;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class WiredHubStandIn {

    public static final int PORT = 2453;

    /** Twelve hex digits, e.g. "A1B2C3D4E5F6". */
    public final String mac;

    private final byte[] macBytes;
    private volatile DatagramSocket socket;
    private volatile SocketAddress binding;
    private volatile SocketAddress boundTo;

    public WiredHubStandIn(String mac) {
        this.mac = mac.replace(":", "").toUpperCase();
        macBytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            macBytes[i] = (byte) Integer.parseInt(this.mac.substring(i * 2, i * 2 + 2), 16);
        }
    }

    /** The address that finished the exchange with "OK", null before. */
    public SocketAddress getBoundTo() {
        return boundTo;
    }

    public void start() throws IOException {
        final DatagramSocket datagramSocket = new DatagramSocket(null);
        datagramSocket.setReuseAddress(true);
        datagramSocket.bind(new InetSocketAddress(PORT));
        socket = datagramSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[256];
                while (socket == datagramSocket) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        datagramSocket.receive(packet);
                        byte[] answer = answer(Arrays.copyOf(packet.getData(), packet.getLength()),
                                packet.getSocketAddress());
                        if (answer != null) {
                            datagramSocket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                        }
                    } catch (IOException e) {
                        break;
                    }
                }
            }
        }, "WiredHubStandIn").start();
    }

    public void stop() {
        DatagramSocket datagramSocket = socket;
        socket = null;
        if (datagramSocket != null) {
            datagramSocket.close();
        }
    }

    private byte[] answer(byte[] data, SocketAddress from) {
        if (data.length == 9 && startsWith(data, "SCA") && data[7] == 0x16 && data[8] == 0x16) {
            return reply("D1", Arrays.copyOfRange(data, 3, 7));
        }
        if (data.length == 14 && startsWith(data, "BIND")
                && "LKD.CN".equals(new String(data, 8, 6, StandardCharsets.US_ASCII))) {
            binding = from;
            return reply("D2", Arrays.copyOfRange(data, 4, 8));
        }
        if (data.length == 2 && startsWith(data, "OK") && from.equals(binding)) {
            boundTo = from;
        }
        return null;
    }

    private byte[] reply(String head, byte[] ip) {
        byte[] reply = new byte[2 + 4 + 6];
        System.arraycopy(head.getBytes(StandardCharsets.US_ASCII), 0, reply, 0, 2);
        System.arraycopy(ip, 0, reply, 2, 4);
        System.arraycopy(macBytes, 0, reply, 6, 6);
        return reply;
    }

    private static boolean startsWith(byte[] data, String head) {
        byte[] bytes = head.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < bytes.length; i++) {
            if (data[i] != bytes[i]) {
                return false;
            }
        }
        return true;
    }
}
