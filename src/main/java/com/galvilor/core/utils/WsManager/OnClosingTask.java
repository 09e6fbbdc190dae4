/*
 * Runnable that WsListener posts to the main thread to deliver onClosing; it reads the manager's
 * callback when it runs, not when posted.
 */
package com.galvilor.core.utils.WsManager;

class OnClosingTask implements Runnable {
    public final WsListener listener;
    public final int code;
    public final String reason;

    public OnClosingTask(WsListener listener, int code, String reason) {
        this.listener = listener;
        this.code = code;
        this.reason = reason;
    }

    @Override
    public void run() {
        WsManager.getCallback(listener.manager).onClosing(code, reason);
    }
}
