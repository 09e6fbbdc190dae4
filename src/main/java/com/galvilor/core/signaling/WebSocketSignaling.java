/*
 * Implements Signaling over an auto-reconnecting WsManager websocket. The constructor builds an
 * OkHttp client with the given ping interval and registers a SignalWsListener, which feeds events
 * back to the listener given to setListener. Outgoing signal and reject messages are JSON objects
 * with an action and a to_peer_id, sent only while the socket reports connected. State queries
 * read WsManager's status code, where 1 counts as open and -1 as closed.
 */
package com.galvilor.core.signaling;

import a5.g_2;

import com.alibaba.fastjson.JSONObject;
import com.galvilor.core.logger.LoggerUtil;
import com.galvilor.core.tracking.TrackerClient;
import com.galvilor.core.utils.HttpClientProvider;
import com.galvilor.core.utils.WsManager.WsManager;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

public class WebSocketSignaling implements Signaling {

    private SignalListener listener;
    private String url;
    private String name;
    private WsManager wsManager;
    /**
     * Set by SignalWsListener on the first reported failure so that later failures are not
     * reported again.
     */
    private boolean failed = false;


    public WebSocketSignaling(String url, int pingInterval, String name) {
        this.url = url;
        this.name = name;
        if (LoggerUtil.isDebug()) {
            g_2.b("websocket %s addr\uff1a%s", name, this.url);
        }
        // Truncation gives whole seconds from 15 to 59; for example, Math.random() returning 0.5
        // gives 37.5, which becomes 37, passed on below as 37000 ms.
        int initialDelay = (int) (Math.random() * 45 + 15); // 15~60s
        OkHttpClient defaultClient = HttpClientProvider.getClient();
        // Starts from the shared client's settings, then adds the websocket ping interval and
        // connection retry for this signaler only.
        OkHttpClient.Builder builder = new OkHttpClient.Builder(defaultClient);
        builder.pingInterval(pingInterval, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        OkHttpClient client = new OkHttpClient(builder);
        wsManager = new WsManager.Builder(TrackerClient.getContext())
                .setUrl(this.url)
                .setAutoReconnect(true) // 开启自动重连
                .setInitialDelay(initialDelay * 1000) // initial delay
                .setBackoffFactor(1.3)
                .setHttpClient(client)
                .build();
        wsManager.setCallback(new SignalWsListener(this,name));
    }

    private void sendMessage(JSONObject message) {
        if (LoggerUtil.isDebug()) {
            g_2.a(name + " send signal " + message);
        }
        // When the socket is not connected, the message is dropped rather than queued, and the
        // caller gets no error or return value.
        if (wsManager.isWsConnected()) {
            wsManager.sendMessage(message.toJSONString());
        } else {
            g_2.c("signaler %s send msg failed", name);
        }
    }

    /**
     * Static accessors let SignalWsListener read and change this private state. setFailed returns
     * the value it stored.
     */
    public static boolean setFailed(WebSocketSignaling signaler, boolean failed) {
        signaler.failed = failed;
        return failed;
    }

    public static boolean isFailed(WebSocketSignaling signaler) {
        return signaler.failed;
    }

    public static SignalListener getListener(WebSocketSignaling signaler) {
        return signaler.listener;
    }

    @Override
    public void reconnect() {
        // Starts a connection only when the status is neither 1 nor 0, so calling it while in
        // either of those states does nothing.
        if (wsManager.getCurrentStatus() != 1 && wsManager.getCurrentStatus() != 0) {
            wsManager.startConnect();
        }
    }

    @Override
    public boolean isOpen() {
        return wsManager.getCurrentStatus() == 1;
    }

    @Override
    public boolean isClosed() {
        return wsManager.getCurrentStatus() == -1;
    }

    @Override
    public boolean isBackupConnected() {
        return false;
    }

    @Override
    public void sendSignal(String peerId, JSONObject data, String startTime) {
        // The peer payload is nested under data; startTime is not put into the message.
        JSONObject message = new JSONObject();
        message.put("to_peer_id", peerId);
        message.put("action", "signal");
        message.put("data", data);
        sendMessage(message);
    }

    @Override
    public void sendReject(String peerId, String reason, boolean fatal, String type) {
        // The fatal key is added only when true, and a null reason leaves out the reason key
        // entirely.
        JSONObject message = new JSONObject();
        message.put("action", "reject");
        message.put("to_peer_id", peerId);
        if (fatal) {
            message.put("fatal", true);
        }
        if (reason != null) {
            message.put("reason", reason);
        }
        sendMessage(message);
    }

    @Override
    public void setListener(SignalListener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void close() {
        // -1: closed
        if (wsManager.getCurrentStatus() == -1) return;
        wsManager.stopConnect();
    }

    @Override
    public void connect() {
        wsManager.startConnect();
    }

    @Override
    public void destroy() {
        // The listener is cleared before close(), so any close events that close() triggers find
        // no listener and are dropped by SignalWsListener's null checks.
        listener = null;
        close();
    }

}
