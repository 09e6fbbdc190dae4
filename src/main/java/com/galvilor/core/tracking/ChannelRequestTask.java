/*
 * Timer task where each run issues one channel request through tracker.doChannelReq(), on the
 * Timer's thread.
 */
package com.galvilor.core.tracking;

import java.util.TimerTask;

class ChannelRequestTask extends TimerTask {
    public final TrackerClient tracker;

    public ChannelRequestTask(TrackerClient tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        tracker.doChannelReq();
    }
}
