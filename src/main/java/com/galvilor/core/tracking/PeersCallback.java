package com.galvilor.core.tracking;

import a5.g_2;

import com.galvilor.core.logger.LoggerUtil;

import h5.a0_2;

import java.io.IOException;

/**
 * Passes a 200 response body to TrackerClient; failures are only logged, and other statuses or
 * null bodies are ignored.
 */
class PeersCallback implements androidx.lifecycle.f_2 {

    public final TrackerClient tracker;

    public PeersCallback(TrackerClient tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onFailure(h5.e_2 request, IOException e) {
        g_2.c("doPeersReq fail %s", e.getMessage());
    }

    @Override
    public void onResponse(h5.e_2 call, a0_2 response) {
        if (response.c == 200) {
            try {
                a1.e_2 object = a1.a_2.g(response.g.f());
                if (object == null) return;
                if (LoggerUtil.isDebug()) {
                    g_2.a(object);
                }
                TrackerClient.handlePeersResponse(tracker, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        response.close();

    }
}
