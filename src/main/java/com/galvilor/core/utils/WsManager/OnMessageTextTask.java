/*
 * Runnable that WsListener posts to the main thread to deliver a text message, reading the
 * callback when it runs.
 */
package com.galvilor.core.utils.WsManager;

class OnMessageTextTask implements Runnable {
    public final WsListener listener;
    public final String text;

    public OnMessageTextTask(WsListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void run() {
        WsManager.getCallback(listener.manager).onMessage(text);
    }
}
