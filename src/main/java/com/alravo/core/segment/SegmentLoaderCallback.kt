/*
 * Adds to LoaderCallback a hook taking the SegmentLoader whose response body has started.
 */
package com.alravo.core.segment

import com.alravo.core.p2p.LoaderCallback

internal interface SegmentLoaderCallback : LoaderCallback {

    fun onResponseBodyStart(loader: SegmentLoader)

}
