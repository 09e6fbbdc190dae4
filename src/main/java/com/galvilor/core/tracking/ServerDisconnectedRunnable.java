/*
 * Runnable that TrackerSignalListener.onClose posts, to call onServerConnected(false) on the
 * tracker listener on TrackerClient.handler's thread.
 */
package com.galvilor.core.tracking;

class ServerDisconnectedRunnable implements Runnable{

    public final TrackerSignalListener listener;

    public ServerDisconnectedRunnable(TrackerSignalListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TrackerClient.getListener(listener.tracker).onServerConnected(false);
    }
}
