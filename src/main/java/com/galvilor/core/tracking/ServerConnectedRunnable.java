/*
 * Posted to TrackerClient.handler by TrackerSignalListener.onOpen. The listener is read again when
 * this runs, after the null check made at posting.
 */
package com.galvilor.core.tracking;

class ServerConnectedRunnable implements Runnable {

    public final TrackerSignalListener listener;

    public ServerConnectedRunnable(TrackerSignalListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TrackerClient.getListener(listener.tracker).onServerConnected(true);
    }
}
