// Replacement for BluetoothKit's BluetoothClient (com.inuker.bluetooth.library), with only the calls the app
// makes. It reaches the stand-in peripherals of BlePeripheral (a BLE lock is a device); every callback comes
// on the Android main thread.
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {

    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;

    private final Handler mHandler;
    private final Map<String, BlePeripheral> mConnected = new HashMap<>();
    private final Map<String, BleNotifyResponse> mNotifies = new HashMap<>();
    private Object mSearchToken;
    private SearchResponse mSearchResponse;

    public BluetoothClient(Context context) {
        mHandler = new Handler(context.getMainLooper());
    }

    /**
     * Runs the request's scans one after another: each LE scan reports every in-range peripheral
     * once, classic scans find none (the peripherals are BLE only). onSearchStopped comes when the
     * last scan's time is up.
     */
    public void search(SearchRequest request, SearchResponse response) {
        stopSearch();
        Object token = new Object();
        mSearchToken = token;
        mSearchResponse = response;
        mHandler.post(response::onSearchStarted);
        long start = SystemClock.uptimeMillis();
        long delay = 0;
        for (SearchRequest.Task task : request.tasks) {
            if (task.type == SearchRequest.SEARCH_TYPE_BLE) {
                // Unlike BluetoothKit, which scans the radio, each LE task here reports the
                // in-range peripherals of the BlePeripheral registry once, when the task starts;
                // classic tasks report nothing.
                mHandler.postAtTime(() -> {
                    for (BlePeripheral peripheral : BlePeripheral.inRange()) {
                        response.onDeviceFounded(new SearchResult(peripheral.name, peripheral.mac, peripheral.rssi));
                    }
                }, token, start + delay);
            }
            delay += task.duration;
        }
        mHandler.postAtTime(() -> {
            mSearchToken = null;
            response.onSearchStopped();
        }, token, start + delay);
    }

    public void stopSearch() {
        if (mSearchToken != null) {
            mHandler.removeCallbacksAndMessages(mSearchToken);
            mSearchToken = null;
            mHandler.post(mSearchResponse::onSearchCanceled);
        }
    }

    /** Succeeds only for a registered, in-range peripheral. */
    public void connect(String mac, BleConnectResponse response) {
        // Unlike BluetoothKit, this makes no GATT connection: success only means the MAC is
        // registered in BlePeripheral and in range.
        mHandler.post(() -> {
            BlePeripheral peripheral = BlePeripheral.find(mac);
            if (peripheral == null) {
                response.onResponse(REQUEST_FAILED);
                return;
            }
            mConnected.put(peripheral.mac, peripheral);
            peripheral.client = this;
            peripheral.onConnected();
            response.onResponse(REQUEST_SUCCESS);
        });
    }

    public void disconnect(String mac) {
        BlePeripheral peripheral = mConnected.remove(mac.toUpperCase());
        if (peripheral != null && peripheral.client == this) {
            peripheral.client = null;
        }
        mNotifies.keySet().removeIf(key -> key.startsWith(mac.toUpperCase()));
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        mHandler.post(() -> {
            if (linked(mac) == null) {
                response.onResponse(REQUEST_FAILED);
                return;
            }
            mNotifies.put(key(mac, service, character), response);
            response.onResponse(REQUEST_SUCCESS);
        });
    }

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        mHandler.post(() -> {
            BlePeripheral peripheral = linked(mac);
            if (peripheral == null) {
                response.onResponse(REQUEST_FAILED);
                return;
            }
            // Nothing goes over the air: the value is handed to the peripheral's onWrite, and
            // success is reported.
            peripheral.onWrite(service, character, value);
            response.onResponse(REQUEST_SUCCESS);
        });
    }

    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        mHandler.post(() -> {
            BlePeripheral peripheral = linked(mac);
            byte[] data = peripheral == null ? null : peripheral.onRead(service, character);
            response.onResponse(data == null ? REQUEST_FAILED : REQUEST_SUCCESS, data);
        });
    }

    public void readRssi(String mac, BleReadRssiResponse response) {
        mHandler.post(() -> {
            BlePeripheral peripheral = linked(mac);
            if (peripheral == null) {
                response.onResponse(REQUEST_FAILED, 0);
            } else {
                // The RSSI is the peripheral's stored rssi field, not a measured signal.
                response.onResponse(REQUEST_SUCCESS, peripheral.rssi);
            }
        });
    }

    void deliverNotify(String mac, UUID service, UUID character, byte[] value) {
        mHandler.post(() -> {
            BleNotifyResponse response = mNotifies.get(key(mac, service, character));
            if (response != null) {
                response.onNotify(service, character, value);
            }
        });
    }

    private BlePeripheral linked(String mac) {
        BlePeripheral peripheral = mConnected.get(mac.toUpperCase());
        return peripheral != null && peripheral.inRange ? peripheral : null;
    }

    private static String key(String mac, UUID service, UUID character) {
        return mac.toUpperCase() + "/" + service + "/" + character;
    }
}
