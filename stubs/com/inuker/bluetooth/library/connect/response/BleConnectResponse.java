// Replacement for BluetoothKit's BleConnectResponse (com.inuker.bluetooth.library.connect.response): result of a
// connect, on the main thread; code is BluetoothClient.REQUEST_SUCCESS or REQUEST_FAILED.
package com.inuker.bluetooth.library.connect.response;

public interface BleConnectResponse {
    void onResponse(int code);
}
