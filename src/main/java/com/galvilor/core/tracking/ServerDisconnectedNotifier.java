/*
 * Runnable that ChannelCallback posts after a failed channel request, to call
 * onServerConnected(false) on the handler's thread.
 */
package com.galvilor.core.tracking;

class ServerDisconnectedNotifier implements Runnable {
    public final ChannelCallback owner;

    public ServerDisconnectedNotifier(ChannelCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        TrackerClient.getListener(owner.tracker).onServerConnected(false);
    }
}
