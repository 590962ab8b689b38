// Replacement for the Baidu location SDK (com.baidu.location), written for this app: receives each fix of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {

    /** Called on the main thread. */
    void onReceiveLocation(BDLocation location);
}
