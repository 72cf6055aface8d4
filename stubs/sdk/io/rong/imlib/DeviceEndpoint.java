// Stand-in for the far end of a RongCloud IM conversation: an in-process device (the family's TV box) registered under its target id with RongIMClient.registerDevice.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface DeviceEndpoint {

    /** Gets each message sent to this device (content rebuilt from its wire bytes); answer with RongIMClient.deliver. */
    void onMessage(Message message);

    /** A call this app placed to the device (call stand-in) rings there; the device may answer with RongCallClient.remoteAnswer. */
    default void onCall(String callId) {
    }
}
