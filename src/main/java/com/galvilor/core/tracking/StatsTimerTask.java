/*
 * Timer task where each run sends one stats report through TrackerClient.reportStats.
 * StatsCallback cancels the tracker's stats timer after three consecutive failures or a non-zero
 * ret.
 */
package com.galvilor.core.tracking;

import a5.g_2;

import com.galvilor.core.logger.LoggerUtil;

import java.util.TimerTask;

class StatsTimerTask extends TimerTask{
    public final TrackerClient tracker;

    public StatsTimerTask(TrackerClient tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        if (LoggerUtil.isDebug()) {
            g_2.a("---stats report----");
        }
        TrackerClient.reportStats(tracker);
    }
}
