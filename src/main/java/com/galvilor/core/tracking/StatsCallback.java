package com.galvilor.core.tracking;

import a5.g_2;

import h5.a0_2;

import java.io.IOException;
import java.util.Timer;

/**
 * Carries the amounts sent in this stats request, so a success subtracts exactly those and keeps
 * traffic counted meanwhile.
 */
class StatsCallback implements androidx.lifecycle.f_2 {

    public final long p2pDownloaded;
    public final long p2pUploaded;
    public final long httpDownloaded;
    public final int peerCount;
    public final int connectionCount;
    public final TrackerClient tracker;

    public StatsCallback(TrackerClient tracker, long p2pDownloaded, long p2pUploaded, long httpDownloaded, int peerCount, int connectionCount) {
        this.tracker = tracker;
        this.p2pDownloaded = p2pDownloaded;
        this.p2pUploaded = p2pUploaded;
        this.httpDownloaded = httpDownloaded;
        this.peerCount = peerCount;
        this.connectionCount = connectionCount;
    }

    @Override
    public void onFailure(h5.e_2 request, IOException e) {
        g_2.c(new StringBuilder("stats request failure ").append(e.getMessage()).toString());
        TrackerClient.increaseStatsFailCount(tracker);
        // Three failures in a row stop periodic reporting; e.g. fail, fail, success, fail leaves
        // the count at 1.
        if (TrackerClient.getStatsFailCount(tracker) >= 3) {
            if (TrackerClient.getStatsTimer(tracker) != null) {
                TrackerClient.getStatsTimer(tracker).cancel();
                TrackerClient.setStatsTimer(tracker, (Timer) null);
            }
        }
    }

    @Override
    public void onResponse(h5.e_2 call, a0_2 response) {
        // Any response, even non-200, resets the failure count.
        TrackerClient.setStatsFailCount(tracker, 0);
        if (response.c == 200) {
            try {
                a1.e_2 object = a1.a_2.g(response.g.f());
                // A null body becomes an empty object so the ret check below still runs.
                if (object == null) {
                    object = new a1.e_2();
                }
                int ret = object.n("ret");
                // ret 0 confirms receipt: counters drop by the reported amounts, e.g. 500 counted
                // now minus 300 reported leaves 200.
                if (ret == 0) {
                    if (TrackerClient.getScheduler(tracker) != null) {
                        TrackerClient.getScheduler(tracker).decreP2pDownloadedBy(p2pDownloaded);
                        TrackerClient.getScheduler(tracker).decreP2pUploadedBy(p2pUploaded);
                        TrackerClient.getScheduler(tracker).decreHttpDownloadedBy(httpDownloaded);
                        TrackerClient.getPeerCounter(tracker).addAndGet(-peerCount);
                        TrackerClient.getConnectionCounter(tracker).addAndGet(-connectionCount);
                    }
                } else {
                    // Any nonzero ret stops stats reporting.
                    a1.e_2 data = object.p("data");
                    String msg = data != null ? data.r("msg") : "";
                    g_2.c(new StringBuilder().append(TrackerClient.getLogTag(tracker)).append(" stats ret -1 msg: ").append(msg).toString());
                    if (TrackerClient.getStatsTimer(tracker) != null) {
                        TrackerClient.getStatsTimer(tracker).cancel();
                        TrackerClient.setStatsTimer(tracker, (Timer) null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        response.close();

    }
}
