/*
 * TimerTask that, when it fires, calls downloadTimeout on the channel it was built with.
 */
package com.galvilor.core.p2p;

import java.util.TimerTask;

class DownloadTimeoutTask extends TimerTask {
    public final DataChannel channel;
    public DownloadTimeoutTask(DataChannel channel) {
        this.channel = channel;
    }

    @Override
    public void run() {
        channel.downloadTimeout();
    }
}
