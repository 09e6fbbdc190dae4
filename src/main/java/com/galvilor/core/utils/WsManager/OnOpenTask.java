package com.galvilor.core.utils.WsManager;

import h5.a0_2;

/**
 * Delivers onOpen on the main thread. WsListener posts it when the event arrives on another
 * thread.
 */
class OnOpenTask implements Runnable {
    public final WsListener listener;
    public final a0_2 response;

    public OnOpenTask(WsListener listener, a0_2 response) {
        this.listener = listener;
        this.response = response;
    }

    @Override
    public void run() {
        WsManager.getCallback(listener.manager).onOpen(response);
    }
}
