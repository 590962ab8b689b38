/*
 * Pairs each status BleLocker reports with a fixed number and an English message. The numbers run
 * from 0 to 13 in declaration order.
 */
package com.welvalor.bletools;

/**
 * The status BleLocker hands to each IBleLockerListener callback: an id and a message.
 */
public enum BleLockerStatus {
    SUCCESS(0, "success"),
    FAILED(1, "failed"),
    CONNECTED(2, "connected"),
    CONNECT_FAILED(3, "connect failed"),
    DISCONNECTED(4, "disconnected"),
    READY(5, "ready"),
    PASSWD_ERROR(6, "password error"),
    CLOSED(7, "closed"),
    OPENED(8, "opened"),
    STOPED(9, "stopped"),
    LOCKED(10, "locked"),
    UNLOCKED(11, "unlocked"),
    RESETTED(12, "factory state"),
    NORMAL(13, "set up");

    /**
     * As declared, this equals ordinal() for each constant; inserting a constant in the middle
     * would make the two differ.
     */
    private final int mStatusId;
    private final String mStatusMsg;

    BleLockerStatus(int statusId, String statusMsg) {
        mStatusId = statusId;
        mStatusMsg = statusMsg;
    }

    public int getSatusId() {
        return mStatusId;
    }

    public String getmStatusMsg() {
        return mStatusMsg;
    }
}
