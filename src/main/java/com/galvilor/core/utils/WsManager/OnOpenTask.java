/*
 * Runnable that WsListener posts to the main thread to deliver onOpen with the handshake response;
 * the callback is read when it runs.
 */
package com.galvilor.core.utils.WsManager;

import okhttp3.Response;

class OnOpenTask implements Runnable {
    public final WsListener listener;
    public final Response response;

    public OnOpenTask(WsListener listener, Response response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        WsManager.getCallback(listener.manager).onOpen(response);
    }
}
