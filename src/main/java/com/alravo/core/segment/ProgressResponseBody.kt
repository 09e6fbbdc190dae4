/*
 * Wraps an OkHttp ResponseBody, passing its content length and type straight through. Reads go
 * through a ProgressSource built from this body and the wrapped source.
 */
package com.alravo.core.segment

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer
import java.nio.ByteBuffer

class ProgressResponseBody(
    val responseBody: ResponseBody,
    val progressListener: ProgressListener
) : ResponseBody() {
    var bufferedSource: BufferedSource? = null

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return responseBody.contentType()
    }

    override fun source(): BufferedSource {
        // The source is created once and reused, so repeated source() calls share one buffer and
        // read position.
        if (bufferedSource == null) {
            bufferedSource = ProgressSource(this, responseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    /**
     * Receives the body's data chunks with a completion flag, plus a call with the content length
     * when the body starts.
     */
    interface ProgressListener {
        /**
         * @param data the downloaded data
         * @param downloadCompleted finished
         */
        fun update(data: ByteBuffer, downloadCompleted: Boolean)

        fun bodyStart(contentLength: Long)
    }
}
