package com.galvilor.core.utils.WsManager;

import h5.a0_2;

/**
 * WsListener calls these methods on the main thread, but stopConnect may call onClosed directly on
 * its caller's thread. Only onClosing has a default implementation, and it does nothing.
 */
public abstract class WsCallback {
    /**
     * 开启
     */
    public abstract void onOpen(a0_2 response);

    /**
     * 收到消息
     *
     * @param text 消息
     */
    public abstract void onMessage(String text);

    public abstract void onMessage(t5.h byteString);

    /**
     * 关闭
     */
    public abstract void onClosed(int code, String reason);

    public void onClosing(int code, String reason) {

    }

    /**
     * 失败
     */
    public abstract void onFailure(Throwable t, a0_2 response);

    /**
     * 重连中
     */
    public abstract void onConnecting();
}
