/*
 * Static URL helpers: removing a query parameter, resolving a relative reference against a base in
 * the manner of RFC 3986, joining a parameter map into a query string, taking a URL's origin and
 * reading a Range header. resolve uses parseUrlIndices to find the scheme, path, query and
 * fragment boundaries of both URLs. It then uses normalizePath to collapse dot segments in the
 * path it builds.
 */
package com.galvilor.core.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class UrlUtils {

    /**
     * Rebuilds the query from scratch, so each kept key's values end up grouped: a=1&b=2&a=3 with
     * c removed becomes a=1&a=3&b=2.
     */
    public static Uri removeQueryParameter(Uri uri, String parameterToRemove) {
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            if (!key.equals(parameterToRemove)) {
                for (String parameterValue : uri.getQueryParameters(key)) {
                    builder.appendQueryParameter(key, parameterValue);
                }
            }
        }
        return builder.build();
    }

    public static String resolve(String baseUrl, String referenceUrl) {
        StringBuilder builder = new StringBuilder();
        // Null inputs count as empty; an empty reference parses to {-1,0,0,0} and resolves to the
        // base with its fragment removed.
        baseUrl = baseUrl == null ? "" : baseUrl;
        referenceUrl = referenceUrl == null ? "" : referenceUrl;

        // Parse the reference URL.
        int[] referenceIndices = parseUrlIndices(referenceUrl);
        if (referenceIndices[0] != -1) { // Reference URL is absolute.
            builder.append(referenceUrl);
            normalizePath(builder, referenceIndices[1], referenceIndices[2]);
            return builder.toString();
        }
        int[] baseIndices = parseUrlIndices(baseUrl);
        // Reference is empty or only a fragment.
        if (referenceIndices[3] == 0) {
            return builder.append(baseUrl, 0, baseIndices[3]).append(referenceUrl).toString();
        }

        // Reference starts with the query.
        if (referenceIndices[2] == 0) {
            return builder.append(baseUrl, 0, baseIndices[2]).append(referenceUrl).toString();
        }
        // Reference has an authority but no scheme.
        if (referenceIndices[1] != 0) {
            int baseLimit = baseIndices[0] + 1;
            builder = builder.append(baseUrl, 0, baseLimit).append(referenceUrl);
            return normalizePath(builder, baseLimit + referenceIndices[1], baseLimit + referenceIndices[2]);
        }
        // Absolute path.
        if (referenceUrl.charAt(referenceIndices[1]) == '/') {
            builder = builder.append(baseUrl, 0, baseIndices[1]).append(referenceUrl);
            return normalizePath(builder, baseIndices[1], baseIndices[1] + referenceIndices[2]);
        }
        // Base URL has an authority and an empty path.
        if (baseIndices[0] + 2 < baseIndices[1] && baseIndices[1] == baseIndices[2]) {
            builder = builder.append(baseUrl, 0, baseIndices[1]).append('/').append(referenceUrl);
            return normalizePath(builder, baseIndices[1], baseIndices[1] + referenceIndices[2] + 1);
        }
        // Other relative path.
        int baseLimit = baseUrl.lastIndexOf('/', baseIndices[2] - 1);
        if (baseLimit == -1) {
            // A base with no slash before its query keeps everything up to its path start.
            baseLimit = baseIndices[1];
        } else {
            baseLimit++;
        }
        return normalizePath(builder.append(baseUrl, 0, baseLimit).append(referenceUrl), baseIndices[1], baseLimit + referenceIndices[2]);
    }

    /**
     * Removes . and .. segments between offset and limit in place, shrinking limit as text is
     * deleted; a leading slash is stepped over so it survives. For /a/b/../c the .. segment and
     * the b before it are deleted, leaving /a/c.
     */
    private static String normalizePath(StringBuilder url, int offset, int limit) {
        if (offset >= limit) {
            return url.toString();
        }
        if (url.charAt(offset) == '/') {
            offset++;
        }
        int segmentStartIndex = offset;
        int i = segmentStartIndex;
        int segmentEndIndex;
        while (i <= limit) {
            if (i == limit) {
                segmentEndIndex = i;
            } else if (url.charAt(i) == '/') {
                segmentEndIndex = i + 1;
            } else {
                i++;
                continue;
            }
            if (i == segmentStartIndex + 1 && url.charAt(segmentStartIndex) == '.') {
                // Delete "." and check the segment that now starts at the same index.
                url.delete(segmentStartIndex, segmentEndIndex);
                limit -= segmentEndIndex - segmentStartIndex;
                i = segmentStartIndex;
            } else if (i == segmentStartIndex + 2 && url.charAt(segmentStartIndex) == '.' && url.charAt(segmentStartIndex + 1) == '.') {
                // Delete ".." together with the segment before it.
                int prevSegmentStartIndex = url.lastIndexOf("/", segmentStartIndex - 2) + 1;
                // removeFrom never falls below offset, so a .. at the start cannot delete the
                // authority or the leading slash.
                int removeFrom = (prevSegmentStartIndex > offset) ? prevSegmentStartIndex : offset;
                url.delete(removeFrom, segmentEndIndex);
                limit -= segmentEndIndex - removeFrom;
                segmentStartIndex = prevSegmentStartIndex;
                i = prevSegmentStartIndex;
            } else {
                i++;
                segmentStartIndex = i;
            }
        }
        return url.toString();
    }


    /**
     * Builds "k1=v1&k2=v2" from the first value of each key and skips keys whose first value is
     * null or empty. Values are UTF-8 URL-encoded, while keys are appended unchanged. A null or
     * empty map, or one with no pair left to write, gives null.
     */
    public static String toQueryString(Map<String, List<String>> urlParams) {
        if (urlParams == null || urlParams.size() == 0) return null;
        Iterator<String> iter = urlParams.keySet().iterator();
        StringBuilder ret = new StringBuilder();
        while(iter.hasNext()) {
            String key = iter.next();
            String val = urlParams.get(key).get(0);
            if (TextUtils.isEmpty(val)) continue;
            try {
                // URLEncoder uses form encoding, so a space becomes + rather than %20.
                val = URLEncoder.encode(val, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            ret.append("&").append(key).append("=").append(val);
        }
        // substring(1) drops the & that starts every appended pair.
        return ret.length() == 0 ? null : ret.substring(1);
    }

    public static URL getOrigin(URL url) throws MalformedURLException {
        String protocol = url.getProtocol();
        String domain = url.getHost();
        int port = url.getPort();
        String tmp = String.format("%s://%s", protocol, domain);
        if (port >= 0) {
            tmp = String.format("%s:%d", tmp, port);
        }
        return new URL(tmp);
    }

    /**
     * Returns {scheme colon or -1, path start, query start, fragment start}, each missing end
     * falling back to the next boundary.
     */
    private static int[] parseUrlIndices(String url) {

        int[] indices = new int[4];
        indices[0] = -1;
        if (TextUtils.isEmpty(url)) return indices;

        // Fragment.
        int length = url.length();
        int fragmentIndex = url.indexOf('#');
        if (fragmentIndex == -1) {
            fragmentIndex = length;
        }
        // Query.
        int queryEndIndex = url.indexOf('?');
        if (queryEndIndex == -1 || queryEndIndex > fragmentIndex) {
            queryEndIndex = fragmentIndex;
        }
        // Path.
        int pathEndIndex = url.indexOf('/');
        if (pathEndIndex == -1 || pathEndIndex > queryEndIndex) {
            pathEndIndex = queryEndIndex;
        }
        // Scheme.
        int schemeEndIndex = url.indexOf(':');
        // A colon after the first slash or query belongs to the path, not to a scheme.
        if (schemeEndIndex > pathEndIndex) {
            schemeEndIndex = -1;
        }
        // Authority.
        boolean hasAuthority = schemeEndIndex + 2 < queryEndIndex
                && url.charAt(schemeEndIndex + 1) == '/'
                && url.charAt(schemeEndIndex + 2) == '/';
        if (hasAuthority) {
            // The first slash after the // ends the authority; without one the path is empty and
            // starts at the query.
            int userInfoVSHostSeparatorIndex = url.indexOf('/', schemeEndIndex + 3);
            if (userInfoVSHostSeparatorIndex == -1 || userInfoVSHostSeparatorIndex > queryEndIndex) {
                pathEndIndex = queryEndIndex;
            } else {
                pathEndIndex = userInfoVSHostSeparatorIndex;
            }
        } else {
            // Without an authority the path begins right after the scheme colon, or at 0 when
            // there is no scheme.
            pathEndIndex = schemeEndIndex + 1;
        }
        indices[0] = schemeEndIndex;
        indices[1] = pathEndIndex;
        indices[2] = queryEndIndex;
        indices[3] = fragmentIndex;
        return indices;
    }

    public static String getRangeHeader(Map<String, String> reqHeaderArr) {
        // Only these three spellings are tried; a key such as rAnge is not found and null is
        // returned.
        String rangeHeader = reqHeaderArr.get("range");
        if (rangeHeader == null) rangeHeader = reqHeaderArr.get("Range");
        if (rangeHeader == null) rangeHeader = reqHeaderArr.get("RANGE");
        return rangeHeader;
    }

}
