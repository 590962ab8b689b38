// Replacement for the EasyLink SDK (io.fogcloud.sdk.easylink), written for this app: what EasylinkP2P sends to the module.
package io.fogcloud.sdk.easylink.helper;

public class EasyLinkParams {
    public String ssid;
    public String password;
    /** Pause between two sends, in ms. */
    public int sleeptime;
    /** How long to keep sending, in ms. */
    public int runSecond;
}
