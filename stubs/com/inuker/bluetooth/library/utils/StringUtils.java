// Replacement for BluetoothKit's StringUtils (com.inuker.bluetooth.library.utils), with the one call the app makes.
package com.inuker.bluetooth.library.utils;

public class StringUtils {

    /** Not null and not only whitespace. */
    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }
}
