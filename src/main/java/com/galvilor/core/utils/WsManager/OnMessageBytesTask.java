package com.galvilor.core.utils.WsManager;

/**
 * Delivers a binary message on the main thread. WsListener posts it when called off the main
 * thread.
 */
class OnMessageBytesTask implements Runnable {
    public final WsListener listener;
    public final t5.h bytes;

    public OnMessageBytesTask(WsListener listener, t5.h bytes) {
        this.listener = listener;
        this.bytes = bytes;
    }

    @Override
    public void run() {
        WsManager.getCallback(listener.manager).onMessage(bytes);
    }
}
