/*
 * Builds a DASH segment id from a URL by dropping the query string and any leading http or https
 * scheme, then appending the byte range after a bar. For example, an https URL host/a.m4s with
 * query k=1 and range 0-99 gives host/a.m4s|0-99.
 */
package com.galvilor.core.p2p;

import com.galvilor.core.segment.DashSegmentIdGenerator;

class DashSegmentIdNormalizer implements DashSegmentIdGenerator {
    public DashSegmentIdNormalizer(P2pConfig.Builder builder) {
    }

    @Override
    public String onSegmentId(String videoTag, String originalUrl, String byteRange) {
        String segId;
        if (originalUrl.contains("?")) {
            segId = originalUrl.substring(0, originalUrl.indexOf('?')); //把问号后面的参数去掉作为segId
        } else {
            segId = originalUrl;
        }
        if (originalUrl.startsWith("http")) {
            segId = segId.replaceFirst("(http|https):\\/\\/",""); //去掉http:和https:前缀
        }
        if (byteRange != null) {
            segId = segId + "|" + byteRange;
        }
        return segId;
    }
}
