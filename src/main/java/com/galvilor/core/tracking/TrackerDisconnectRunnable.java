/*
 * Runnable that calls onServerConnected(false) on the tracker's listener when run. It reads the
 * listener at run time and does not check it for null.
 */
package com.galvilor.core.tracking;

class TrackerDisconnectRunnable implements Runnable {

    public final TrackerClient tracker;

    public TrackerDisconnectRunnable(TrackerClient tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        TrackerClient.getListener(tracker).onServerConnected(false);
    }
}
