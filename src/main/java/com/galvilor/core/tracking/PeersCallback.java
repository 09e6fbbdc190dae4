/*
 * Handles the reply to the tracker's peers request. A 200 response whose body parses to a JSON
 * object goes to TrackerClient.handlePeersResponse. A failure is only noted, with no retry or
 * state change here.
 */
package com.galvilor.core.tracking;

import a5.g_2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvilor.core.logger.LoggerUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class PeersCallback implements Callback {

    public final TrackerClient tracker;

    public PeersCallback(TrackerClient tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        g_2.c("doPeersReq fail %s", e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.code() == 200) {
            try {
                // The broad catch below also covers runtime errors from parsing or from
                // handlePeersResponse, so they do not escape this callback.
                JSONObject object = JSON.parseObject(response.body().string());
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
