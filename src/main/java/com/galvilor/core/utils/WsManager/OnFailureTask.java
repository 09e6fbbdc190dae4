package com.galvilor.core.utils.WsManager;

import h5.a0_2;

/**
 * Delivers a failure, its Throwable and the response on the main thread. WsListener posts it when
 * the event arrives off the main thread.
 */
class OnFailureTask implements Runnable {
    public final WsListener listener;
    public final Throwable throwable;
    public final a0_2 response;

    public OnFailureTask(WsListener listener, Throwable throwable, a0_2 response) {
        this.listener = listener;
        this.throwable = throwable;
        this.response = response;
    }

    @Override
    public void run() {
        WsManager.getCallback(listener.manager).onFailure(throwable, response);
    }
}
