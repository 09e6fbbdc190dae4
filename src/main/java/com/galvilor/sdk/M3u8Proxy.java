/*
 * Runs a local HTTP proxy for HLS playback. A single M3u8Proxy owns a NanoHTTPD server whose serve
 * method resolves each player request against originalLocation and sorts it into playlist, media
 * segment or other traffic. Playlists come from a peer or the network. They are parsed to fill the
 * variant list and the live or VOD segment maps, start the tracker on the first media playlist,
 * and are then rewritten before being returned. Segment requests look up those maps to build an
 * HlsSegment, which the tracker's scheduler loads when connected and which is fetched directly
 * otherwise. restartP2p clears this per-stream state.
 */
package com.galvilor.sdk;

import debug.DebugLog;

import logging.Logger;

import android.content.Context;
import android.net.Uri;
import android.util.LruCache;

import com.galvilor.core.abs.Playlist;
import com.galvilor.core.abs.m3u8.HlsPlaylist;
import com.galvilor.core.abs.m3u8.HlsPlaylistParser;
import com.galvilor.core.abs.m3u8.MasterPlaylist;
import com.galvilor.core.abs.m3u8.MediaPlaylist;
import com.galvilor.core.abs.m3u8.PlaylistRewriter;
import com.galvilor.core.hls.HlsPredictor;
import com.galvilor.core.logger.LoggerUtil;
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.segment.HlsSegment;
import com.galvilor.core.segment.HlsSegmentIdGenerator;
import com.galvilor.core.segment.SegmentBase;
import com.galvilor.core.tracking.TrackerClient;
import com.galvilor.core.utils.EngineException;
import com.galvilor.core.utils.ExceptionReporter;
import com.galvilor.core.utils.ProxyHttpHelper;
import com.galvilor.core.utils.UrlUtils;
import com.galvilor.core.utils.UtilFunc;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

/**
 * Class for communicate with M3U8 media
 * including start local server, send media request to server
 */
public class M3u8Proxy extends AbsProxy {
    /**
     * Shared instance; it stays null until init runs, so getInstance returns null before that.
     */
    private static M3u8Proxy singleton = null;

    /**
     * Set true when a master playlist lists more than one variant or when the config asks for it.
     * isConnected reads it, and it is passed to initTrackerClient.
     */
    private boolean scheduledBySegId = false;
    /**
     * Target duration of the last parsed media playlist. It is fed to HlsPredictor when a segment
     * request has no matching map entry.
     */
    private long targetDurationMs = 0;
    private boolean isLive = false;
    /**
     * Once true, every later playlist request uses originalLocation instead of the requested URL,
     * and playlists are rewritten with redirectedRewrite.
     */
    private boolean m3u8Redirected = false;
    private String initializationSegmentUri = null;
    /**
     * Variant playlist URLs in master-playlist order; a URL's index is the ABR level passed to
     * TrackerClient.setAbrLevel.
     */
    private List<String> mediaListUrls = Collections.synchronizedList(new ArrayList<>());  // 所有具体清晰度的m3u8地址
    /**
     * VOD segments keyed the same way handleMediaFile builds segmentKey: the URL without query,
     * plus "|" and the Range value when present.
     */
    private Map<String, MediaPlaylist.Segment> segmentMapVod = Collections.synchronizedMap(new HashMap<>());
    /**
     * Live segments use the same keys but are capped at 120 entries, so segments that have dropped
     * out of the sliding window are eventually evicted.
     */
    private LruCache<String, MediaPlaylist.Segment> segmentMapLive = new LruCache<String, MediaPlaylist.Segment>(120) {
        @Override
        public void entryRemoved(boolean evicted, String key, MediaPlaylist.Segment oldValue, MediaPlaylist.Segment newValue) {
        }
    };
    /**
     * One parser instance is reused for every playlist request served.
     */
    private HlsPlaylistParser playlistParser = new HlsPlaylistParser();

    private M3u8Proxy(String originUrl, P2pConfig config) {
        // The listening port comes from the HLS port in the config.
        super(originUrl, config, config.getLocalPortHls());
    }

    public static M3u8Proxy getInstance() {
        if (singleton == null) {
            Logger.warning("M3u8Proxy is not initialized!");
        }
        return singleton;
    }

    /**
     * Repeated calls return the first instance and ignore the new originUrl and config.
     */
    public static M3u8Proxy init(String originUrl, P2pConfig config) {
        if (singleton != null) return singleton;
        singleton = new M3u8Proxy(originUrl, config);
        return singleton;
    }

    @Override
    public String getChannelId(String url, String wsSignalerAddr, String version, String customizedContentId, String token) throws Exception {
        // When the content id is not simply the URL and no custom segment id generator is
        // configured, a global generator is installed that uses the media sequence number as the
        // id. For example, sn 42 gives "42", whatever the URL or range.
        if (!url.equals(customizedContentId) && !config.isHlsSegmentIdSet()) {
            // 用户没有设置 hls segment id, 使用 seq 作为 segment id
            HlsSegment.setHlsSegmentIdGenerator(new HlsSegmentIdGenerator() {
                @Override
                public String onSegmentId(String url, long sn, String range, String unused2) {
                    return String.valueOf(sn);
                }
            });
        }
        // Channel id derivation is delegated to UtilFunc with the same arguments.
        return UtilFunc.getChannelIdHls(url, wsSignalerAddr, version, customizedContentId, token);
    }

    @Override
    public String getMediaType() {
        return "hls";
    }

    @Override
    public Map<String, String> getStreamHttpHeaders() {
        return config.getHttpHeadersForHls();
    }

    @Override
    public boolean isConnected() {
        // Besides a real connection, this also reports connected when a tracker exists, segment-id
        // scheduling is off and waitForPeer is set. Segments are then routed through the scheduler
        // even before peers attach.
        return super.isConnected() || (tracker != null && !scheduledBySegId && config.isWaitForPeer());
    }

    @Override
    public boolean restartP2p(Context context, URL url) {
        Logger.error("M3u8Proxy restartP2p");

        // Every field parsed from the previous stream's playlists is reset before the base
        // restart, so the next stream starts with empty maps and no redirect.
        segmentMapLive.evictAll();
        segmentMapVod.clear();
        mediaListUrls.clear();
        m3u8Redirected = false;
        initializationSegmentUri = null;
        scheduledBySegId = false;
        isLive = false;
        targetDurationMs = 0;
        return super.restartP2p(context, url);
    }

    @Override
    public int startLocalServer(Context context) {
        // Any previous server is shut down first, so calling this twice does not leave two servers
        // running.
        shutdown();
        if (currentPort < 0) {
            isServerRunning = false;
        } else {
            localServer = new HttpServer(currentPort);
            // The port is read back from the server, so callers get the port it reports rather
            // than the one requested.
            currentPort = localServer.getListeningPort();
            if (localServer.wasStarted()) {
                isServerRunning = true;
            }
        }
        return currentPort;
    }

    @Override
    public void stopP2p() {
        Logger.debug("M3u8Proxy stop p2p");
        super.stopP2p();
    }

    public class HttpServer extends NanoHTTPD {
        public HttpServer(int port) {
            // A null hostname is passed to NanoHTTPD with the chosen port. Starting happens in the
            // constructor, with 50000 as the socket read timeout in milliseconds, so creating the
            // object is enough to serve.
            super(null, port);
            start(50000);
        }

        /**
         * Performs a blocking GET and reads the whole body into memory. The returned responseUrl
         * is the URL of the final request, which serve compares against the requested URL to
         * detect redirects.
         */
        private ResponseData requestFromNetwork(String url, String range) throws IOException {
            if (LoggerUtil.isDebug()) {
                DebugLog.log(new StringBuilder().append("originalLocation ").append(originalLocation).append(" request url: ")
                        .append(url).append(" range "), range);
            }
            Status status = Status.OK;
            OkHttpClient client = ProxyHttpHelper.getInstance().getOkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.method("GET", null);
            // set user headers
            if (config.getHttpHeadersForHls() != null) {
                for (Map.Entry<String, String> stringStringEntry : config.getHttpHeadersForHls().entrySet()) {
                    String key = stringStringEntry.getKey();
                    String value = stringStringEntry.getValue();
                    requestBuilder.addHeader(key, value);
                }
            }
            // A Range request is answered to the player as 206 PARTIAL_CONTENT, unless the
            // upstream code is 300 or above, in which case the next check overrides it with 500.
            if (range != null) {
                requestBuilder.addHeader("Range", range);
                status = Status.PARTIAL_CONTENT;
            }
            Request request = requestBuilder.build();
            okhttp3.Response response = client.newCall(request).execute();
            // An upstream error is passed on as an error.
            if (response.code() >= 300) status = Status.INTERNAL_ERROR;
            // A missing content-type header becomes an empty string, so later content-type checks
            // never see null.
            String contentType = response.header("content-type", "");
            byte[] bytes = response.body().bytes();
            if (LoggerUtil.isDebug()) {
                DebugLog.log(new StringBuilder().append("engine response url ").append(url).append(" length ").append(bytes.length)
                        .append(" contentType ").append(contentType).append(" range "), range);
            }
            return new ResponseData(response.request().url().toString(), status, contentType, bytes);
        }

        /**
         * Returns null when no peer has a playlist for the channel. The URL passed in is reused as
         * responseUrl, so a peer-sourced playlist never triggers redirect handling, and the
         * content type is fixed.
         */
        private ResponseData requestPlaylistFromPeer(String responseUrl, String channelId) {
            Playlist playlist = tracker.getScheduler().getPlaylistFromPeer(channelId);
            if (playlist != null) {
                Logger.debug("got playlist from peer seq " + playlist.sequence);
                return new ResponseData(responseUrl, Status.OK, "application/x-mpeg", playlist.content.getBytes());
            }
            return null;
        }

        @Override
        public Response serve(IHTTPSession session) {
            String uri = session.getUri();
            // For example, a path "/a b.ts" becomes "/a+b.ts" before it is resolved.
            uri = uri.replaceAll(" ", "+");  // 修复uri有空格的情况
            // These headers, including any Range from the player, are handed to the segment and
            // other-file handlers.
            Map<String, String> headers = new HashMap<>();
            if (config.getHttpHeadersForHls() != null) headers.putAll(config.getHttpHeadersForHls());
            String range = UrlUtils.getRangeHeader(session.getHeaders());
            if (range != null) headers.put("Range", range);
            String requestStr = uri;
            // A path such as "//cdn/x.ts" would resolve as a host name, so one slash is dropped
            // and "/cdn/x.ts" resolves as a path on the origin host.
            if (uri.startsWith("//")) {
                requestStr = uri.substring(1);
            }
            // The query is rebuilt from the parsed parameters and appended, so upstream receives
            // the same query the player sent.
            String query = UrlUtils.toQueryString(session.getParameters());
            if (query != null) requestStr = requestStr + "?" + query;
            if (LoggerUtil.isDebug()) {
                Logger.info("session path " + uri+ " query " +session.getParameters()+ " headers " + session.getHeaders());
            }
            URL absoluteUrl;
            try {
                // requestStr starts with "/", so the result keeps the scheme and host of
                // originalLocation and takes its path and query from requestStr.
                absoluteUrl = new URL(originalLocation, requestStr);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return newFixedLengthResponse(Status.INTERNAL_ERROR, "", "");
            }
            Logger.debug("absolute url " + absoluteUrl);

            // Variant URLs recorded from a master playlist are treated as playlists even when they
            // do not end in ".m3u8".
            if (uri.endsWith(".m3u8") || mediaListUrls.contains(absoluteUrl.toString())) {  // 请求m3u8
                if (LoggerUtil.isDebug()) Logger.info("handle m3u8 file");
                String playlistUrl = m3u8Redirected ? originalLocation.toString() : absoluteUrl.toString();
                // indexOf returns -1 for a URL not in the variant list, such as the master
                // playlist itself, and then no ABR level is set.
                int level = mediaListUrls.indexOf(playlistUrl);
                if (level >= 0) TrackerClient.setAbrLevel(level);

                try {
                    long t1 = System.currentTimeMillis();
                    // The channel id is the URL without its query. For example, "index.m3u8?t=1"
                    // becomes "index.m3u8".
                    String channelId = playlistUrl.split("\\?")[0];
                    ResponseData responseData = null;
                    // With playlist sharing on and a tracker present, a peer copy is tried first;
                    // the network is used only when the peer returns null.
                    if (config.isSharePlaylist() && tracker != null) {
                        responseData = requestPlaylistFromPeer(playlistUrl, channelId);
                    }
                    if (responseData == null) {
                        responseData =  requestFromNetwork(playlistUrl, range);
                    }
                    // A non-OK status is only reported and logged. The body is still parsed,
                    // rewritten and returned with that same status.
                    if (responseData.status != Status.OK) {
                        ExceptionReporter.getInstance().report(new EngineException("request m3u8 failed"));
                        Logger.error("m3u8 response status " + responseData.status + " content " + new String(responseData.data));
                    }
                    long t2 = System.currentTimeMillis();
                    if (LoggerUtil.isDebug()) Logger.info("request m3u8 take "+ (t2 - t1) + " ms");

                    // A different final URL means the request was redirected. From then on
                    // originalLocation points to the new location, so later relative requests
                    // resolve against it.
                    if (!playlistUrl.equals(responseData.responseUrl)) {
                        Logger.debug("m3u8 request redirected to " + responseData.responseUrl);
                        originalLocation = new URL(responseData.responseUrl);
                        playlistUrl = originalLocation.toString();
                        m3u8Redirected = true;
                    }

                    byte[] input = responseData.data;
                    HlsPlaylist hlsPlaylist = playlistParser.parse(playlistUrl, input);
                    if (hlsPlaylist instanceof MasterPlaylist) {
                        MasterPlaylist ms = (MasterPlaylist) hlsPlaylist;

                        for (Uri mediaUri : ms.mediaPlaylistUrls) {
                            mediaListUrls.add(mediaUri.toString());
                        }
                        // A master playlist with a single variant leaves segment-id scheduling off
                        // unless the config turns it on later.
                        scheduledBySegId = ms.mediaPlaylistUrls.size() > 1;

                    } else if (hlsPlaylist instanceof MediaPlaylist) {
                        MediaPlaylist ms = (MediaPlaylist) hlsPlaylist;
                        // A playlist without an end tag is treated as live.
                        isLive = !ms.hasEndTag;
                        // For example, 6_000_000 µs gives 6000 ms.
                        targetDurationMs = ms.targetDurationUs / 1_000L;
                        initializationSegmentUri = ms.initializationSegmentUri;
                        if (isLive) {
                            for (Map.Entry<String, MediaPlaylist.Segment> entry: ms.uriToSegmentMap.entrySet()) {
                                // Segments already cached keep their first-seen entry, and the get
                                // also refreshes their position in the LRU order.
                                if (segmentMapLive.get(entry.getKey()) == null) {
                                    segmentMapLive.put(entry.getKey(), entry.getValue());
                                }
                            }
                            input = PlaylistRewriter.insertTimeOffsetTag(input);
                            // 开启了m3u8共享
                            if (config.isSharePlaylist() && tracker != null) {
                                // The sequence sent is that of the last listed segment. For
                                // example, mediaSequence 100 with 6 map entries gives 100 + 6 − 1
                                // = 105.
                                tracker.getScheduler().broadcastPlaylist(channelId, new String(responseData.data), ms.mediaSequence+ms.uriToSegmentMap.size()-1);
                            }
                        } else {
                            // A VOD playlist is complete, so its end sequence number is known and
                            // all its segments are added at once.
                            TrackerClient.setEndSN(ms.endSN);
                            Logger.debug("startSN " + ms.mediaSequence + " endSN " + ms.endSN);
                            segmentMapVod.putAll(ms.uriToSegmentMap);
                        }

                        /**
                         * 初始化P2P，同时初始化 scheduledBySegId
                         *
                         */
                        if (tracker == null && config.isP2pEnabled()) {
                            // The tracker is created only once, from the first media playlist seen
                            // while P2P is enabled. The config can force segment-id scheduling on
                            // here before the tracker is built with that value.
                            if (config.isScheduledBySegId()) {
                                scheduledBySegId = true;
                            }
                            // The lock is the HttpServer instance, not the enclosing proxy.
                            synchronized (this) {
                                initTrackerClient(scheduledBySegId, isLive);
                            }
                        }
                    }
                    long t3 = System.currentTimeMillis();
                    if (LoggerUtil.isDebug()) Logger.info("parse m3u8 take "+ (t3 - t2) + " ms");

                    // Redirected playlists are rewritten against the new originalLocation,
                    // together with the initialization segment URI of the last media playlist.
                    if (m3u8Redirected) {
                        input = PlaylistRewriter.redirectedRewrite(input, originalLocation, initializationSegmentUri);
                    } else {
                        input = PlaylistRewriter.checkAndRewrite(input);
                    }
                    long t4 = System.currentTimeMillis();
                    if (LoggerUtil.isDebug()) Logger.info("rewrite m3u8 take "+ (t4 - t3) + " ms");
                    if (LoggerUtil.isDebug()) Logger.info("response m3u8 status " + responseData.status+ " contentType " + responseData.contentType + " length " + input.length);
                    return newFixedLengthResponse(responseData.status, responseData.contentType, new ByteArrayInputStream(input), input.length);
                } catch (IOException e) {
                    // On a network failure the player gets an empty FOUND response, with
                    // playlistUrl passed to h. That is the redirected URL if the redirect was
                    // detected before the failure.
                    Response response = newFixedLengthResponse(Status.FOUND, "", "");
                    response.h(playlistUrl);
                    return response;
                }

            } else {
                // 请求ts的情况
                String ext = uri.substring(uri.lastIndexOf('.')+1);
                Map<String, List<String>> params = session.getParameters();
                if (config.getHlsMediaFiles().contains(ext) || endWithDesignatedExtensions(uri)) {
                    String finalUrl = absoluteUrl.toString();
                    // An _ProxyOrigin_ parameter supplies the origin to prefix onto the request
                    // path. The parameter is then stripped from the rebuilt URL, because
                    // requestStr still carries it in its query.
                    if (params.get("_ProxyOrigin_") != null && params.get("_ProxyOrigin_").get(0) != null) {
                        finalUrl = UrlUtils.removeQueryParameter(Uri.parse(params.get("_ProxyOrigin_").get(0) + requestStr), "_ProxyOrigin_").toString();
                        Logger.debug("reset uri " + finalUrl);
                    } else if (m3u8Redirected && params.get("_ProxyTarget_") != null && params.get("_ProxyTarget_").get(0) != null) {
                        String url = finalUrl.split("\\?")[0];
                        String targetUri = params.get("_ProxyTarget_").get(0);
                        Logger.debug("reset uri " + targetUri);
                        return handleMediaFile(targetUri.split("\\?")[0], targetUri, range, headers);
                    }
                    // The query-less URL becomes the channel id and the base of the segment map
                    // key.
                    return handleMediaFile(finalUrl.split("\\?")[0], finalUrl, range, headers);
                } else {
                    String finalUrl = absoluteUrl.toString();
                    if (LoggerUtil.isDebug()) Logger.info("handle other file "+absoluteUrl.toString());
                    if (params.get("_ProxyOrigin_") != null && params.get("_ProxyOrigin_").get(0) != null) {
                        finalUrl = UrlUtils.removeQueryParameter(Uri.parse(params.get("_ProxyOrigin_").get(0) + requestStr), "_ProxyOrigin_").toString();
                        Logger.debug("reset uri " + finalUrl);
                    }
                    // Non-media files keep the _ProxyOrigin_ handling but never go through the
                    // scheduler or the segment maps.
                    return handleOtherFile(finalUrl, range, headers);
                }
            }
        }

        /**
         * An extension list that is null or empty matches nothing. Otherwise any configured suffix
         * of the request path counts as a media file.
         */
        private boolean endWithDesignatedExtensions(String filename) {
            if (config.getHlsMediaFileExtensions() == null || config.getHlsMediaFileExtensions().size() == 0) return false;
            for (String extension : config.getHlsMediaFileExtensions()) {
                if (filename.endsWith(extension)) return true;
            }
            return false;
        }

        /**
         * FOUND is the status used for every fallback that sends the player back to the original
         * URL.
         */
        private Response handleMediaFile(String channelId, String absoluteUri, String range, Map<String, String> headers) {
            Status status = Status.FOUND;
            try {
                String segmentKey = channelId;
                // For example, key "seg5.ts" with range "bytes=0-99" becomes "seg5.ts|bytes=0-99".
                // A hit requires the parser's map to use the same form.
                if (range != null) segmentKey = segmentKey + "|" + range;
                if (LoggerUtil.isDebug()) Logger.info("segmentKey " + segmentKey);
                MediaPlaylist.Segment playlistSeg = isLive ? segmentMapLive.get(segmentKey) : segmentMapVod.get(segmentKey);
                // A segment missing from both maps still adds the playlist target duration to
                // HlsPredictor, then is fetched as a plain file.
                if (playlistSeg == null) {
                    Logger.warn("playlistSeg null fallback to handleOtherFile " +absoluteUri);
                    HlsPredictor.getInstance().addDurationMs(targetDurationMs);
                    return handleOtherFile(absoluteUri, range, headers);
                }
                long sn = playlistSeg.segmentMediaSequence;
                String tsUrl = playlistSeg.baseUri;
                long durationMs = playlistSeg.durationUs / 1_000L;

                // The segment is identified by its sequence number and base URI, together with the
                // request URL and range the scheduler needs to load it.
                SegmentBase segmentBase = new HlsSegment(tsUrl, sn, absoluteUri, range);
                ResponseData responseData;

                // While connected, the scheduler loads the segment using the player's headers.
                // Otherwise it is fetched directly from the network.
                if (M3u8Proxy.this.isConnected()) {
                    Status responseStatus = Status.OK;
                    if (range != null) responseStatus = Status.PARTIAL_CONTENT;
                    Logger.debug("scheduler load segment " + segmentBase.getSegId() + " range " + segmentBase.getRange());
                    SegmentBase segment = tracker.getScheduler().loadSegment(segmentBase, headers);
                    if (segment != null && segment.getBuffer() != null) {
                        // responseUrl is left empty because segment responses never take part in
                        // redirect detection.
                        responseData = new ResponseData("", responseStatus, segment.getHlsContentType(), segment.getBuffer());
                    } else {
                        Logger.error("request ts failed, redirect to " + absoluteUri);
                        ExceptionReporter.getInstance().report(new EngineException("request ts failed"));
                        Response response = newFixedLengthResponse(status, "", "");
                        response.h(absoluteUri);
                        return response;
                    }
                } else {
                    Logger.debug("engine load segment " + segmentBase.getSegId() + " range " + segmentBase.getRange()+ " SN " + sn);
                    long t1 = System.currentTimeMillis();
                    responseData = requestFromNetwork(absoluteUri, range);
                    long t2 = System.currentTimeMillis();
                    if (LoggerUtil.isDebug()) Logger.info("request ts take "+ (t2 - t1) + " ms");
                }
                // Runs once, on the first segment response that is not an error. It records that
                // response's content type as the default, runs the range probe on its URL, and
                // resets HlsPredictor before this segment's duration is added.
                if (!rangeTested && responseData.status != Status.INTERNAL_ERROR) {
                    rangeTested = true;
                    SegmentBase.setDefaultHlsContentType(responseData.contentType);
                    performRangeRequest(absoluteUri);
                    Logger.debug("engine reset HlsPredictor");
                    HlsPredictor.getInstance().reset();
                }
                Logger.debug("HlsPredictor addDurationMs " + durationMs);
                HlsPredictor.getInstance().addDurationMs(durationMs);
                // A body that does not pass the video content-type check, including an upstream
                // error page, is not forwarded; the player is answered with FOUND instead.
                if (!UtilFunc.isVideoContentType(responseData.contentType, responseData.data.length)) {
                    Logger.warn("ts content type wrong text " + new String(responseData.data));
                    Response response = newFixedLengthResponse(status, "", "");
                    response.h(absoluteUri);
                    return response;
                }
                return newFixedLengthResponse(responseData.status, responseData.contentType, new ByteArrayInputStream(responseData.data), responseData.data.length);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.warn("request media file failed");
                return newFixedLengthResponse(Status.INTERNAL_ERROR, "", "");
            }
        }

        /**
         * Fetches straight from the network and passes status, type and body through. On
         * IOException it returns an empty FOUND response, with the URL passed to h.
         */
        private Response handleOtherFile(String url, String range, Map<String, String> headers) {
            try {
                ResponseData responseData = requestFromNetwork(url, range);
                return newFixedLengthResponse(responseData.status, responseData.contentType, new ByteArrayInputStream(responseData.data), responseData.data.length);
            } catch (IOException e) {
                Response response = newFixedLengthResponse(Status.FOUND, "", "");
                response.h(url);
                return response;
            }
        }
    }
}
