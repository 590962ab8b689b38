// Stand-in for the real BLE door lock device (a "VB..." peripheral), which a run can't have. A run registers
// one with BlePeripheral.add(new StandInLock(...)); it answers the frames of com.welvalor.bletools.BleLocker
// (format in BleLocker's comment) from its password, factory flag and lock state.
package com.inuker.bluetooth.library;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class StandInLock extends BlePeripheral {

    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE_CHARACTER = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY_CHARACTER = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID MANUFACTURER_NAME = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");

    private static final byte HEAD = (byte) 0xA5;
    private static final byte CMD_AUTH = 0x01;
    private static final byte CMD_ACTION = 0x02;
    private static final byte CMD_STA = 0x03;
    private static final byte CMD_PASSWD = 0x04;

    /** Lock states, as the ACTION codes: 0 closed, 1 open, 2 stop, 3 locked. */
    public static final int CLOSED = 0;
    public static final int OPEN = 1;
    public static final int STOP = 2;
    public static final int LOCKED = 3;

    public String password;
    /** In factory state (never set up); cleared when the password is changed. */
    public boolean factory;
    public int state;
    public String manufacturer = "StandIn";
    private boolean authed;

    /** name should start with "VB" for the app to list it. */
    public StandInLock(String name, String mac, String password, boolean factory, int state) {
        super(name, mac, -60);
        this.password = password;
        this.factory = factory;
        this.state = state;
    }

    @Override
    protected void onConnected() {
        authed = false;
    }

    @Override
    protected void onWrite(UUID service, UUID character, byte[] value) {
        if (!SERVICE.equals(service) || !WRITE_CHARACTER.equals(character)
                || value.length < 3 || value[0] != HEAD || value.length != 3 + value[2]) {
            return;
        }
        String data = new String(value, 3, value[2], StandardCharsets.US_ASCII);
        byte cmd = value[1];
        if (cmd == CMD_AUTH) {
            authed = data.equals(password);
            answer(CMD_AUTH, authed ? 0 : 1);
        } else if (!authed) {
            answer(CMD_AUTH, 1);
        } else if (cmd == CMD_ACTION && value[2] == 1) {
            int code = value[3];
            // Locked: only stop (unlock) and lock move it.
            if (code >= CLOSED && code <= LOCKED && (state != LOCKED || code == STOP || code == LOCKED)) {
                state = code;
            }
            answer(CMD_ACTION, state);
        } else if (cmd == CMD_STA) {
            answer(CMD_STA, factory ? 1 : 0, state);
        } else if (cmd == CMD_PASSWD && data.length() > 0) {
            password = data;
            factory = false;
            answer(CMD_PASSWD, 0);
        }
    }

    @Override
    protected byte[] onRead(UUID service, UUID character) {
        if (DEVICE_INFO_SERVICE.equals(service) && MANUFACTURER_NAME.equals(character)) {
            return manufacturer.getBytes(StandardCharsets.US_ASCII);
        }
        return null;
    }

    private void answer(byte cmd, int... data) {
        byte[] frame = new byte[3 + data.length];
        frame[0] = HEAD;
        frame[1] = cmd;
        frame[2] = (byte) data.length;
        for (int i = 0; i < data.length; i++) {
            frame[3 + i] = (byte) data[i];
        }
        notifyClient(SERVICE, NOTIFY_CHARACTER, frame);
    }
}
