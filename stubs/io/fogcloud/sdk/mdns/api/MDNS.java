// Replacement for the EasyLink SDK's mDNS search (io.fogcloud.sdk.mdns), written for this app: browses a service type on
// the phone's Wi-Fi address with org.jmdns:jmdns and reports the resolved services to a SearchDeviceCallBack.
package io.fogcloud.sdk.mdns.api;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import io.fogcloud.sdk.mdns.helper.SearchDeviceCallBack;

public class MDNS {

    private static final int CODE_SUCCESS = 0;
    private static final int CODE_FAILURE = -1;

    private final WifiManager wifiManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InetAddress address;
    private Search search;

    public MDNS(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        updateMessage();
    }

    /** Reads the phone's Wi-Fi address again; the next search listens on it (on every interface when there is none). */
    public void updateMessage() {
        android.net.DhcpInfo dhcp = wifiManager.getDhcpInfo();
        int ip = dhcp == null ? 0 : dhcp.ipAddress;
        try {
            address = ip == 0 ? null : InetAddress.getByName(Formatter.formatIpAddress(ip));
        } catch (IOException e) {
            address = null;
        }
    }

    public void startSearchDevices(String serviceName, SearchDeviceCallBack callBack) {
        if (search != null) {
            search.close();
        }
        search = new Search(serviceName, callBack, address);
        search.start();
    }

    public void stopSearchDevices(final SearchDeviceCallBack callBack) {
        if (search != null) {
            search.close();
            search = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(CODE_SUCCESS, "stop search devices success");
            }
        });
    }

    private class Search implements ServiceListener {
        private final String serviceName;
        private final SearchDeviceCallBack callBack;
        private final InetAddress bindAddress;
        private final Map<String, JSONObject> devices = new LinkedHashMap<>();
        private JmDNS jmdns;
        private boolean closed;

        Search(String serviceName, SearchDeviceCallBack callBack, InetAddress bindAddress) {
            this.serviceName = serviceName;
            this.callBack = callBack;
            this.bindAddress = bindAddress;
        }

        void start() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JmDNS dns = bindAddress == null ? JmDNS.create() : JmDNS.create(bindAddress);
                        synchronized (Search.this) {
                            if (closed) {
                                closeLater(dns);
                                return;
                            }
                            jmdns = dns;
                        }
                        dns.addServiceListener(serviceName, Search.this);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(CODE_SUCCESS, "start search devices success");
                            }
                        });
                    } catch (final IOException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(CODE_FAILURE, String.valueOf(e.getMessage()));
                            }
                        });
                    }
                }
            }, "MDNS-search").start();
        }

        synchronized void close() {
            closed = true;
            if (jmdns != null) {
                jmdns.removeServiceListener(serviceName, this);
                closeLater(jmdns);
                jmdns = null;
            }
        }

        private void closeLater(final JmDNS dns) {
            // Closing announces the goodbye and waits for it, so it stays off the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        dns.close();
                    } catch (IOException ignored) {
                    }
                }
            }, "MDNS-close").start();
        }

        @Override
        public void serviceAdded(ServiceEvent event) {
            event.getDNS().requestServiceInfo(event.getType(), event.getName());
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {
            synchronized (this) {
                if (devices.remove(event.getName()) == null) {
                    return;
                }
            }
            report();
        }

        @Override
        public void serviceResolved(ServiceEvent event) {
            ServiceInfo info = event.getInfo();
            Enumeration<String> keys = info.getPropertyNames();
            // jmdns resolves in steps; a service counts once its TXT record is in.
            if (!keys.hasMoreElements()) {
                return;
            }
            JSONObject device = new JSONObject();
            try {
                device.put("Name", info.getName());
                Inet4Address[] addresses = info.getInet4Addresses();
                device.put("IP", addresses.length > 0 ? addresses[0].getHostAddress() : "");
                device.put("Port", info.getPort());
                while (keys.hasMoreElements()) {
                    String key = keys.nextElement();
                    device.put(key, info.getPropertyString(key));
                }
            } catch (JSONException e) {
                return;
            }
            synchronized (this) {
                devices.put(info.getName(), device);
            }
            report();
        }

        private void report() {
            final JSONArray found;
            synchronized (this) {
                if (closed) {
                    return;
                }
                found = new JSONArray(new ArrayList<>(devices.values()));
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onDevicesFind(CODE_SUCCESS, found);
                }
            });
        }
    }
}
