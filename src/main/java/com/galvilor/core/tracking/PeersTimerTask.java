/*
 * Timer task that tops up peers when the scheduler has fewer than the tracker's minimum. It asks
 * the server when there are no peers, or while the request count is at most 3 and
 * shouldRequestFromPeers is false. Otherwise it asks connected peers unless the connection cap is
 * reached, and it records which source was used.
 */
package com.galvilor.core.tracking;

import a5.g_2;

import java.util.TimerTask;

class PeersTimerTask extends TimerTask {
    public final TrackerClient tracker;

    public PeersTimerTask(TrackerClient tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // Cleared first, so each run ends the fast-request phase even when it returns early.
        TrackerClient.setFastRequesting(tracker, false);
        if (TrackerClient.getScheduler(tracker) == null) {
            return;
        }
        if (TrackerClient.getScheduler(tracker).getPeersNum() >= TrackerClient.getMinPeers(tracker)) {
            return;
        }
        g_2.d("-------get peers--------");
        // For example, with 2 peers a request count of 4 goes to peers, while a count of 3 with
        // shouldRequestFromPeers false goes to the server.
        if (TrackerClient.getScheduler(tracker).getPeersNum() == 0 || (TrackerClient.getPeersReqCount(tracker) <= 3 && !TrackerClient.shouldRequestFromPeers(tracker))) {
            TrackerClient.requestPeersFromServer(tracker);
            TrackerClient.setPeersReqFromServer(tracker, true);
        } else {
            if (TrackerClient.getScheduler(tracker).getPeersNum() >= TrackerClient.getConfig(tracker).getMaxPeerConns()) {
                return;
            }
            TrackerClient.getScheduler(tracker).requestPeers();
            TrackerClient.setPeersReqFromServer(tracker, false);
        }
    }
}
