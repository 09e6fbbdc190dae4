/*
 * Receives OkHttp WebSocket events for one WsManager, updates the manager's status and reconnect
 * state, then forwards each event to the manager's WsCallback. Calls that arrive off the main
 * thread are wrapped in the matching task and posted to the manager's main-thread handler, which
 * runs them in posting order. On the main thread the callback is called directly. Events are
 * dropped when no callback is set, but status changes and reconnect scheduling still happen.
 */
package com.galvilor.core.utils.WsManager;

import android.os.Looper;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

class WsListener extends WebSocketListener {
    public final WsManager manager;

    public WsListener(WsManager manager) {
        this.manager = manager;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Stored first so send and stopConnect act on this socket; a stopped manager keeps the
        // reference while the socket closes.
        WsManager.setWebSocket(manager, webSocket);
        // An attempt that opens after stopConnect is closed at once instead of marked connected.
        if (WsManager.isManuallyStopped(manager)) {
            webSocket.close(1000, "normal close");
            return;
        }
        manager.setCurrentStatus(1); // connected
        // Drops any pending reconnect and resets the count and delay, so a later failure starts
        // backing off again.
        WsManager.resetReconnect(manager);
        if (WsManager.getCallback(manager) != null) {
            // Looper.myLooper is null on a thread without a looper, which also takes the posting
            // branch.
            if (Looper.myLooper() != Looper.getMainLooper()) {  //现在是子线程,切换到主线程
                WsManager.getHandler(manager).post(new OnOpenTask(this, response));
            } else {    //主线程
                WsManager.getCallback(manager).onOpen(response);
            }
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (WsManager.getCallback(manager) != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                WsManager.getHandler(manager).post(new OnMessageTextTask(this, text));
            } else {
                WsManager.getCallback(manager).onMessage(text);
            }
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        if (WsManager.getCallback(manager) != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                WsManager.getHandler(manager).post(new OnMessageBytesTask(this, bytes));
            } else {
                WsManager.getCallback(manager).onMessage(bytes);
            }
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // The status is left unchanged while the peer is closing; only onClosed and onFailure mark
        // it disconnected.
        if (WsManager.getCallback(manager) != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {  //现在是子线程,切换到主线程
                WsManager.getHandler(manager).post(new OnClosingTask(this, code, reason));
            } else {    //主线程
                WsManager.getCallback(manager).onClosing(code, reason);
            }
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        // The status changes before the callback, so isWsConnected already returns false inside
        // onClosed.
        manager.setCurrentStatus(-1); // disconnected
        if (WsManager.getCallback(manager) != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {  //现在是子线程,切换到主线程
                WsManager.getHandler(manager).post(new OnClosedTask(this, code, reason));
            } else {    //主线程
                WsManager.getCallback(manager).onClosed(code, reason);
            }
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Only failures trigger an automatic reconnect, and it is scheduled even when no callback
        // is set. The status is marked disconnected first; a scheduled reconnect sets it to 2.
        manager.setCurrentStatus(-1); // disconnected
        // Scheduling runs before the callback, so onFailure already sees the status that
        // scheduleReconnect left.
        WsManager.scheduleReconnectFor(manager);
        if (WsManager.getCallback(manager) != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {  //现在是子线程,切换到主线程
                WsManager.getHandler(manager).post(new OnFailureTask(this, t, response));
            } else {    //主线程
                WsManager.getCallback(manager).onFailure(t, response);
            }
        }
    }
}
