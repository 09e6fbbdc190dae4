/*
 * Runnable that passes a segment request for the given segment id, SN and urgency to the channel's
 * message listener. If the channel has no listener when the task runs, the request is dropped.
 */
package com.galvilor.core.p2p;

class DataChannelRequestTask implements Runnable {
    public final DataChannel channel;
    public final String segmentId;
    public final long sn;
    public final boolean urgent;

    public DataChannelRequestTask(DataChannel channel, String segmentId, long sn, boolean urgent) {
        this.channel = channel;
        this.segmentId = segmentId;
        this.sn = sn;
        this.urgent = urgent;
    }

    @Override
    public void run() {
        if (DataChannel.getMsgListener(channel) != null)
            DataChannel.getMsgListener(channel).onDataChannelRequest(channel, segmentId, sn, urgent);
    }
}
