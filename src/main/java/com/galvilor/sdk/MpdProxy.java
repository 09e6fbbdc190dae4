/*
 * Proxies DASH playback through a local NanoHTTPD server built on AbsProxy, which supplies the
 * tracker, config, original URLs, port and range-probe state. Any path ending in .mpd is fetched
 * from the original manifest URL, following redirects. The manifest is parsed to record whether it
 * is dynamic and its base URL, and initTrackerClient is called if P2P is enabled and no tracker
 * exists. Media files whose extension is listed in the config go through the tracker's scheduler
 * when connected and straight to the network otherwise; other paths are fetched directly. Fetch
 * failures are answered with a 302 to the upstream URL or with a 400.
 */
package com.galvilor.sdk;

import debug.DebugLog;

import logging.Logger;

import android.content.Context;

import com.galvilor.core.abs.mpd.DashManifest;
import com.galvilor.core.abs.mpd.DashManifestParser;
import com.galvilor.core.logger.LoggerUtil;
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.segment.DashSegment;
import com.galvilor.core.segment.SegmentBase;
import com.galvilor.core.utils.ProxyHttpHelper;
import com.galvilor.core.utils.UrlUtils;
import com.galvilor.core.utils.UtilFunc;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

public class MpdProxy extends AbsProxy {

    /**
     * Created by the first init call; later init calls return it unchanged.
     */
    private static MpdProxy singleton;

    private DashManifestParser manifestParser = new DashManifestParser();
    private String baseUrl;
    /**
     * dynamic and baseUrl are overwritten on every manifest fetch, and mpdRedirected is set when
     * the manifest came from a different URL. restartP2p resets both flags.
     */
    private boolean dynamic = false;
    private boolean mpdRedirected = false;

    private MpdProxy(String token, P2pConfig config) {
        // The port comes from the config's DASH port, and startLocalServer treats a negative value
        // as disabled.
        super(token, config, config.getLocalPortDash());
    }

    public static MpdProxy getInstance() {
        if (singleton == null) {
            Logger.fatal("MpdProxy is not initialized!");
        }
        return singleton;
    }

    public static MpdProxy init(String token, P2pConfig config) {
        if (singleton != null) {
            return singleton;
        }
        singleton = new MpdProxy(token, config);
        return singleton;
    }

    @Override
    public String getChannelId(String url, String wsSignalerAddr, String version, String videoId, String token) throws Exception{
        return UtilFunc.getChannelIdDash(url, wsSignalerAddr, version, videoId, token);
    }

    @Override
    public String getMediaType() {
        return "dash";
    }

    @Override
    public Map<String, String> getStreamHttpHeaders() {
        return config.getHttpHeadersForDash();
    }

    @Override
    public boolean restartP2p(Context context, URL url) {
        Logger.error("MpdProxy restartP2p");
        // Both flags are cleared before delegating, so the next manifest fetch sets them afresh.
        mpdRedirected = false;
        dynamic = false;
        return super.restartP2p(context, url);
    }

    @Override
    public int startLocalServer(Context context) {
        this.shutdown();
        // A negative port leaves the server off, and that negative value is itself returned.
        if (currentPort < 0) {
            isServerRunning = false;
        } else {
            // The constructor starts the server. The listening port then replaces currentPort, so
            // a configured port of 0 returns the port the system bound.
            localServer = new HttpServer(currentPort);
            currentPort = localServer.getListeningPort();
            // If the server did not start, isServerRunning stays false but the port is still
            // returned.
            if (localServer.wasStarted()) {
                isServerRunning = true;
            }
        }
        return currentPort;
    }

    @Override
    public void stopP2p() {
        Logger.debug("MpdProxy stop p2p");
        super.stopP2p();
    }

    public class HttpServer extends NanoHTTPD {

        /**
         * Performs a blocking GET through the shared OkHttp client, adding the config's DASH
         * headers and the player's Range, and buffers the whole body in memory. For example, a
         * ranged request answered with 404 starts as PARTIAL_CONTENT and ends as INTERNAL_ERROR,
         * while a range-less 200 stays OK.
         */
        private ResponseData requestFromNetwork(String url, String rangeHeader) throws IOException {
            if (LoggerUtil.isDebug()) {
                DebugLog.log(new StringBuilder("originalLocation ").append(originalLocation).append(" request url: ")
                        .append(url).append(" range "), rangeHeader);
            }
            Status status = Status.OK;
            OkHttpClient okHttpClient = ProxyHttpHelper.getInstance().getOkHttpClient();
            Request.Builder httpRequestBuilder = new Request.Builder();
            httpRequestBuilder.url(url);
            httpRequestBuilder.method("GET", null);
            if (config.getHttpHeadersForDash() != null) {
                for (Map.Entry<String, String> entry : config.getHttpHeadersForDash().entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    httpRequestBuilder.addHeader(key, value);
                }
            }
            if (rangeHeader != null) {
                httpRequestBuilder.addHeader("Range", rangeHeader);
                // A Range asks for PARTIAL_CONTENT; the upstream reply below can still change it.
                status = Status.PARTIAL_CONTENT;
            }
            Request mediaRequest = httpRequestBuilder.build();
            okhttp3.Response response = okHttpClient.newCall(mediaRequest).execute();
            // An upstream error is passed on as an error.
            if (response.code() >= 300) status = Status.INTERNAL_ERROR;

            String contentType = response.header("content-type", "");
            byte[] data = response.body().bytes();
            if (LoggerUtil.isDebug()) {
                DebugLog.log(new StringBuilder().append("engine response url ").append(url).append(" length ")
                        .append(data.length).append(" contentType ").append(contentType).append(" range "), rangeHeader);
            }
            // response.request() is the last request after any redirects OkHttp followed, so this
            // URL differs from url when the upstream redirected; serve relies on that to detect
            // manifest redirects.
            return new ResponseData(response.request().url().toString(), status, contentType, data);
        }

        public HttpServer(int port) {
            // A null hostname makes NanoHTTPD bind on all interfaces, and 50000 is the socket read
            // timeout in milliseconds.
            super(null, port);
            this.start(50000);
        }

        @Override
        public Response serve(IHTTPSession session) {
            Response response = null;
            // Each space in the URI is replaced with '+' before the path is matched or resolved
            // upstream.
            String path = session.getUri().replaceAll(" ", "+");
            // These headers, DASH config headers plus the player's Range, go to the scheduler when
            // a segment is loaded over P2P.
            Map<String, String> additionalHeaders = new HashMap<>();
            if (config.getHttpHeadersForDash() != null) {
                additionalHeaders.putAll(config.getHttpHeadersForDash());
            }
            String range = UrlUtils.getRangeHeader(session.getHeaders());
            if (range != null) {
                additionalHeaders.put("Range", range);
            }
            // The query is rebuilt from the parsed parameters; null means there is none, so
            // fullPath is the bare path.
            String query = UrlUtils.toQueryString(session.getParameters());
            String fullPath;
            if (query != null) {
                fullPath = path + "?" + query;
            } else {
                fullPath = path;
            }
            if (LoggerUtil.isDebug()) {
                Logger.info("session path " + path + " query " + session.getParameters() + " headers " + session.getHeaders());
            }

            // Any .mpd path, whatever its name, fetches originalURL rather than the requested
            // path.
            if (path.endsWith(".mpd")) {
                Logger.debug("handle mpd file");
                ResponseData data;
                String redirectUrl = originalURL.toString();
                try {
                    long reqStartTime = System.currentTimeMillis();
                    data = requestFromNetwork(redirectUrl, range);
                    long reqFinishTime = System.currentTimeMillis();
                    if (LoggerUtil.isDebug()) {
                        Logger.info("request mpd take " + (reqFinishTime - reqStartTime) + " ms");
                    }

                    // For example, if originalURL answers via a redirect to another host,
                    // originalLocation becomes that final URL, and later media and other paths
                    // resolve against it.
                    if (!redirectUrl.equals(data.responseUrl)) {
                        Logger.debug("mpd request redirected to " + data.responseUrl);
                        originalLocation = new URL(data.responseUrl);
                        redirectUrl = originalLocation.toString();
                        mpdRedirected = true;
                    }
                    DashManifest manifest = manifestParser.parse(redirectUrl, data.data);
                    long parseFinishTime = System.currentTimeMillis();
                    if (LoggerUtil.isDebug()) {
                        Logger.info("parse mpd take " + (parseFinishTime - reqFinishTime) + " ms");
                    }
                    dynamic = manifest.dynamic;
                    baseUrl = manifest.baseUrl;
                    // The lock here is the HttpServer instance, since this refers to the inner
                    // class.
                    if (tracker == null && config.isP2pEnabled()) {
                        synchronized (this) {
                            initTrackerClient(true, dynamic);
                        }
                    }

                    // The manifest bytes go to the player unchanged, with the upstream status and
                    // content type.
                    response = newFixedLengthResponse(data.status, data.contentType, new ByteArrayInputStream(data.data), data.data.length);
                } catch (IOException e) {
                    // fall back to redirecting the player to the manifest itself
                    response = newFixedLengthResponse(Status.FOUND, "", "");
                    response.h(redirectUrl);
                    return response;
                }
            } else {
                // The extension is taken from path, not fullPath, so the query is excluded; for
                // example "/v/seg-1.m4s" yields "m4s". A path without a dot yields the whole path.
                String fileExtension = path.substring(path.lastIndexOf('.') + 1);
                if (config.getDashMediaFiles().contains(fileExtension)) {
                    Logger.debug("handle media file");
                    response = handleMediaFile(fullPath, range, additionalHeaders);
                } else {
                    Logger.debug("handle other file");
                    response = handleOtherFile(fullPath, range, additionalHeaders);
                }
            }
            return response;
        }

        private Response handleMediaFile(String fullPath, String ranges, Map<String, String> additionalHeaders) {
            try {
                // Resolved against originalLocation, so relative segment paths follow the
                // manifest's final location.
                URL url = new URL(originalLocation, fullPath);
                ResponseData data;
                SegmentBase segmentBase = new DashSegment(baseUrl, url.toString(), ranges);
                // With a connected tracker, the scheduler loads the segment and the status is 206
                // or 200 depending on whether a range was requested. A null result or buffer sends
                // the player a 302 to the upstream URL instead.
                if (isConnected()) {
                    Status status = ranges != null ? Status.PARTIAL_CONTENT : Status.OK;
                    Logger.debug("scheduler load segment " + segmentBase.getSegId() + " range " + segmentBase.getRange());
                    SegmentBase downloadedSegmentBase = tracker.getScheduler().loadSegment(segmentBase, additionalHeaders);
                    if (downloadedSegmentBase != null && downloadedSegmentBase.getBuffer() != null) {
                        data = new ResponseData("", status, downloadedSegmentBase.getDashContentType(), downloadedSegmentBase.getBuffer());
                    } else {
                        Logger.error("request ts failed, redirect to " + url);
                        Response response = newFixedLengthResponse(Status.FOUND, "", "");
                        response.h(url.toString());
                        return response;
                    }
                } else {
                    Logger.debug("engine load segment " + segmentBase.getSegId() + " range " + segmentBase.getRange());
                    data = requestFromNetwork(url.toString(), ranges);
                }
                // Only the first successful media response while rangeTested is false sets the
                // default content type and starts a range probe on that URL.
                if (!rangeTested && data.status != Status.INTERNAL_ERROR) {
                    // The flag is set before the probe, so later media responses skip it.
                    rangeTested = true;
                    SegmentBase.setDefaultDashContentType(data.contentType);
                    performRangeRequest(url.toString());
                }
                return newFixedLengthResponse(data.status, data.contentType, new ByteArrayInputStream(data.data), data.data.length);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn("request media file failed");
                return newFixedLengthResponse(Status.BAD_REQUEST, "", "");
            }
        }

        /**
         * An IOException from the fetch is answered with a 302 to the upstream URL, while other
         * failures such as an unresolvable URL get a 400.
         */
        private Response handleOtherFile(String fullPath, String ranges, Map<String, String> additionalHeaders) {
            try {
                URL url = new URL(originalLocation, fullPath);
                ResponseData data;
                try {
                    data = requestFromNetwork(url.toString(), ranges);
                    return newFixedLengthResponse(data.status, data.contentType, new ByteArrayInputStream(data.data), data.data.length);
                } catch (IOException e) {
                    Response response = newFixedLengthResponse(Status.FOUND, "", "");
                    response.h(url.toString());
                    return response;
                }
            } catch (Exception e) {
                return newFixedLengthResponse(Status.BAD_REQUEST, "", "");
            }
        }

    }
}
