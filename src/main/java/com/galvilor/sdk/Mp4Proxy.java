/*
 * Serves MP4 playback through a local proxy server and attaches a peer-to-peer tracker to each
 * source. startLocalServer builds an Mp4ProxyServer from the config and records whether it runs.
 * getProxyUrl then stops any earlier tracker, fetches the source's length and range support on the
 * pool while the caller blocks on a latch, and returns the local server's URL for that source. The
 * tracker is built afterwards on the pool by InitTrackerRunnable, which keeps its result only if
 * it is still the current runnable. stopP2p clears both under the object's lock, and one static
 * instance is created by init and returned by getInstance.
 */
package com.galvilor.sdk;

import logging.Logger;

import android.content.Context;

import com.galvilor.core.download.CacheListener;
import com.galvilor.core.download.ProxyCacheException;
import com.galvilor.core.download.UrlSource;
import com.galvilor.core.download.headers.EmptyHeadersInjector;
import com.galvilor.core.download.headers.HeaderInjector;
import com.galvilor.core.download.sourcestorage.SourceInfoStorageFactory;
import com.galvilor.core.mp4.HybridMp4UrlSource;
import com.galvilor.core.mp4.Mp4ProxyServer;
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.p2p.P2pStatisticsListener;
import com.galvilor.core.piece.Piece;
import com.galvilor.core.tracking.TrackerClient;
import com.galvilor.core.utils.FixedThreadPool;
import com.galvilor.core.utils.UtilFunc;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

class Mp4Proxy implements Proxy {

    /**
     * Written by InitTrackerRunnable and cleared by stopP2p, so readers copy it to a local once
     * because it can become null between two reads.
     */
    private volatile TrackerClient tracker;
    private volatile InitTrackerRunnable initTrackerRunnable;  // the only one whose tracker is kept
    private final List<CacheListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String videoId;
    private final String token;
    private Mp4ProxyServer localServer;
    private boolean isServerRunning;
    private Context context;
    private URL originalURL;
    private P2pConfig config;
    private P2pStatisticsListener p2pStatisticsListener;

    /**
     * Set by the first init call; getInstance logs a fatal message but still returns null if init
     * was never called.
     */
    private static Mp4Proxy singleton;

    private Mp4Proxy(String token, P2pConfig config) {
        this.token = token;
        this.config = config;
    }

    public static Mp4Proxy getInstance() {
        if (singleton == null) {
            Logger.fatal("Mp4Proxy is not initialized!");
        }
        return singleton;
    }

    /**
     * A later call returns the existing instance and ignores the new token and config, so
     * setConfig is the way to replace the config afterwards.
     */
    public static Mp4Proxy init(String token, P2pConfig config) {
        if (singleton != null) {
            return singleton;
        }
        singleton = new Mp4Proxy(token, config);
        return singleton;
    }

    /**
     * Derives a channel id from the URL, signaler address, version "5", video id, token and MP4
     * piece length. Any exception or a null id yields null. Otherwise a new tracker is created and
     * sends its channel request before being returned.
     */
    private TrackerClient initTrackerClient(String url, String id) {
        Logger.debug("Init tracker");
        String channelId;
        try {
            channelId = UtilFunc.getChannelIdMp4(url, config.getWsSignalerAddr(), "5", id, token, config.getPieceLengthForMp4());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (channelId == null) {
            return null;
        }
        TrackerClient trackerClient = new TrackerClient(token, channelId, config, p2pStatisticsListener,
                AlraVo.natType.toString(), getMediaType(), false, false);
        trackerClient.doChannelReq();
        return trackerClient;
    }

    @Override
    public void addP2pStatisticsListener(P2pStatisticsListener p2pStatisticsListener) {
        // The listener is stored so trackers built later receive it in their constructor, and the
        // current tracker, if any, is updated at once.
        this.p2pStatisticsListener = p2pStatisticsListener;
        if (tracker != null) {
            tracker.setP2pListener(p2pStatisticsListener);
        }
    }

    @Override
    public String getMediaType() {
        return "mp4";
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
    public String getProxyUrl(URL originalUrl, String videoId) throws ProxyCacheException, InterruptedException {
        // originalURL is recorded even when the server is down; in that case the player gets the
        // original URL unchanged and no P2P is started.
        this.originalURL = originalUrl;
        if (!isServerRunning || localServer == null) {
            Logger.warn("Mp4Proxy local server is not running");
            return originalUrl.toString();
        }
        // Stops the previous video's tracker and invalidates any pending InitTrackerRunnable
        // before the new videoId is stored.
        this.stopP2p();
        this.videoId = videoId;

        HeaderInjector headerInjector = new HeaderInjector() {
            @Override
            public Map<String, String> addHeaders(String url) {
                // Reads the config field on each call, so headers follow a later setConfig.
                return config.getHttpHeadersForMp4();
            }
        };
        HybridMp4UrlSource source = new HybridMp4UrlSource(originalUrl.toString(),
                SourceInfoStorageFactory.newEmptySourceInfoStorage(), headerInjector, config);
        // wait until the content info of the source has been fetched
        CountDownLatch latch = new CountDownLatch(1);
        FixedThreadPool.getInstance().execute(new WaiContentInfoRunnable(latch, source));
        // The calling thread blocks until WaiContentInfoRunnable counts the latch down. An
        // interrupt surfaces as InterruptedException to the caller.
        latch.await();
        // The source needs a positive length and must accept Range requests; otherwise
        // ProxyCacheException is thrown, and neither a proxy URL nor a tracker is produced.
        if (source.length() <= 0 || !source.getSourceInfo().isRangeAccepted) {
            Logger.error("source " + source + " fetch content info failed");
            throw new ProxyCacheException("source " + source + " fetch content info failed");
        } else {
            Logger.debug("source content info: " + source);
            // The source info is set statically on Piece, so it applies to pieces created
            // afterwards for this source.
            Piece.setSourceInfo(source.getSourceInfo());
        }
        String proxyURL = this.localServer.getProxyUrl(originalUrl.toString(), source);
        // Assigned before execute so the runnable's identity check finds itself current, unless
        // stopP2p or another getProxyUrl replaces it first.
        initTrackerRunnable = new InitTrackerRunnable(source, videoId);
        FixedThreadPool.getInstance().execute(initTrackerRunnable);

        return proxyURL;
    }

    @Override
    public boolean isConnected() {
        TrackerClient tracker = this.tracker;  // one read, so stopP2p cannot null it in between
        if (tracker == null) {
            return false;
        }
        return tracker.isConnected();
    }

    @Override
    public boolean isServerRunning() {
        return this.isServerRunning;
    }

    @Override
    public boolean restartP2p(Context context, URL url) {
        // Returns false without action when the server is not running; otherwise drops the tracker
        // and closes the server's client connections without shutting the server down.
        if (!isServerRunning) {
            return false;
        }
        this.stopP2p();
        localServer.shutdownClients();
        return true;
    }

    public void setConfig(P2pConfig config) {
        this.config = config;
    }

    @Override
    public void shutdown() {
        stopP2p();
        if (isServerRunning && localServer != null) {
            localServer.shutdown();
            isServerRunning = false;
        }
    }

    @Override
    public int startLocalServer(Context context) {
        // Releases any previous server and tracker first. A negative configured port leaves the
        // server off and makes the method return 0.
        this.shutdown();
        if (this.config.getLocalPortMp4() < 0) {
            isServerRunning = false;
        } else {
            Mp4ProxyServer.Builder builder = new Mp4ProxyServer.Builder(context)
                    .maxCacheSize(config.getMaxBufferSize())
                    .localPort(config.getLocalPortMp4());
            HeaderInjector headerInjector;
            if (config.getHttpHeadersForMp4() != null) {
                // Like the one in getProxyUrl, this injector reads config on every call rather
                // than capturing the map once.
                headerInjector = new HeaderInjector() {
                    @Override
                    public Map<String, String> addHeaders(String url) {
                        return config.getHttpHeadersForMp4();
                    }
                };
            } else {
                headerInjector = new EmptyHeadersInjector();
            }
            builder.headerInjector(headerInjector);
            try {
                localServer = builder.build(config);
                isServerRunning = true;
            } catch (Exception e) {
                e.printStackTrace();
                isServerRunning = false;
            }
        }

        // Returns the port the built server reports, or 0 when building failed or the server is
        // disabled.
        return isServerRunning ? localServer.getPort() : 0;
    }

    /**
     * synchronized with the runnable's check, so a tracker cannot be stored after this call has
     * cleared initTrackerRunnable.
     */
    @Override
    public synchronized void stopP2p() {
        // A tracker still being built is stopped by its runnable once it is done.
        initTrackerRunnable = null;
        if (tracker != null) {
            Logger.debug("Mp4Proxy stop p2p");
            tracker.stopP2p();
            tracker = null;
        }
    }

    /**
     * Runs on the pool and writes the volatile tracker field so other threads see it, unless
     * stopP2p or a newer video came first; then the tracker it built is stopped. The second
     * argument is the videoId from getProxyUrl.
     */
    public final class InitTrackerRunnable implements Runnable {

        private final UrlSource source;
        private final String channelId;

        public InitTrackerRunnable(UrlSource source, String channelId) {
            this.source = source;
            this.channelId = channelId;
        }

        @Override
        public void run() {
            if (source instanceof HybridMp4UrlSource) {
                // The client is built outside the lock, so stopP2p is not held up while the
                // channel request is made. Sources other than HybridMp4UrlSource get no tracker.
                TrackerClient client = Mp4Proxy.this.initTrackerClient(source.getUrl(), channelId);
                synchronized (Mp4Proxy.this) {
                    // Superseded by stopP2p or a newer getProxyUrl, so the client just built is
                    // stopped rather than kept. A null client is stored as is, which leaves
                    // tracker null.
                    if (initTrackerRunnable != this) {
                        if (client != null) client.stopP2p();
                        return;
                    }
                    tracker = client;
                }
                ((HybridMp4UrlSource) source).setTracker(client);
            }
        }
    }
}
