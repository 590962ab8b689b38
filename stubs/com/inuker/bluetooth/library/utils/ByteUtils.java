// Replacement for BluetoothKit's ByteUtils (com.inuker.bluetooth.library.utils): bytes as lower-case hex.
package com.inuker.bluetooth.library.utils;

public class ByteUtils {

    /** {0x4c, 0x4b} -> "4c4b"; null -> "". */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }
}
