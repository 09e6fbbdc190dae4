/*
 * Runnable that WsListener posts to the main thread to deliver onFailure with the Throwable and
 * the Response, which OkHttp may pass as null; the callback is read when it runs.
 */
package com.galvilor.core.utils.WsManager;

import okhttp3.Response;

class OnFailureTask implements Runnable {
    public final WsListener listener;
    public final Throwable throwable;
    public final Response response;

    public OnFailureTask(WsListener listener, Throwable throwable, Response response) {
        this.listener = listener;
        this.throwable = throwable;
        this.response = response;
    }

    @Override
    public void run() {
        WsManager.getCallback(listener.manager).onFailure(throwable, response);
    }
}
