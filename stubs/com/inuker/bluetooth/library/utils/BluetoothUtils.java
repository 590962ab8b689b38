// Replacement for BluetoothKit's BluetoothUtils (com.inuker.bluetooth.library.utils): the adapter state, through
// Android's BluetoothAdapter.
package com.inuker.bluetooth.library.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;

@SuppressLint("MissingPermission")
public class BluetoothUtils {

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.enable();
    }
}
