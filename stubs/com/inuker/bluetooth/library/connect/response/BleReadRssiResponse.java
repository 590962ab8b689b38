// Replacement for BluetoothKit's BleReadRssiResponse (com.inuker.bluetooth.library.connect.response): result of
// an RSSI read, on the main thread; code is BluetoothClient.REQUEST_SUCCESS or REQUEST_FAILED.
package com.inuker.bluetooth.library.connect.response;

public interface BleReadRssiResponse {
    void onResponse(int code, int rssi);
}
