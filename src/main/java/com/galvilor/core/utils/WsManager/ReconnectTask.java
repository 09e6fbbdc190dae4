/*
 * Posted with a delay by WsManager.scheduleReconnect; when run it reports onConnecting if a
 * callback is set, then calls connect again.
 */
package com.galvilor.core.utils.WsManager;

class ReconnectTask implements Runnable {
    public final WsManager owner;

    public ReconnectTask(WsManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (WsManager.getCallback(owner) != null) WsManager.getCallback(owner).onConnecting();
        WsManager.connectFor(owner);
    }
}
