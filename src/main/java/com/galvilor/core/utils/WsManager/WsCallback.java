/*
 * Abstract receiver that an app implements for WebSocket events from WsManager. WsListener
 * delivers these events on the main thread, but stopConnect may call onClosed on its caller's
 * thread.
 */
package com.galvilor.core.utils.WsManager;

import okhttp3.Response;
import okio.ByteString;

public abstract class WsCallback {
    /**
     * 开启
     */
    public abstract void onOpen(Response response);

    /**
     * 收到消息
     *
     * @param text 消息
     */
    public abstract void onMessage(String text);

    /**
     * Receives binary frames; the String overload receives text frames.
     */
    public abstract void onMessage(ByteString byteString);

    /**
     * 关闭
     */
    public abstract void onClosed(int code, String reason);

    /**
     * The only event with a default empty body, so overriding it is optional.
     */
    public void onClosing(int code, String reason) {

    }

    /**
     * 失败
     */
    public abstract void onFailure(Throwable t, Response response);

    /**
     * 重连中
     */
    public abstract void onConnecting();
}
