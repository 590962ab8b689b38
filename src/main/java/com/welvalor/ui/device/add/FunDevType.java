package com.welvalor.ui.device.add;

/**
 * Device types the camera SDK reports. getTypeStrId() is the number XMDevInfo.getDevType()
 * answers for that type; a device that names no type reports 0, a camera.
 */
public enum FunDevType {
    EE_DEV_CAMERA(0),
    EE_DEV_NORMAL_MONITOR(1),
    EE_DEV_BOUTIQUEROTOT(2),
    EE_DEV_INTELLIGENTSOCKET(3);

    private final int typeStrId;

    FunDevType(int typeStrId) {
        this.typeStrId = typeStrId;
    }

    public int getTypeStrId() {
        return typeStrId;
    }
}
