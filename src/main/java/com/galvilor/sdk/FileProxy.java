/*
 * Downloads one whole file at a time into a disk cache. It optionally uses a hybrid source that
 * can fetch pieces over P2P, and the tracker for that source is created on a pool thread. init
 * must run once before getInstance. downloadFile either resumes the current FileDownloader, or
 * shuts it down and builds a new cache config, source and downloader. In that second case it
 * blocks until a pool task has fetched the content info, checks the length and range support, then
 * starts the download and schedules an InitTrackerRunnable. The listener list outlives each
 * downloader and is handed to every new one. stopP2p and InitTrackerRunnable share the instance
 * lock, so a tracker that finishes after a stop or a newer download is discarded.
 */
package com.galvilor.sdk;

import logging.Logger;

import android.content.Context;

import com.galvilor.core.download.Config;
import com.galvilor.core.download.DownloadInfo;
import com.galvilor.core.download.FileDownloadListener;
import com.galvilor.core.download.FileDownloader;
import com.galvilor.core.download.FileHybridUrlSource;
import com.galvilor.core.download.HttpUrlSource;
import com.galvilor.core.download.ProxyCacheException;
import com.galvilor.core.download.SourceInfo;
import com.galvilor.core.download.StorageUtils;
import com.galvilor.core.download.UrlSource;
import com.galvilor.core.download.file.FileCache;
import com.galvilor.core.download.file.FileNameGenerator;
import com.galvilor.core.download.file.Md5FileNameGenerator;
import com.galvilor.core.download.file.TotalSizeLruDiskUsage;
import com.galvilor.core.download.headers.EmptyHeadersInjector;
import com.galvilor.core.download.headers.HeaderInjector;
import com.galvilor.core.download.sourcestorage.SourceInfoStorageFactory;
import com.galvilor.core.logger.LoggerUtil;
import com.galvilor.core.p2p.P2pConfig;
import com.galvilor.core.p2p.P2pStatisticsListener;
import com.galvilor.core.piece.Piece;
import com.galvilor.core.tracking.TrackerClient;
import com.galvilor.core.utils.FixedThreadPool;
import com.galvilor.core.utils.UtilFunc;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class FileProxy implements Proxy {

    /**
     * Volatile because readers copy it once while stopP2p, under the lock, may set it to null.
     */
    private volatile TrackerClient tracker;
    private volatile InitTrackerRunnable initTrackerRunnable;  // the only one whose tracker is kept
    private volatile P2pStatisticsListener p2pStatisticsListener;
    private P2pConfig config;

    private Context context;

    private FileDownloader fileDownloader;
    /**
     * Copy-on-write so listeners can be added or removed while a downloader iterates over them; it
     * is passed to every new FileDownloader.
     */
    private final List<FileDownloadListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String fileId;

    private static FileProxy singleton = null;
    private final String token;
    private boolean paused;


    private FileProxy(Context context, String token, P2pConfig config) {
        this.token = token;
        this.config = config;
        this.context = context;
    }

    public static FileProxy getInstance() {
        // When init has not run, a fatal message is logged and the field is returned as it is.
        if (singleton == null) {
            Logger.fatal("FileProxy is not initialized!");
        }
        return singleton;
    }

    public static FileProxy init(Context context, String token, P2pConfig config) {
        // The first call wins: later calls ignore their context, token and config, so setConfig is
        // the way to change the config afterwards.
        if (singleton != null) {
            return singleton;
        }
        singleton = new FileProxy(context, token, config);
        return singleton;
    }

    /**
     * Runs on the pool so the channel request happens off the caller's thread. Only hybrid sources
     * get a tracker, and it is stopped instead of kept if stopP2p or a newer download came first.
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
            if (source instanceof FileHybridUrlSource) {
                // The client is built outside the lock so its channel request does not hold up
                // stopP2p; a null client means the channel lookup failed.
                TrackerClient client = initTrackerClient(source.getUrl(), channelId);
                synchronized (FileProxy.this) {
                    // A stopP2p or a newer download has replaced or cleared initTrackerRunnable
                    // meanwhile, so this client is stopped rather than kept.
                    if (initTrackerRunnable != this) {
                        if (client != null) client.stopP2p();
                        return;
                    }
                    tracker = client;
                }
                ((FileHybridUrlSource)source).setTracker(client);
            }
        }
    }

    /**
     * Returns null when getChannelIdFile throws or returns null; otherwise it builds a non-audio,
     * non-master tracker with the current listener and sends its channel request before returning.
     */
    private TrackerClient initTrackerClient(String url, String channelId) {
        Logger.info("Init tracker");
        String trackerUrl = null;
        try {
            // The channelId argument here is the videoId from downloadFile, and the result is
            // passed to TrackerClient as its channel.
            trackerUrl = UtilFunc.getChannelIdFile(url, config.getWsSignalerAddr(), "5", channelId, token, config.getPieceLengthForFile());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (trackerUrl == null) {
            return null;
        }
        TrackerClient trackerClient = new TrackerClient(token, trackerUrl, config, p2pStatisticsListener, AlraVo.natType.toString(), getMediaType(), false, false);
        trackerClient.doChannelReq();
        return trackerClient;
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
        // File downloads use no local HTTP server, so this is false in every case.
        return false;
    }

    /**
     * @param url 文件URL
     * @param fileId 缓存文件名标识
     * @param videoId 用于生成频道ID
     * @param useP2p 是否使用P2P下载
     * @param cacheDir 缓存根目录，为null时使用默认目录
     * @return 下载信息
     */
    public DownloadInfo downloadFile(URL url, String fileId, String videoId, boolean useP2p, File cacheDir) throws ProxyCacheException, InterruptedException {
        boolean resume = false;
        // Resumes only when the URL matches and the current downloader still reports downloading.
        // Any other case starts over: the old downloader is shut down and its tracker dropped.
        if (fileDownloader != null && fileDownloader.getSourceInfo().url.equals(url.toString()) && fileDownloader.isDownloading()) {
            // 恢复下载
            resume = true;
        }

        if (resume) {
            Logger.info("Resume download " + url);
            fileDownloader.start();
            paused = false;
            SourceInfo info = fileDownloader.getSourceInfo();
            File cacheFile = fileDownloader.getCacheFile();
            boolean isCached = fileDownloader.isCached();
            return new DownloadInfo(info.length, info.url, cacheFile.getName(), cacheFile, isCached, !isCached, info.mime);
        } else {
            // Stops P2P and the old downloader first, so the previous download's tracker and cache
            // writes cannot mix with the new one.
            shutdown();
            paused = false;
            // The caller's directory wins; otherwise the config directory is used, and otherwise
            // the default cache directory for this context.
            File cacheRoot = cacheDir != null ? cacheDir : (config.getFileCacheDirectory() != null ? config.getFileCacheDirectory() : StorageUtils.getIndividualCacheDirectory(context));

            if (LoggerUtil.isDebug()) {
                Logger.debug("downloadFile cacheRoot " + cacheRoot);
            }
            // The cache name is fileId unless fileId equals the URL, in which case the name is an
            // MD5 of the URL; so fileId movie1 names the file movie1, and passing the URL itself
            // as fileId gives a hashed name.
            FileNameGenerator generator = new FileNameGenerator() {
                @Override
                public String generate(String fileUrl) {
                    if (fileId.equals(fileUrl)) {
                        return new Md5FileNameGenerator().generate(fileUrl);
                    }
                    return fileId;
                }
            };
            // This local Config shadows the P2pConfig field, which is reached through this.config;
            // disk use is capped at the P2P max buffer size, and when headers are configured they
            // are read again on every call and sent for any URL.
            Config config = new Config(cacheRoot, generator, new TotalSizeLruDiskUsage(this.config.getMaxBufferSize()), SourceInfoStorageFactory.newEmptySourceInfoStorage(), this.config.getHttpHeadersForFile() != null ? new HeaderInjector() {
                @Override
                public Map<String, String> addHeaders(String url) {
                    return FileProxy.this.config.getHttpHeadersForFile();
                }
            } : new EmptyHeadersInjector(), 0);

            UrlSource source;
            // P2P is used only when the caller asks for it and the config enables it; otherwise
            // the file comes over plain HTTP.
            if (useP2p && this.config.isP2pEnabled()) {
                source = new FileHybridUrlSource(url.toString(), config.sourceInfoStorage, config.headerInjector, this.config);
            } else {
                source = new HttpUrlSource(url.toString(), config.sourceInfoStorage, config.headerInjector);
            }

            FileCache fileCache = new FileCache(config.generateCacheFile(url.toString()), config.diskUsage);

            CountDownLatch countDownLatch = new CountDownLatch(1);
            // Fetching the content info needs the network, so it runs on the pool while this
            // thread waits on the latch; an interrupt ends the wait with InterruptedException.
            FixedThreadPool.getInstance().execute(new WaiContentInfoRunnable(countDownLatch, source));
            countDownLatch.await();

            // A download is refused when the length is unknown or the server does not accept
            // ranges.
            if (source.length() <= 0 || !source.getSourceInfo().isRangeAccepted) { // 长度获取不到或不支持Range请求
                Logger.error("source "+source+" fetch content info failed");
                throw new ProxyCacheException("source "+source+" fetch content info failed");
            }

            // A file longer than the disk cache limit is refused; with a limit of 100 MB, a 100 MB
            // file passes and a 101 MB file throws.
            if (source.length() > this.config.getMaxBufferSize()) { // 文件长度大于disk缓存
                Logger.error("source "+source+" length < disk cache limit");
                throw new ProxyCacheException("source "+source+" length < disk cache limit");
            }
            Logger.info("source content info: " +source);
            // Piece keeps this source info statically, so it is shared by all piece code until the
            // next download replaces it.
            Piece.setSourceInfo(source.getSourceInfo());

            fileDownloader = new FileDownloader(source, fileCache, config, this.config, listeners);

            // A complete cached copy is returned without starting the downloader or a tracker; the
            // two flags are true and false, as in the resume branch for a cached file.
            if (fileDownloader.isCached()) {
                return new DownloadInfo(source.length(), source.getUrl(), generator.generate(source.getUrl()), fileDownloader.getCacheFile(), true, false, source.getSourceInfo().mime);
            }

            fileDownloader.start();
            // The field is assigned before the task is queued, so when run checks its identity it
            // finds itself current unless a later stop or download has replaced it.
            initTrackerRunnable = new InitTrackerRunnable(source, videoId);
            FixedThreadPool.getInstance().execute(initTrackerRunnable);

            return new DownloadInfo(source.length(), source.getUrl(), generator.generate(source.getUrl()), fileDownloader.getCacheFile(), false, true, source.getSourceInfo().mime);
        }
    }

    @Override
    public String getProxyUrl(URL url, String videoId) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    public int startLocalServer(Context context) {
        return 0;
    }

    @Override
    public boolean restartP2p(Context context, URL url) {
        Logger.warn("FileProxy restartP2p");
        // Returns false when there is no download or the URL is the one already being downloaded;
        // otherwise only P2P is stopped, and no new download is started here.
        if (fileDownloader == null) {
            return false;
        }
        if (url.toString().equals(fileDownloader.getSourceInfo().url)) {
            return false;
        }
        stopP2p();
        return true;
    }

    @Override
    public void addP2pStatisticsListener(P2pStatisticsListener listener) {
        // Stored so that trackers built later get it, and applied at once to the current tracker
        // if there is one.
        this.p2pStatisticsListener = listener;
        if (tracker != null) {
            tracker.setP2pListener(listener);
        }
    }

    @Override
    public synchronized void stopP2p() {
        // A tracker still being built is stopped by its runnable once it is done.
        initTrackerRunnable = null;
        if (tracker != null) {
            Logger.info("FileProxy stop p2p");
            tracker.stopP2p();
            tracker = null;
        }
    }

    @Override
    public void shutdown() {
        Logger.warn("FileProxy shutdown");
        stopP2p();
        if (fileDownloader == null) {
            return;
        }
        // The downloader is dropped after shutdown, so isDownloading and restartP2p report no
        // download; paused is left as it was.
        fileDownloader.shutdown();
        this.fileDownloader = null;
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
    public String getMediaType() {
        return "file";
    }

    public void setConfig(P2pConfig config) {
        this.config = config;
    }

    public void registerDownloadListener(FileDownloadListener listener) {
        // The listener is kept in the list for future downloaders and is also attached to the
        // current one.
        listeners.add(listener);
        if (fileDownloader != null) {
            fileDownloader.registerDownloadListener(listener);
        }
    }

    public void unregisterDownloadListener(FileDownloadListener listener) {
        listeners.remove(listener);
        if (fileDownloader != null) {
            fileDownloader.unregisterDownloadListener(listener);
        }
    }

    public boolean isDownloading() {
        return fileDownloader != null && fileDownloader.isDownloading();
    }

    public boolean isDownloadingUrl(String url) {
        if (fileDownloader == null) {
            return false;
        }
        // Compares the raw string with the source info URL, so a URL that differs only in form
        // does not match.
        return fileDownloader.isDownloading() && url.equals(fileDownloader.getSourceInfo().url);
    }

    /**
     * Sets paused only when a downloader exists. Any later downloadFile clears it.
     */
    public void pause() {
        if (fileDownloader == null) {
            return;
        }
        // The downloader is paused but kept, so a later downloadFile with the same URL can resume
        // it if it still reports downloading.
        fileDownloader.pause();
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean deleteFile(File file) {
        // Only one file is deleted: if the finished file exists, its partial sibling is left
        // alone.
        if (file.exists()) {
            Logger.warn("delete file " + file);
            return file.delete();
        } else {
            // A missing file falls back to its partial download next to it, so /cache/abc is tried
            // as /cache/abc.download; false is returned when neither exists or the delete fails.
            File dFile = new File(file.getParentFile(), file.getName()+".download");
            if (dFile.exists()) {
                Logger.warn("delete file " + dFile);
                return dFile.delete();
            }
            return false;
        }
    }



}
