/*
 * Handles the asynchronous OkHttp reply to the tracker's channel request. A failure is passed to
 * handleChannelFailure and reported. If the tracker was marked connected, it is then marked
 * disconnected and a notice is posted to TrackerClient.handler. A 200 response with a JSON body
 * goes to handleChannelResponse; other status codes are only closed.
 */
package com.galvilor.core.tracking;

import a5.g_2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvilor.core.utils.EngineException;
import com.galvilor.core.utils.ExceptionReporter;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class ChannelCallback implements Callback {

    public final TrackerClient tracker;

    public ChannelCallback(TrackerClient tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        g_2.c("doChannelReq fail %s", e.getMessage());
        TrackerClient.handleChannelFailure(tracker);
        ExceptionReporter.getInstance().reportTrackerError(new EngineException(e));
        // The connected check means the disconnect notice is posted once per connected period, not
        // on every failed request.
        if (TrackerClient.isServerConnected(tracker)) {
            TrackerClient.setServerConnected(tracker, false);
            if (TrackerClient.getListener(tracker) != null) {
                TrackerClient.handler.post(new ServerDisconnectedNotifier(this));
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.code() == 200) {
            // Only an IOException from reading the body is caught here and printed, and the
            // response is then still closed below.
            try {
                JSONObject object = JSON.parseObject(response.body().string());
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
