// Stand-in for the Wi-Fi module device (the EasyLink Wi-Fi door controller, categories 3 and 7). It listens for the
// EasyLink datagram of io.fogcloud.sdk.easylink.api.EasylinkP2P on UDP port EasylinkP2P.PORT (all local addresses, so
// the app's send to 127.0.0.255 reaches it), keeps the SSID and password it is given, and answers the sender with
// {"FW", "MAC", "MD", "MF"} from its own state. advertise() also announces it as _easylink._tcp.local. over jmdns, with
// a TXT record holding MAC, FW, MD, MF, "Firmware Rev", "Hardware Rev" and Model, for the app's LAN search.
package standin.devices;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import io.fogcloud.sdk.easylink.api.EasylinkP2P;

public class WifiModuleStandIn {

    public static final String SERVICE_TYPE = "_easylink._tcp.local.";

    /** The mDNS instance name; the app reads the text after its '#', e.g. "LKD-OWSL#0A1B". */
    public final String name;
    /** E.g. "C8:93:46:0A:1B:2C". */
    public final String mac;
    /** Firmware version; "WFH" in it makes the app add a category-7 door, else category 3. */
    public final String firmware;
    public final String model;
    public final String hardware;

    private volatile String ssid;
    private volatile String password;
    private volatile DatagramSocket socket;
    private JmDNS jmdns;

    public WifiModuleStandIn(String name, String mac, String firmware, String model, String hardware) {
        this.name = name;
        this.mac = mac;
        this.firmware = firmware;
        this.model = model;
        this.hardware = hardware;
    }

    /** The Wi-Fi credentials the last EasyLink datagram gave it, null before. */
    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    /** Starts answering EasyLink on EasylinkP2P.PORT. */
    public void start() throws IOException {
        final DatagramSocket datagramSocket = new DatagramSocket(null);
        datagramSocket.setReuseAddress(true);
        datagramSocket.bind(new InetSocketAddress(EasylinkP2P.PORT));
        socket = datagramSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                while (socket == datagramSocket) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    try {
                        datagramSocket.receive(packet);
                        JSONObject request = new JSONObject(new String(packet.getData(), 0, packet.getLength(),
                                StandardCharsets.UTF_8));
                        if (!request.has("ssid") || !request.has("password")) {
                            continue;
                        }
                        ssid = request.getString("ssid");
                        password = request.getString("password");
                        byte[] answer = answer().toString().getBytes(StandardCharsets.UTF_8);
                        datagramSocket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                    } catch (JSONException e) {
                        // Not an EasyLink datagram.
                    } catch (IOException e) {
                        break;
                    }
                }
            }
        }, "WifiModuleStandIn").start();
    }

    /** Announces the module over mDNS on the given local address (127.0.0.1 for a run on this machine). */
    public synchronized void advertise(InetAddress address) throws IOException {
        if (jmdns != null) {
            return;
        }
        Map<String, String> txt = new HashMap<>();
        txt.put("MAC", mac);
        txt.put("FW", firmware);
        txt.put("MD", model);
        txt.put("MF", hardware);
        txt.put("Firmware Rev", firmware);
        txt.put("Hardware Rev", hardware);
        txt.put("Model", model);
        jmdns = JmDNS.create(address, name.replace('#', '-'));
        jmdns.registerService(ServiceInfo.create(SERVICE_TYPE, name, EasylinkP2P.PORT, 0, 0, txt));
    }

    public synchronized void stop() {
        DatagramSocket datagramSocket = socket;
        socket = null;
        if (datagramSocket != null) {
            datagramSocket.close();
        }
        if (jmdns != null) {
            try {
                jmdns.close();
            } catch (IOException ignored) {
            }
            jmdns = null;
        }
    }

    private JSONObject answer() throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("FW", firmware);
        answer.put("MAC", mac);
        answer.put("MD", model);
        answer.put("MF", hardware);
        return answer;
    }
}
