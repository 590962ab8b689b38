// Replacement for BluetoothKit's BleReadResponse (com.inuker.bluetooth.library.connect.response): result of a
// characteristic read, on the main thread; code is BluetoothClient.REQUEST_SUCCESS or REQUEST_FAILED.
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
