/*
 * Handles the HTTP result for one segment, identified by sn and level. It stores a valid payload
 * in the scheduler's cache and wakes the GuardedObject waiters registered under segId.
 * onResponseBodyStart registers the segment's builder in segmentBuilderMap and announces a partial
 * forward to peers. onResponse and onFailure remove that builder entry again. Peers hear of a full
 * load only when the payload is valid and the bitmap does not already hold the segment.
 */
package com.alravo.core.hls

import com.alravo.core.download.GuardedObject
import com.alravo.core.logger.LogConfig
import com.alravo.core.segment.SegmentBase
import com.alravo.core.segment.SegmentBuilder
import com.alravo.core.segment.SegmentIds
import com.alravo.core.segment.SegmentLoaderCallback
import com.alravo.core.segment.SegmentState
import com.alravo.core.utils.ContentUtils
import com.alravo.core.utils.FixedThreadPool
import pa.Logger

class HlsSchedulerLoaderCallback(
    private val segment: SegmentBase,
    private val scheduler: HlsScheduler,
    private val sn: Long,
    private val level: Int,
    private val segId: String
) : SegmentLoaderCallback {

    override fun onFailure(
        segId: String,
        statusCode: Int,
        canRetry: Boolean
    ) {
        Logger.warn("failed to request ts from %s", segment.segId)
        // Drops the builder that onResponseBodyStart registered under the same SegmentIds.id(sn,
        // level) key.
        scheduler.segmentBuilderMap.remove(SegmentIds.id(sn, level))
        // The status code is set before fireEvent, so woken waiters can read it from the segment.
        segment.statusCode = statusCode
        // This uses the method's segId parameter, which shadows the constructor's segId.
        GuardedObject.fireEvent(segId, segment)
    }

    override fun onResponse(
        httpPayload: ByteArray,
        contentType: String
    ) {
        if (LogConfig.isEnabled) {
            Logger.debug(
                "receive ts from http size %d SN %d level %d segId %s",
                httpPayload.size, sn, level, segId
            )
        }
        segment.contentType = contentType
        // Validity depends only on the content type and the payload size. An invalid payload
        // leaves the buffer unset and skips caching.
        val isValid = ContentUtils.isValid(contentType, httpPayload.size)
        if (isValid) {
            segment.buffer = httpPayload
            scheduler.sn2IdMap.put(segment.sn, segId)
            if (!scheduler.cacheManager.contains(segment.segId)) {
                synchronized(scheduler.cacheLock) {
                    scheduler.cacheManager.put(segId, segment)
                }
            }
        }
        // Waiters are woken even when the payload is invalid; they then get the segment without
        // its buffer.
        GuardedObject.fireEvent(segId, segment)
        scheduler.segmentBuilderMap.remove(SegmentIds.id(sn, level))
        if (!isValid) {
            Logger.error("loaded segment contentType is $contentType")
            return
        }
        // If the bitmap already records this sn and level, the scheduler's loaded state, peer
        // notices and traffic count are left unchanged.
        if (BitmapChecks.contains(scheduler.bitmap, segment.sn, segment.level)) {
            return
        }
        scheduler.currentLoadedSN = segment.sn
        scheduler.notifyAllPeers(segment.sn, segId, segment.level)
        scheduler.updateLoaded(segment.sn, segment.level, segId)
        // HTTP traffic is counted only for valid segments not already in the bitmap.
        scheduler.reportHttpTraffic(httpPayload.size)
    }

    /**
     * The response body has just started to be transmitted.
     */
    override fun onResponseBodyStart(builder: SegmentBuilder) {
        // This entry stays until onResponse or onFailure removes it under the same key.
        scheduler.segmentBuilderMap.put(SegmentIds.id(sn, level), builder)
        val executor = FixedThreadPool.getInstance()
        // Peers are notified on the shared pool rather than on the thread delivering the callback.
        executor.execute { notifyPartialForward(scheduler, segment, segId) }
    }

    companion object {
        fun notifyPartialForward(scheduler: HlsScheduler, segment: SegmentBase, segId: String) {
            scheduler.notifyAllPeers(
                segment.sn,
                segId,
                segment.level,
                SegmentState.PARTIAL_FORWARD
            )
        }
    }

}
