/*
 * Handles the reply to one stats report and carries the traffic and count deltas that report sent.
 * On success (ret 0), those deltas are subtracted from the scheduler's traffic totals and from the
 * tracker's peer and connection counters. A non-zero ret, or three failed requests in a row,
 * cancels and clears the stats timer, which ends periodic reports.
 */
package com.galvilor.core.tracking;

import a5.g_2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.Timer;

class StatsCallback implements Callback {

    /**
     * Snapshot values taken when the report was built. For example, if 500 bytes were reported and
     * 120 more arrived before the reply, subtracting 500 leaves 120 for the next report.
     */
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
    public void onFailure(Call call, IOException e) {
        g_2.c(new StringBuilder("stats request failure ").append(e.getMessage()).toString());
        TrackerClient.increaseStatsFailCount(tracker);
        // The counter is reset on any response, so only consecutive failures reach 3; two
        // failures, then a response, then one failure leaves it at 1.
        if (TrackerClient.getStatsFailCount(tracker) >= 3) {
            if (TrackerClient.getStatsTimer(tracker) != null) {
                TrackerClient.getStatsTimer(tracker).cancel();
                TrackerClient.setStatsTimer(tracker, (Timer) null);
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The reset happens before the status check, so even a non-200 response clears the failure
        // count.
        TrackerClient.setStatsFailCount(tracker, 0);
        if (response.code() == 200) {
            try {
                JSONObject object = JSON.parseObject(response.body().string());
                // An empty body becomes an empty object, whose missing ret reads as 0 and is
                // treated as success.
                if (object == null) {
                    object = new JSONObject();
                }
                int ret = object.getIntValue("ret");
                if (ret == 0) {
                    // Without a scheduler nothing is subtracted, and that includes the tracker's
                    // peer and connection counters.
                    if (TrackerClient.getScheduler(tracker) != null) {
                        TrackerClient.getScheduler(tracker).decreP2pDownloadedBy(p2pDownloaded);
                        TrackerClient.getScheduler(tracker).decreP2pUploadedBy(p2pUploaded);
                        TrackerClient.getScheduler(tracker).decreHttpDownloadedBy(httpDownloaded);
                        TrackerClient.getPeerCounter(tracker).addAndGet(-peerCount);
                        TrackerClient.getConnectionCounter(tracker).addAndGet(-connectionCount);
                    }
                } else {
                    JSONObject data = object.getJSONObject("data");
                    // msg falls back to an empty string when the data object is absent.
                    String msg = data != null ? data.getString("msg") : "";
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
