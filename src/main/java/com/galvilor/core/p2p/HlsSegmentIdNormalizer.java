/*
 * Builds an HLS segment id from a URL by cutting the query string, removing an http or https
 * prefix, and appending any byte range after a bar. The segment index and the video tag are
 * ignored, so two URLs differing only in their query give the same id.
 */
package com.galvilor.core.p2p;

import com.galvilor.core.segment.HlsSegmentIdGenerator;

class HlsSegmentIdNormalizer implements HlsSegmentIdGenerator {
    public HlsSegmentIdNormalizer(P2pConfig.Builder builder) {
    }

    @Override
    public String onSegmentId(String videoTag, long segmentIndex, String originalUrl, String byteRange) {
        String segId;
        if (originalUrl.contains("?")) {
            segId = originalUrl.substring(0, originalUrl.indexOf('?')); //把问号后面的参数去掉作为segId
        } else {
            segId = originalUrl;
        }
        if (segId.startsWith("http")) {
            segId = segId.replaceFirst("(http|https):\\/\\/",""); //去掉http:和https:前缀
        }
        if (byteRange != null) {
            segId = segId + "|" + byteRange;
        }
        return segId;
    }
}
