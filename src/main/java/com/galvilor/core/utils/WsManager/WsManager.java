/*
 * Keeps one WebSocket connection to a fixed URL, tracks its status as an int, and reconnects after
 * failures with exponential backoff. startConnect opens a socket asynchronously through OkHttp.
 * WsListener reports the outcome back through the static accessors, storing the socket, updating
 * the status and cancelling or scheduling reconnects. Reconnect attempts are posted to a
 * main-thread Handler, so ReconnectTask and its connect call run on the main thread. stopConnect
 * sets a flag that blocks further reconnect scheduling and makes an attempt that opens later close
 * at once.
 */
package com.galvilor.core.utils.WsManager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galvilor.core.utils.HttpClientProvider;
import com.galvilor.core.utils.NetUtils;

import a5.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WsManager implements IWsManager {

    private String url;

    private Request request;

    private OkHttpClient httpClient;

    private Context context;

    private WebSocketListener wsListener;

    private WsCallback callback;

    private WebSocket webSocket;

    private Lock lock;

    private boolean manuallyStopped = false;//手动停止（手动停止时不会重连）

    private boolean autoReconnect;  // enable auto reconnect

    private int currentStatus = -1; //websocket连接状态: -1 disconnected, 0 connecting, 1 connected, 2 reconnecting

    /**
     * Bound to the main looper, so posted callback tasks and reconnect attempts run on the main
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private int reconnectCount = 0;// 重连次数

    private int maxReconnectCount;

    private int maxDelay;

    private double backoffFactor;

    private int initialDelay;

    /**
     * 0 until the first schedule, which then uses initialDelay; cancelReconnect sets it to
     * initialDelay instead of 0.
     */
    private int currentDelay;

    /**
     * One shared instance, so removeCallbacks in cancelReconnect can find and drop a pending
     * attempt.
     */
    private Runnable reconnectTask = new ReconnectTask(this);

    public WsManager(Builder builder) {
        this.context = Builder.getContext(builder);
        this.url = Builder.getUrl(builder);
        this.autoReconnect = Builder.isAutoReconnect(builder);
        this.initialDelay = Builder.getInitialDelay(builder);
        this.backoffFactor = Builder.getBackoffFactor(builder);
        this.maxDelay = Builder.getMaxDelay(builder);
        this.maxReconnectCount = Builder.getMaxReconnectCount(builder);
        this.httpClient = Builder.getHttpClient(builder);
        this.lock = new ReentrantLock();

        this.wsListener = new WsListener(this);
    }

    /**
     * 开始连接
     */
    private synchronized void connect() {
        // With no network the attempt ends at -1, and nothing here schedules another try.
        if (!NetUtils.isNetworkConnected(context)) {
            //没有网络
            setCurrentStatus(-1);
            return;
        }
        // Status 0 or 1 means an attempt is running or a socket is open, so repeat calls open no
        // second socket; -1 and 2 go on.
        switch (getCurrentStatus()) {
            case 0:
            case 1:
                return;
        }
        setCurrentStatus(0);
        // 创建连接
        if (httpClient == null) {
            // Built once and kept, derived from the shared provider client with connection retry
            // on.
            OkHttpClient defaultClient = HttpClientProvider.getClient();
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder(defaultClient);
            clientBuilder.retryOnConnectionFailure(true);
            httpClient = new OkHttpClient(clientBuilder);
        }
        if (request == null) {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(this.url);
            request = requestBuilder.build();
        }
        try {
            lock.lockInterruptibly();
            try {
                // Returns at once; the outcome arrives through wsListener, which sets the
                // webSocket field only when the socket opens.
                httpClient.newWebSocket(request, wsListener);
            } finally {
                lock.unlock();
            }
        } catch (InterruptedException e) {
            // If the thread is interrupted while waiting for the lock, no socket is opened.
            e.printStackTrace();
        }

    }

    private boolean send(Object msg) {
        boolean isSend = false;
        // Sending needs both a stored socket and status 1; otherwise false is returned without a
        // reconnect.
        if (webSocket != null && currentStatus == 1) {
            if (msg instanceof String) {
                // opcode 1: text frame
                isSend = ((s5.a_2) webSocket).g(ByteString.encodeUtf8((String) msg), 1);
            } else if (msg instanceof ByteString) {
                // opcode 2: binary frame
                isSend = ((s5.a_2) webSocket).g((ByteString) msg, 2);
            }
            //发送消息失败，尝试重连
            if (!isSend) {
                scheduleReconnect();
            }
        }
        return isSend;
    }

    public void setCallback(WsCallback callback) {
        this.callback = callback;
    }

    /**
     * Static accessors through which WsListener and ReconnectTask reach private state and methods.
     */
    public static WsCallback getCallback(WsManager manager) {
        return manager.callback;
    }

    public static WebSocket setWebSocket(WsManager manager, WebSocket webSocket) {
        manager.webSocket = webSocket;
        return webSocket;
    }

    public static boolean isManuallyStopped(WsManager manager) {
        return manager.manuallyStopped;
    }

    public static void connectFor(WsManager manager) {
        manager.connect();
    }

    public static void resetReconnect(WsManager manager) {
        manager.cancelReconnect();
    }

    public static Handler getHandler(WsManager manager) {
        return manager.handler;
    }

    public static void scheduleReconnectFor(WsManager manager) {
        manager.scheduleReconnect();
    }

    /**
     * 取消重连
     */
    private void cancelReconnect() {
        // After a reset currentDelay is initialDelay rather than 0, so the next schedule
        // multiplies it: with defaults the first delay after a connection is 39000 ms, not 30000.
        handler.removeCallbacks(reconnectTask);
        reconnectCount = 0;
        currentDelay = initialDelay;
    }

    /**
     * 重连
     */
    private void scheduleReconnect() {
        // A manual stop or disabled auto reconnect ends here without touching the status.
        if (!autoReconnect | manuallyStopped) return;

        //没有网络
        if (!NetUtils.isNetworkConnected(context)) {
            setCurrentStatus(-1);
            return;
        }

        // The status becomes 2 before the limit check, so once the limit is passed it stays 2 and
        // no task is posted.
        setCurrentStatus(2);
        // Counts 0 through maxReconnectCount pass, so the default 50 allows 51 posted attempts
        // between resets.
        if (reconnectCount > maxReconnectCount) {   // compare to maxReconnectCount
            return;
        }
        // With defaults the delays are 30000, 39000, 50700 ms and so on; the posted delay is
        // capped at maxDelay while currentDelay keeps growing.
        currentDelay = currentDelay==0 ? initialDelay : (int) (currentDelay * backoffFactor);
        Logger.e("signaler will reconnect after " + currentDelay);
        handler.postDelayed(reconnectTask, Math.min(currentDelay, maxDelay));
        reconnectCount++;
    }

    @Override
    public synchronized int getCurrentStatus() {
        return currentStatus;
    }

    @Override
    public synchronized void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    @Override
    public WebSocket getWebSocket() {
        return webSocket;
    }

    @Override
    public boolean sendMessage(String msg) {
        return send(msg);
    }

    @Override
    public boolean sendMessage(ByteString byteString) {
        return send(byteString);
    }

    /**
     * Reads under the same monitor as setCurrentStatus, so it sees the latest status that was set.
     */
    @Override
    public synchronized boolean isWsConnected() {
        return currentStatus == 1;
    }

    @Override
    public void startConnect() {
        // Clearing the flag first lets failures of this connection schedule reconnects again.
        manuallyStopped = false;
        connect();
    }

    @Override
    public void stopConnect() {
        // Set even when already disconnected, so a later failure schedules no reconnect.
        manuallyStopped = true;
        if (currentStatus == -1) return;
        cancelReconnect();
        setCurrentStatus(-1);
        if (webSocket != null) {
            // close returns false when the socket is already closing or closed; then
            // onClosed(1001) is reported directly on the calling thread.
            boolean isClosed = webSocket.close(1000, "normal close");
            if (!isClosed && callback != null) {
                callback.onClosed(1001, "abnormal close");
            }
        }
    }

    /**
     * WsManager Builder
     */
    public static final class Builder {

        private Context context;

        private String url;

        /**
         * Left null, connect builds a client from the shared provider client.
         */
        private OkHttpClient httpClient;

        private boolean autoReconnect = true;

        /**
         * Delays are in milliseconds because they go to Handler.postDelayed: 30 s first, growing
         * by a factor of 1.3 and capped at 10 minutes.
         */
        private int initialDelay = 30000;

        private double backoffFactor = 1.3;

        private int maxDelay = 600000;

        /**
         * maxDelay and maxReconnectCount have no setters, so every manager uses 600000 ms and 50.
         */
        private int maxReconnectCount = 50;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackoffFactor(double backoffFactor) {
            this.backoffFactor = backoffFactor;
            return this;
        }

        public Builder setInitialDelay(int initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        public Builder setHttpClient(OkHttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setAutoReconnect(boolean autoReconnect) {
            this.autoReconnect = autoReconnect;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }

        public static double getBackoffFactor(Builder builder) {
            return builder.backoffFactor;
        }

        public static int getMaxDelay(Builder builder) {
            return builder.maxDelay;
        }

        public static int getMaxReconnectCount(Builder builder) {
            return builder.maxReconnectCount;
        }

        public static OkHttpClient getHttpClient(Builder builder) {
            return builder.httpClient;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static boolean isAutoReconnect(Builder builder) {
            return builder.autoReconnect;
        }

        public static int getInitialDelay(Builder builder) {
            return builder.initialDelay;
        }
    }

}
