/*
 * Relays segment data to a single peer's DataChannel. Single chunks and initial buffer lists are
 * written as tasks on the channel's executor. Finishing the channel happens on the calling thread,
 * either when a chunk is marked as the end or when a full initial list arrives. onAbort aborts and
 * then finishes the channel.
 */
package com.alravo.core.hls

import com.alravo.core.p2p.DataChannel
import com.alravo.core.p2p.P2pConfig
import com.alravo.core.p2p.StreamListener
import com.alravo.core.p2p.StreamListenerAdder
import com.alravo.core.segment.SegmentBuilder
import pa.Logger
import java.nio.ByteBuffer

class HlsSchedulerStreamListener(
    private val channel: DataChannel,
    private val config: P2pConfig,
    private val adder: StreamListenerAdder
) : StreamListener {
    override fun getPeerId(): String {
        return channel.peerId
    }

    override fun onAbort(reason: String) {
        channel.abort(reason)
        channel.finish()
        // Only logs here; no setting is changed in this method.
        if (adder is SegmentBuilder) {
            Logger.warn("aborted by SegmentBuilder, disable httpStreamEnabled")
        }
    }

    override fun onData(data: ByteBuffer, end: Boolean) {
        channel.executor.execute { sendData(channel, data) }
        if (end) channel.finish()
    }

    override fun onInitialBufferArray(bufArr: List<ByteBuffer>) {
        // An empty list schedules no write.
        if (bufArr.isNotEmpty()) {
            channel.executor.execute { sendBufferArray(channel, bufArr) }
        }
        // The channel finishes only when the list size equals config.initialBufferCount; for
        // example, 3 buffers with a count of 3 finish it, while 2 leave it open.
        if (bufArr.size == config.initialBufferCount) {
            channel.finish()
        }
    }

    companion object {
        fun sendData(peer: DataChannel, data: ByteBuffer) {
            peer.write(data)
        }

        fun sendBufferArray(peer: DataChannel, bufArr: List<ByteBuffer>) {
            peer.write(bufArr)
        }
    }
}
