/*
 * Receives the tracker's signaling events. On open, it marks the tracker connected, posts a
 * connected notice to TrackerClient.handler when a listener exists, and then calls onSignalOpened.
 * On close, it posts a disconnected notice without changing the connected flag. Messages go to
 * handleSignalMessage with the sender's name.
 */
package com.galvilor.core.tracking;

import com.alibaba.fastjson.JSONObject;

import com.galvilor.core.signaling.SignalListener;

class TrackerSignalListener implements SignalListener {


    public final TrackerClient tracker;

    public TrackerSignalListener(TrackerClient tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onOpen() {
        TrackerClient.setServerConnected(tracker, true);
        if (TrackerClient.getListener(tracker) != null) {
            TrackerClient.handler.post(new ServerConnectedRunnable(this));
        }
        TrackerClient.onSignalOpened(tracker);
    }

    @Override
    public void onClose() {
        if (TrackerClient.getListener(tracker) != null) {
            TrackerClient.handler.post(new ServerDisconnectedRunnable(this));
        }
    }

    @Override
    public void onMessage(JSONObject message, String from) {
        TrackerClient.handleSignalMessage(tracker, message, from);
    }
}
