package com.galvilor.core.p2p;

/**
 * Runnable that marks the channel's connection attempt as failed.
 */
class DataChannelRunnable implements Runnable {
    public final DataChannel channel;
    public DataChannelRunnable(DataChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        DataChannel.failConnect(channel);
    }
}
