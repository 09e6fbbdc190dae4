package com.galvilor.sdk;

import logging.Logger;

import android.content.Context;

import okhttp3.Callback;

import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.p2p.P2pStatisticsListener;
import com.galvilor.core.segment.SegmentHttpLoader;
import com.galvilor.core.tracking.TrackerClient;
import com.galvilor.core.utils.ProxyHttpHelper;
import com.galvilor.core.utils.UrlUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

public abstract class AbsProxy implements Proxy {

    /**
     * Kept so that a tracker built later by initTrackerClient receives it;
     * addP2pStatisticsListener also pushes it to the tracker that already exists.
     */
    public P2pStatisticsListener listener;
    public P2pConfig config;
    /**
     * Volatile because readers copy it once while stopP2p may set it to null; null means there is
     * no P2P session.
     */
    public volatile TrackerClient tracker;
    public int currentPort;
    public NanoHTTPD localServer;
    public boolean isServerRunning;
    /**
     * Set by getProxyUrl and read by initTrackerClient when it asks for a channel id.
     */
    public URL originalURL;

    public URL originalLocation;
    public String videoId;
    /**
     * Cleared by restartP2p so the range check is treated as not yet done for the next stream.
     */
    public boolean rangeTested;

    public final String token;
    public final String LOCAL_IP = "127.0.0.1";
    public final int PROXY_READ_TIMEOUT = 50000;

    public AbsProxy(String token, P2pConfig config, int currentPort) {
        this.currentPort = currentPort;
        this.token = token;
        this.config = config;
    }

    public void setConfig(P2pConfig config) {
        this.config = config;
    }

    /**
     * Returns the channel id for the tracker; null or any exception makes initTrackerClient give
     * up without a tracker.
     */
    public abstract String getChannelId(String url, String wsSignalerAddr, String version, String videoId, String token) throws Exception;

    @Override
    public String getProxyUrl(URL originalURL, String videoId) throws MalformedURLException {
        // A negative port means there is no local server, so the player goes straight to the
        // source and none of the fields below are set.
        if (currentPort < 0) {
            Logger.error("Port < 0, fallback to original url");
            return originalURL.toString();
        }
        this.originalURL = originalURL;
        originalLocation = UrlUtils.getOrigin(originalURL);

        String url = originalURL.getPath();
        String query = originalURL.getQuery();
        url = String.format(Locale.ENGLISH, "http://%s:%d%s",
                LOCAL_IP,
                currentPort,
                url);
        if (query != null) {
            url = String.format(Locale.ENGLISH, "%s?%s", url, query);
        }
        this.videoId = videoId;
        return url;
    }

    @Override
    public boolean isServerRunning() {
        return isServerRunning;
    }

    @Override
    public void addP2pStatisticsListener(P2pStatisticsListener listener) {
        this.listener = listener;
        if (tracker != null) {
            tracker.setP2pListener(listener);
        }
    }

    public void initTrackerClient(boolean isAudio, boolean isMaster) {
        // A second call keeps the existing tracker, so stopP2p has to run first before a new
        // channel can be joined.
        if (tracker != null) {
            return;
        }
        Logger.info("Init tracker");
        String channelId = null;
        try {
            // If getProxyUrl has not stored a URL, originalURL is null, the call inside this try
            // throws, and no tracker is made.
            channelId = getChannelId(originalURL.toString(), config.getWsSignalerAddr(), "5", videoId, token);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (channelId == null) {
            return;
        }
        // The tracker gets whatever listener is registered so far and sends its channel request
        // right away.
        tracker = new TrackerClient(token, channelId, config, listener, AlraVo.natType.toString(), getMediaType(), isAudio, isMaster);
        tracker.doChannelReq();
    }

    @Override
    public boolean restartP2p(Context context, URL originalURL) {
        Logger.warn("AbsProxy restartP2p");
        // Pending segment loads are cancelled before the tracker is stopped, so no old request
        // outlives the session.
        SegmentHttpLoader.cancelAllRequests();
        if (tracker != null) {
            stopP2p();
        }
        rangeTested = false;
        // A running server is reused; otherwise a negative return from startLocalServer or an
        // IOException makes the restart fail.
        if (isServerRunning) {
            return true;
        }
        try {
            Logger.info("engine restart server");
            if (startLocalServer(null) < 0) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void shutdown() {
        stopP2p();
        // The server is stopped only if it is marked running and exists, and the flag is cleared
        // so that restartP2p will start it again.
        if (isServerRunning && localServer != null) {
            localServer.stop();
            isServerRunning = false;
        }
    }

    @Override
    public String getPeerId() {
        TrackerClient tracker = this.tracker;  // one read, so stopP2p cannot null it in between
        if (tracker != null && tracker.getPeerId() != null) {
            return tracker.getPeerId();
        }
        return "";
    }

    @Override
    public void stopP2p() {
        if (tracker != null) {
            Logger.info("AbsProxy stop p2p");
            tracker.stopP2p();
            tracker = null;
        }
    }

    public abstract Map<String, String> getStreamHttpHeaders();

    @Override
    public boolean isConnected() {
        TrackerClient tracker = this.tracker;  // one read, so stopP2p cannot null it in between
        return tracker != null && tracker.isConnected();
    }

    /**
     * Immutable holder for one answer: the HTTP status, the content type, the body bytes and the
     * URL the answer came from.
     */
    public class ResponseData {
        public final Status status;
        public final String contentType;
        public final byte[] data;
        public final String responseUrl;

        public ResponseData(String responseUrl, Status status, String contentType, byte[] data) {
            this.status = status;
            this.contentType = contentType;
            this.data = data;
            this.responseUrl = responseUrl;
        }
    }

    // Probes whether the stream server answers a byte range request with 206
    public void performRangeRequest(String url) {
        // Returns without probing when range use is off in the config or no URL is given, which
        // leaves the shared flag unchanged.
        if (!config.isUseHttpRange() || url == null) {
            return;
        }
        OkHttpClient httpClient = ProxyHttpHelper.getInstance().getOkHttpClient();
        // bytes=0-0 asks for only the first byte; a server that honours ranges replies 206 Partial
        // Content.
        Request.Builder builder = new Request.Builder().url(url).method("GET", null).header("RANGE", "bytes=0-0");
        if (getStreamHttpHeaders() != null) {
            // Stream headers are added next to the range header; getStreamHttpHeaders is called
            // twice, once for the null check and once to iterate.
            for (Map.Entry<String, String> stringStringEntry : getStreamHttpHeaders().entrySet()) {
                String key = stringStringEntry.getKey();
                String value = stringStringEntry.getValue();
                builder.addHeader(key, value);
            }
        }
        Request request = builder.build();

        // enqueue returns at once and the flag is set later on an OkHttp thread, so a read made
        // right after this call may still see the old value.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Any other status, including a full 200 reply, is treated as no range support.
                if (response.code() == 206) {
                    TrackerClient.setHttpRangeSupported(true);
                    Logger.info("http range request is supported");
                } else {
                    TrackerClient.setHttpRangeSupported(false);
                    Logger.warn("http range request is not supported");
                }
                // The body is never read, and closing it releases the connection.
                response.close();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure also counts as no range support.
                TrackerClient.setHttpRangeSupported(false);
            }
        });
    }
}
