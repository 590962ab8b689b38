// Replacement for BluetoothKit's BleNotifyResponse (com.inuker.bluetooth.library.connect.response): onResponse
// tells whether notifications were turned on, onNotify brings each notified value; both on the main thread.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
