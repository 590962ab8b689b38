// Replacement for the EasyLink SDK's mDNS search (io.fogcloud.sdk.mdns), written for this app: the results of MDNS; every
// method is called on the main thread and does nothing unless overridden.
package io.fogcloud.sdk.mdns.helper;

import org.json.JSONArray;

public class SearchDeviceCallBack {

    /** The search started or stopped. */
    public void onSuccess(int code, String message) {
    }

    /** The search could not start. */
    public void onFailure(int code, String message) {
    }

    /**
     * Every service found so far, one JSON object each: "Name" (the instance name), "IP", "Port",
     * and each key of the service's TXT record with its value.
     */
    public void onDevicesFind(int code, JSONArray deviceInfo) {
    }
}
