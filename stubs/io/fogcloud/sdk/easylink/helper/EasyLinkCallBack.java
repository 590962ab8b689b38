// Replacement for the EasyLink SDK (io.fogcloud.sdk.easylink), written for this app: the results of EasylinkP2P.
package io.fogcloud.sdk.easylink.helper;

public interface EasyLinkCallBack {

    /** A module's JSON answer, or "stop easylink success" after stopEasyLink. Called on the main thread. */
    void onSuccess(int code, String message);

    /** The datagrams could not be sent or received. Called on the main thread. */
    void onFailure(int code, String message);
}
