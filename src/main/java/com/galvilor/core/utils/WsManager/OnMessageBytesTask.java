/*
 * Runnable that WsListener posts to the main thread to deliver a binary message; the manager's
 * callback is read when it runs.
 */
package com.galvilor.core.utils.WsManager;

import okio.ByteString;

class OnMessageBytesTask implements Runnable {
    public final WsListener listener;
    public final ByteString bytes;

    public OnMessageBytesTask(WsListener listener, ByteString bytes) {
        this.listener = listener;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        WsManager.getCallback(listener.manager).onMessage(bytes);
    }
}
