// Replacement for BluetoothKit's BleWriteResponse (com.inuker.bluetooth.library.connect.response): result of a
// write, on the main thread; code is BluetoothClient.REQUEST_SUCCESS or REQUEST_FAILED.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
