/*
 * Turns WsManager websocket callbacks for one WebSocketSignaling into SignalListener events. The
 * signaler's listener is read through a static accessor and null-checked on each event, so events
 * that arrive after destroy() has cleared it are dropped. Text frames are parsed as JSON and
 * routed by their action field. Open, closed and most failures become onOpen or onClose, and the
 * signaler's failed flag limits error reporting to the first failure.
 */
package com.galvilor.core.signaling;

import a5.g_2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvilor.core.logger.LoggerUtil;
import com.galvilor.core.utils.EngineException;
import com.galvilor.core.utils.ExceptionReporter;
import com.galvilor.core.utils.WsManager.WsCallback;

import okhttp3.Response;

import java.net.SocketException;

import okio.ByteString;

class SignalWsListener extends WsCallback {
    public final WebSocketSignaling signaler;
    /**
     * Passed to the listener's onMessage as the sender of every forwarded frame.
     */
    public final String name;

    public SignalWsListener(WebSocketSignaling signaler, String name) {
        this.signaler = signaler;
        this.name = name;
    }

    @Override
    public void onOpen(Response response) {
        g_2.d("signaler %s websocket connection opened", name);
        if (WebSocketSignaling.getListener(signaler) != null) {
            WebSocketSignaling.getListener(signaler).onOpen();
        }
    }

    @Override
    public void onMessage(ByteString message) {

    }

    @Override
    public void onMessage(String text) {
        if (LoggerUtil.isDebug()) {
            g_2.b("signaler %s onMessage %s", name, text);
        }
        try {
            // Text that does not parse, or parses to null, throws inside the try and is swallowed
            // by the catch below, so one bad frame does not end the callback.
            JSONObject object = JSON.parseObject(text);
            String action = object.getString("action");
            if (action == null) {
                return;
            }
            // A server-sent close action stops the signaler's connection first; the reason field
            // is read only afterwards, as text for the message.
            if (action.equals("close")) {
                signaler.close();
                g_2.e("server close signaler %s reason %s", name, object.getString("reason"));
            } else if (action.equals("ver")) {
                // get ver
                object.getIntValue("ver");
            } else {
                // Every action other than close and ver, such as signal traffic, goes to the
                // listener unchanged, with this signaler's name as the sender.
                if (WebSocketSignaling.getListener(signaler) != null) {
                    WebSocketSignaling.getListener(signaler).onMessage(object, name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClosed(int code, String reason) {
        g_2.d("signaler %s connection closed, code:%d, reason:%s", name, code, reason);
        if (WebSocketSignaling.getListener(signaler) != null) {
            WebSocketSignaling.getListener(signaler).onClose();
        }
    }

    @Override
    public void onFailure(Throwable t, Response response) {
        // Socket exceptions return before any close notice or report, so the listener is not told
        // of these failures here.
        if(t instanceof SocketException) {
            return;
        }
        g_2.c("signaler %s connection failed, reason: %s", name, t.getMessage());
        if (WebSocketSignaling.getListener(signaler) != null) {
            WebSocketSignaling.getListener(signaler).onClose();
        }
        // Only the first non-socket failure per signaler reaches ExceptionReporter, because the
        // flag set below makes later ones return here. onClose is still delivered on each failure.
        if (WebSocketSignaling.isFailed(signaler)) {
            return;
        }
        ExceptionReporter.getInstance().reportSignalError(new EngineException(t));
        WebSocketSignaling.setFailed(signaler, true);
    }

    @Override
    public void onConnecting() {
        g_2.d("signaler %s websocket reconnect", name);
    }

}
