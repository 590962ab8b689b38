/*
 * Runs a lock session as a chain of asynchronous steps. connect() opens the link, turns on
 * notifications, writes the AUTH frame, and only then reports onConnected and, unless disabled,
 * reads the RSSI. Every later command goes through send(), which builds the frame and writes it.
 * The lock's replies arrive as notifications, which onFrame parses and dispatches by command byte.
 * Readiness, the last known lock state and a pending new password are kept between a command and
 * its answer. The command methods write at once and do not wait for readiness.
 */
package com.welvalor.bletools;

import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleReadRssiResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.welvalor.bean.Bluetooth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Drives one BLE door lock through ClientManager's client. It keeps the Bluetooth bean by
 * reference and hands it back in every listener callback; the callbacks come on the main thread.
 * On connect it turns on notifications and authenticates with the bean's password.
 *
 * Frame format, both ways: A5 CMD LEN DATA[LEN]. The app writes to 6e400002 of the UART service
 * 6e400001; the lock answers with the same CMD by notification on 6e400003.
 * <pre>
 * CMD         app sends                 lock answers
 * 01 AUTH     password (ASCII)          result: 0 accepted, 1 refused (also its answer to any
 *                                       other command before AUTH is accepted)
 * 02 ACTION   0 close, 1 open,          its state after the command, same codes (a locked
 *             2 stop, 3 lock            lock stays locked on open or close)
 * 03 STA      -                         factory flag (1 = factory state), state
 * 04 PASSWD   new password (ASCII)      result: 0 changed, 1 refused
 * 05 HEART    -                         nothing
 * </pre>
 * Device info: the manufacturer name, ASCII, read from characteristic 2a29 of the Device
 * Information service 180a.
 */
public class BleLocker {

    /**
     * Commands are written to, and answers come from, characteristics of this one service.
     */
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_CHARACTER = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_CHARACTER = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MANUFACTURER_NAME = UUID.fromString("00002a29-0000-1000-8000-00805f9b34fb");

    /**
     * onFrame drops any notification whose first byte is not HEAD.
     */
    public static final byte HEAD = (byte) 0xA5;
    public static final byte CMD_AUTH = 0x01;
    public static final byte CMD_ACTION = 0x02;
    public static final byte CMD_STA = 0x03;
    public static final byte CMD_PASSWD = 0x04;
    public static final byte CMD_HEART = 0x05;

    /**
     * The ACTION data byte and the state byte the lock answers with use these same codes, so
     * onState compares the answer against them.
     */
    public static final byte CLOSE = 0;
    public static final byte OPEN = 1;
    public static final byte STOP = 2;
    public static final byte LOCK = 3;

    private final Bluetooth mBluetooth;
    private final boolean mHeartBeat;
    private final int mHeartBeatMs;
    private final IBleLockerListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mNoRssi;
    /**
     * Only onFrame (on an AUTH answer) and disconnect() change this flag.
     */
    private boolean mIsReday;
    /**
     * The last known lock state, set from an ACTION or STA answer. onState compares the old and
     * new values to report UNLOCKED when the lock leaves the locked state.
     */
    private boolean mLocked;
    /**
     * Kept from changePassword until the PASSWD answer arrives, so that a 0 result can store it in
     * the bean. A second call before that answer overwrites it.
     */
    private String mNewPassword;

    /**
     * @param heartBeat   send a heart-beat frame every heartBeatMs while the lock is ready
     * @param heartBeatMs heart-beat period in ms
     */
    public BleLocker(Bluetooth bluetooth, boolean heartBeat, int heartBeatMs, IBleLockerListener listener) {
        // The bean is held by reference, so a password stored after a successful PASSWD answer is
        // visible through the caller's object.
        mBluetooth = bluetooth;
        mHeartBeat = heartBeat;
        mHeartBeatMs = heartBeatMs;
        mListener = listener;
    }

    /**
     * true: don't read the RSSI after connecting (no onGetRssi).
     */
    public BleLocker setmNoRssi(boolean noRssi) {
        mNoRssi = noRssi;
        return this;
    }

    public boolean getIsReday() {
        return mIsReday;
    }

    public void connect() {
        final BluetoothClient client = ClientManager.getClient();
        client.connect(mBluetooth.mac, new BleConnectResponse() {
            @Override
            public void onResponse(int code) {
                // On a failed connection, no notify or AUTH is attempted; the listener only gets
                // CONNECT_FAILED.
                if (code != BluetoothClient.REQUEST_SUCCESS) {
                    mListener.onDisconnected(mBluetooth, BleLockerStatus.CONNECT_FAILED);
                    return;
                }
                // Notifications must be on before AUTH is written, or the lock's AUTH answer would
                // be missed and onReday would never come.
                client.notify(mBluetooth.mac, SERVICE, NOTIFY_CHARACTER, new BleNotifyResponse() {
                    @Override
                    public void onNotify(UUID service, UUID character, byte[] value) {
                        onFrame(value);
                    }

                    @Override
                    public void onResponse(int code) {
                        if (code != BluetoothClient.REQUEST_SUCCESS) {
                            // The link is up but no answers could be received, so it is closed
                            // before CONNECT_FAILED is reported.
                            client.disconnect(mBluetooth.mac);
                            mListener.onDisconnected(mBluetooth, BleLockerStatus.CONNECT_FAILED);
                            return;
                        }
                        // AUTH goes out first, so a command sent from onConnected follows it.
                        send(CMD_AUTH, mBluetooth.password.getBytes(StandardCharsets.US_ASCII));
                        // onConnected fires as soon as the AUTH write is issued, before the lock
                        // answers; only onReday says the password was accepted.
                        mListener.onConnected(mBluetooth, BleLockerStatus.CONNECTED);
                        if (!mNoRssi) {
                            client.readRssi(mBluetooth.mac, new BleReadRssiResponse() {
                                @Override
                                public void onResponse(int code, int rssi) {
                                    mListener.onGetRssi(mBluetooth, rssi, status(code));
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * The flag and the heart beat are cleared before the client disconnects, so no heart-beat
     * frame is written after the call. DISCONNECTED is reported here directly, whatever the client
     * does next.
     */
    public void disconnect() {
        mIsReday = false;
        mHandler.removeCallbacks(mHeartBeatTask);
        ClientManager.getClient().disconnect(mBluetooth.mac);
        mListener.onDisconnected(mBluetooth, BleLockerStatus.DISCONNECTED);
    }

    /**
     * The state the lock ends in comes back later through onFrame and onState, not from this call.
     */
    public void open() {
        send(CMD_ACTION, new byte[]{OPEN});
    }

    public void close() {
        send(CMD_ACTION, new byte[]{CLOSE});
    }

    public void stop() {
        send(CMD_ACTION, new byte[]{STOP});
    }

    public void lock() {
        send(CMD_ACTION, new byte[]{LOCK});
    }

    /**
     * Asks for the factory flag (onResetted) and the lock state (onLock).
     */
    public void sta() {
        // STA carries no data, so the frame is A5 03 00.
        send(CMD_STA, new byte[0]);
    }

    public void changePassword(String password) {
        // Stored before the write, so the answer finds it whenever the notification arrives.
        mNewPassword = password;
        send(CMD_PASSWD, password.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Reads the manufacturer name (ASCII bytes).
     */
    public void readDeviceInfo(final BleReadResponse response) {
        ClientManager.getClient().read(mBluetooth.mac, DEVICE_INFO_SERVICE, MANUFACTURER_NAME, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                // The listener is told first and the caller's response second; both get the raw
                // bytes.
                mListener.onBleReadResponse(mBluetooth, data, status(code));
                response.onResponse(code, data);
            }
        });
    }

    private void send(byte cmd, byte[] data) {
        // The frame is the data plus three header bytes. Example: open() passes {1}, giving A5 02
        // 01 01, four bytes in all.
        byte[] frame = new byte[3 + data.length];
        frame[0] = HEAD;
        frame[1] = cmd;
        // LEN is a single byte, so the length only matches for data of up to 255 bytes.
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        // The write response only says whether the write went out; the lock's reply comes
        // separately as a notification.
        ClientManager.getClient().write(mBluetooth.mac, SERVICE, WRITE_CHARACTER, frame, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                mListener.onBleWriteResponse(mBluetooth, status(code));
            }
        });
    }

    private void onFrame(byte[] value) {
        // Every notification is handed to the listener as text before any check, including frames
        // that are dropped just below.
        mListener.onBleNotifyResponse(mBluetooth, ByteUtils.byteToString(value), BleLockerStatus.SUCCESS);
        // Every answer handled below reads value[3], the first data byte, so at least four bytes
        // are required. LEN itself is not compared with the real length.
        if (value.length < 4 || value[0] != HEAD) {
            return;
        }
        switch (value[1]) {
            case CMD_AUTH:
                if (value[3] == 0) {
                    mIsReday = true;
                    mListener.onReday(mBluetooth, BleLockerStatus.READY);
                    if (mHeartBeat) {
                        // Any pending heart beat is removed before posting, so repeated AUTH
                        // answers don't start a second timer.
                        mHandler.removeCallbacks(mHeartBeatTask);
                        mHandler.postDelayed(mHeartBeatTask, mHeartBeatMs);
                    }
                } else {
                    mIsReday = false;
                    mListener.onPasswdError(mBluetooth, BleLockerStatus.PASSWD_ERROR);
                }
                break;
            case CMD_ACTION:
                onState(value[3]);
                break;
            case CMD_STA:
                // A STA answer needs two data bytes. Example: A5 03 02 00 03 gives onLock LOCKED,
                // then onResetted with 0 and NORMAL.
                if (value.length < 5) {
                    return;
                }
                // Only the LOCK code counts as locked; any other state byte counts as unlocked.
                mLocked = value[4] == LOCK;
                mListener.onLock(mBluetooth, mLocked ? BleLockerStatus.LOCKED : BleLockerStatus.UNLOCKED);
                mListener.onResetted(mBluetooth, value[3], value[3] == 1 ? BleLockerStatus.RESETTED : BleLockerStatus.NORMAL);
                break;
            case CMD_PASSWD:
                if (value[3] == 0) {
                    // Stored in the shared bean, so a later connect() authenticates with the new
                    // password.
                    mBluetooth.password = mNewPassword;
                    mListener.onPasswordChanged(mBluetooth, BleLockerStatus.SUCCESS);
                } else {
                    mListener.onPasswordChanged(mBluetooth, BleLockerStatus.FAILED);
                }
                break;
            default:
                break;
        }
    }

    private void onState(byte state) {
        // The old value is taken before the update. Example: mLocked is true and the answer is 1,
        // so onOpened fires and then onLock UNLOCKED. If the answer is 3, only onLock LOCKED
        // fires. An unknown byte fires no state callback but still clears mLocked, and UNLOCKED
        // follows if the lock was locked.
        boolean wasLocked = mLocked;
        mLocked = state == LOCK;
        switch (state) {
            case CLOSE:
                mListener.onClosed(mBluetooth, BleLockerStatus.CLOSED);
                break;
            case OPEN:
                mListener.onOpened(mBluetooth, BleLockerStatus.OPENED);
                break;
            case STOP:
                mListener.onStoped(mBluetooth, BleLockerStatus.STOPED);
                break;
            case LOCK:
                mListener.onLock(mBluetooth, BleLockerStatus.LOCKED);
                break;
            default:
                break;
        }
        if (wasLocked && !mLocked) {
            mListener.onLock(mBluetooth, BleLockerStatus.UNLOCKED);
        }
    }

    /**
     * The task reposts itself every mHeartBeatMs until disconnect() removes it. onHeartBeatting
     * means the frame was issued, since the lock answers nothing to HEART.
     */
    private final Runnable mHeartBeatTask = new Runnable() {
        @Override
        public void run() {
            send(CMD_HEART, new byte[0]);
            mListener.onHeartBeatting(mBluetooth, BleLockerStatus.SUCCESS);
            mHandler.postDelayed(this, mHeartBeatMs);
        }
    };

    /**
     * Any code other than REQUEST_SUCCESS becomes FAILED.
     */
    private static BleLockerStatus status(int code) {
        return code == BluetoothClient.REQUEST_SUCCESS ? BleLockerStatus.SUCCESS : BleLockerStatus.FAILED;
    }

    public interface IBleLockerListener {
        void onPasswordChanged(Bluetooth bluetooth, BleLockerStatus status);

        void onOpened(Bluetooth bluetooth, BleLockerStatus status);

        void onClosed(Bluetooth bluetooth, BleLockerStatus status);

        void onStoped(Bluetooth bluetooth, BleLockerStatus status);

        void onLock(Bluetooth bluetooth, BleLockerStatus status);

        void onBleReadResponse(Bluetooth bluetooth, byte[] data, BleLockerStatus status);

        void onBleWriteResponse(Bluetooth bluetooth, BleLockerStatus status);

        void onBleNotifyResponse(Bluetooth bluetooth, String data, BleLockerStatus status);

        void onConnected(Bluetooth bluetooth, BleLockerStatus status);

        void onDisconnected(Bluetooth bluetooth, BleLockerStatus status);

        void onHeartBeatting(Bluetooth bluetooth, BleLockerStatus status);

        void onReday(Bluetooth bluetooth, BleLockerStatus status);

        void onGetRssi(Bluetooth bluetooth, int rssi, BleLockerStatus status);

        void onPasswdError(Bluetooth bluetooth, BleLockerStatus status);

        void onResetted(Bluetooth bluetooth, int type, BleLockerStatus status);
    }
}
