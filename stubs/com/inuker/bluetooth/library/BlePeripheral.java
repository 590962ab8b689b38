// Stand-in for the BLE radio of BluetoothKit (com.inuker.bluetooth.library): the one registry of stand-in
// peripherals that BluetoothClient can reach. A run adds its stand-in devices here; search reports the
// registered, in-range ones, and connect, write, read and notify go to them.
package com.inuker.bluetooth.library;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in BLE peripheral, and the registry of them by MAC. Subclasses answer writes to their
 * characteristics and send notifications back with {@link #notifyClient}.
 */
public abstract class BlePeripheral {

    private static final Map<String, BlePeripheral> PERIPHERALS = new LinkedHashMap<>();

    public final String name;
    public final String mac;
    public int rssi;
    /** Out of range: not found by search, connect fails, a connected link stops answering. */
    public boolean inRange = true;

    BluetoothClient client;

    public BlePeripheral(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac.toUpperCase();
        this.rssi = rssi;
    }

    public static synchronized void add(BlePeripheral peripheral) {
        PERIPHERALS.put(peripheral.mac, peripheral);
    }

    public static synchronized void remove(String mac) {
        PERIPHERALS.remove(mac.toUpperCase());
    }

    static synchronized BlePeripheral find(String mac) {
        BlePeripheral peripheral = PERIPHERALS.get(mac.toUpperCase());
        return peripheral != null && peripheral.inRange ? peripheral : null;
    }

    static synchronized List<BlePeripheral> inRange() {
        List<BlePeripheral> list = new ArrayList<>();
        for (BlePeripheral peripheral : PERIPHERALS.values()) {
            if (peripheral.inRange) {
                list.add(peripheral);
            }
        }
        return list;
    }

    /** A central connected. */
    protected void onConnected() {
    }

    /** The central wrote value to a characteristic. */
    protected abstract void onWrite(UUID service, UUID character, byte[] value);

    /** The central reads a characteristic; null if there is none. */
    protected byte[] onRead(UUID service, UUID character) {
        return null;
    }

    /** Sends a notification to the connected central, if any. */
    protected void notifyClient(UUID service, UUID character, byte[] value) {
        if (client != null) {
            client.deliverNotify(mac, service, character, value);
        }
    }
}
