/*
 * Callbacks a Synthesizer uses to report a segment's output, an error on a segment, or an abort.
 */
package com.alravo.core.p2p

import com.alravo.core.segment.SegmentBase

internal interface SynthesizerListener {
    fun onSynthesizerOutput(segment: SegmentBase, output: SynthesizerOutput)
    fun onSynthesizerError(synthesizer: Synthesizer, segment: SegmentBase)
    fun onSynthesizerAbort(synthesizer: Synthesizer)
}
