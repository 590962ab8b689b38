/*
 * Creates one BluetoothClient from the application context on first call and returns the same
 * instance to every later caller, checking twice around the lock.
 */
package com.welvalor.bletools;

import com.inuker.bluetooth.library.BluetoothClient;
import com.welvalor.app.VdoorApplication;

/**
 * Holds the app's one BluetoothClient, made on first use.
 */
public class ClientManager {

    private static BluetoothClient mClient;

    public static BluetoothClient getClient() {
        if (mClient == null) {
            synchronized (ClientManager.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(VdoorApplication.getInstance());
                }
            }
        }
        return mClient;
    }
}
