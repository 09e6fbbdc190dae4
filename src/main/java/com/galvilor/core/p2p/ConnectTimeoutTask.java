/*
 * Runnable that, when run, calls DataChannel.onConnectTimeout for the channel it was built with.
 */
package com.galvilor.core.p2p;

class ConnectTimeoutTask implements Runnable {
    public final DataChannel channel;
    public ConnectTimeoutTask(DataChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        DataChannel.onConnectTimeout(channel);
    }
}
