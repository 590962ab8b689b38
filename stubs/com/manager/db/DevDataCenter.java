// Stand-in for the camera vendor's SDK: the devices the SDK has met in this process, by device id.
package com.manager.db;

import java.util.HashMap;
import java.util.Map;

public class DevDataCenter {
    private static DevDataCenter instance;
    private final Map<String, XMDevInfo> devInfos = new HashMap<>();

    public static synchronized DevDataCenter getInstance() {
        if (instance == null) {
            instance = new DevDataCenter();
        }
        return instance;
    }

    /**
     * Null for a device the SDK has not met (logged in, searched or quick-configured).
     */
    public synchronized XMDevInfo getDevInfo(String devId) {
        return devInfos.get(devId);
    }

    public synchronized void addDevInfo(XMDevInfo info) {
        devInfos.put(info.getDevId(), info);
    }
}
