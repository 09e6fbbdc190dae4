/*
 * Relays open, close and message events from one signaler to the listener of the SignalingGroup it
 * holds, reading and writing the group's shared connected flag through static accessors. Because
 * of that flag, onOpen reaches the group listener only once, for the first signaler that opens.
 * onClose reaches it only while the group is marked connected and the group no longer reports
 * isOpen.
 */
package com.galvilor.core.signaling;

import com.alibaba.fastjson.JSONObject;

class ForwardingSignalListener implements SignalListener {

    public final SignalingGroup signaler;

    public ForwardingSignalListener(SignalingGroup signaler) {
        this.signaler = signaler;
    }

    @Override
    public void onOpen() {
        // A missing listener also returns before the flag is set, so the flag stays false and a
        // later open can still be reported.
        if (SignalingGroup.isConnected(signaler) || null == SignalingGroup.getListener(signaler)) {
            // ignore subsequently discovered opened signalers
            return;
        }
        SignalingGroup.setConnected(signaler,  true);
        SignalingGroup.getListener(signaler).onOpen();
    }

    @Override
    public void onClose() {
        if (SignalingGroup.isConnected(signaler) && !signaler.isOpen() && null != SignalingGroup.getListener(signaler)) {
            SignalingGroup.setConnected(signaler, false);
            SignalingGroup.getListener(signaler).onClose();
        }
    }

    @Override
    public void onMessage(JSONObject message, String endpoint) {
        if (null != SignalingGroup.getListener(signaler)) {
            SignalingGroup.getListener(signaler).onMessage(message, endpoint);
        }
    }
}
