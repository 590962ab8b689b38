package com.welvalor.bletools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.inuker.bluetooth.library.BlePeripheral;
import com.inuker.bluetooth.library.StandInLock;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.welvalor.AppTestBase;
import com.welvalor.bean.Bluetooth;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;

/**
 * BleLocker's frames (A5 CMD LEN DATA) both ways, a refused password and the end of a link.
 */
public class BleLockerTest extends AppTestBase {

    /** The listener's callbacks as "name [arguments after the bean]", less notify and write success. */
    private final List<String> events = new ArrayList<>();

    @Test
    public void buildsCommandFramesAndParsesTheAnswers() {
        Probe probe = new Probe("C0:FF:EE:11:01:01");
        Bluetooth bt = bluetooth(probe.mac, "pw1234");
        BleLocker locker = new BleLocker(bt, false, 800, listener()).setmNoRssi(true);
        locker.connect();
        // Connecting makes the locker write its auth frame first; the probe answers it by hand on
        // the next line, after which getIsReday turns true.
        waitFor("auth frame", () -> probe.written.size() == 1);
        probe.answer(0xA5, 1, 1, 0);
        waitFor("ready", locker::getIsReday);
        locker.open();
        locker.close();
        locker.stop();
        locker.lock();
        locker.sta();
        locker.changePassword("ab");
        waitFor("commands", () -> probe.written.size() == 7);
        // Each frame is A5, command, length, data. Auth is command 1 with the six bytes of pw1234.
        // Open, close, stop and lock are command 2 with one data byte of 1, 0, 2 and 3. sta is
        // command 3 with no data, and changePassword is command 4 with the two bytes of ab.
        assertEquals(Arrays.asList("a50106707731323334", "a5020101", "a5020100", "a5020102", "a5020103", "a50300", "a504026162"),
                probe.written);

        // Drops the callbacks from the auth exchange so only the answers below are compared.
        events.clear();
        probe.answer(0xA5, 3, 2, 1, 3);      // factory state, locked
        probe.answer(0xA5, 2, 1, 2);         // stopped: no longer locked
        probe.answer(0x5A, 2, 1, 1);         // not a frame
        probe.answer(0xA5, 2, 0);            // too short
        probe.answer(0xA5, 4, 1, 0);         // password changed
        waitFor("answers", () -> events.contains("onPasswordChanged [SUCCESS]"));
        // One state frame gives both onLock and onResetted; the frame with the wrong first byte
        // and the short one give nothing.
        assertEquals(Arrays.asList("onLock [LOCKED]", "onResetted [1, RESETTED]", "onStoped [STOPED]",
                "onLock [UNLOCKED]", "onPasswordChanged [SUCCESS]"), events);
        // A successful password-change answer also sets the bean's password to the new value.
        assertEquals("ab", bt.password);
    }

    @Test
    public void wrongPasswordIsRefusedAndCommandsDoNothing() {
        StandInLock lock = new StandInLock("VB0002", "C0:FF:EE:11:01:02", "right1", false, StandInLock.CLOSED);
        BlePeripheral.add(lock);
        BleLocker locker = new BleLocker(bluetooth(lock.mac, "wrong1"), false, 800, listener()).setmNoRssi(true);
        locker.connect();
        waitFor("refused", () -> events.contains("onPasswdError [PASSWD_ERROR]"));
        assertFalse(locker.getIsReday());
        events.clear();
        locker.open();
        // Commands after a refused auth give onPasswdError again, and the lock's state does not
        // change.
        waitFor("answer", () -> events.contains("onPasswdError [PASSWD_ERROR]"));
        assertEquals(StandInLock.CLOSED, lock.state);
        assertFalse(events.contains("onOpened [OPENED]"));
    }

    @Test
    public void disconnectEndsTheLink() {
        StandInLock lock = new StandInLock("VB0003", "C0:FF:EE:11:01:03", "abc123", false, StandInLock.CLOSED);
        BlePeripheral.add(lock);
        BleLocker locker = new BleLocker(bluetooth(lock.mac, "abc123"), false, 800, listener()).setmNoRssi(true);
        locker.connect();
        waitFor("ready", locker::getIsReday);
        locker.disconnect();
        // Checked without waiting, so disconnect has reported onDisconnected by the time it
        // returns.
        assertTrue(events.contains("onDisconnected [DISCONNECTED]"));
        assertFalse(locker.getIsReday());
        locker.open();
        waitFor("write", () -> events.contains("onBleWriteResponse [FAILED]"));
        assertEquals(StandInLock.CLOSED, lock.state);
    }

    private static Bluetooth bluetooth(String mac, String password) {
        Bluetooth bt = new Bluetooth();
        bt.mac = mac;
        bt.password = password;
        return bt;
    }

    private BleLocker.IBleLockerListener listener() {
        return (BleLocker.IBleLockerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BleLocker.IBleLockerListener.class}, (proxy, method, args) -> {
                    // args[0] is left out, so onLock(bean, LOCKED) is recorded as onLock [LOCKED].
                    String event = method.getName() + " " + Arrays.toString(Arrays.copyOfRange(args, 1, args.length));
                    if (!method.getName().equals("onBleNotifyResponse") && !event.equals("onBleWriteResponse [SUCCESS]")) {
                        events.add(event);
                    }
                    return null;
                });
    }

    /** A peripheral that keeps what the app writes (in hex) and sends back the frames a test gives. */
    private static class Probe extends BlePeripheral {
        final List<String> written = new ArrayList<>();

        Probe(String mac) {
            super("VB" + mac, mac, -50);
            BlePeripheral.add(this);
        }

        @Override
        protected void onWrite(UUID service, UUID character, byte[] value) {
            // Any write to another characteristic fails the test from inside the peripheral.
            assertEquals(BleLocker.WRITE_CHARACTER, character);
            written.add(ByteUtils.byteToString(value));
        }

        void answer(int... frame) {
            byte[] bytes = new byte[frame.length];
            for (int i = 0; i < frame.length; i++) {
                // The cast keeps the low eight bits, so 0xA5 is stored as the byte -91.
                bytes[i] = (byte) frame[i];
            }
            notifyClient(BleLocker.SERVICE, BleLocker.NOTIFY_CHARACTER, bytes);
        }
    }
}
