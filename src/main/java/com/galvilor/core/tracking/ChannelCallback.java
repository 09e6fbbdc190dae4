package com.galvilor.core.tracking;

import a5.g_2;

import com.galvilor.core.utils.EngineException;
import com.galvilor.core.utils.ExceptionReporter;

import h5.a0_2;

import java.io.IOException;

/**
 * Handles the result of the channel request for TrackerClient.
 */
class ChannelCallback implements androidx.lifecycle.f_2 {

    public final TrackerClient tracker;

    public ChannelCallback(TrackerClient tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onFailure(h5.e_2 request, IOException e) {
        g_2.c("doChannelReq fail %s", e.getMessage());
        // Failure handling runs first; the disconnect notice is posted only on a
        // connected-to-disconnected change, so repeated failures notify once.
        TrackerClient.handleChannelFailure(tracker);
        ExceptionReporter.getInstance().reportTrackerError(new EngineException(e));
        if (TrackerClient.isServerConnected(tracker)) {
            TrackerClient.setServerConnected(tracker, false);
            if (TrackerClient.getListener(tracker) != null) {
                TrackerClient.handler.post(new ServerDisconnectedNotifier(this));
            }
        }
    }

    @Override
    public void onResponse(h5.e_2 call, a0_2 response) {
        // Non-200 responses and null bodies are ignored without any notice.
        if (response.c == 200) {
            try {
                a1.e_2 object = a1.a_2.g(response.g.f());
                if (object == null) return;
                g_2.d("channel response body: " + object);
                TrackerClient.handleChannelResponse(tracker, object);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        response.close();
    }
}
