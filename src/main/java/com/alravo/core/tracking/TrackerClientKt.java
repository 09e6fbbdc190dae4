/*
 * Constants for a tracking client: a default signal address, a JSON media type, path templates,
 * report and peer-fetch intervals, connection limits, a user agent and an SDK version string.
 */
package com.alravo.core.tracking;

import com.alravo.core.utils.b_2;

import okhttp3.MediaType;

import zb.d_2;

@d_2
public final class TrackerClientKt {

    /**
     * Computed once at class load by passing a fixed literal to b_2.a.
     */
    static final String DEFAULT_SIGNAL_ADDR = b_2.a("d3NzOi8vc2lnbmFsLmNkbmJ5ZS5jb20=");

    /**
     * Content type for JSON request bodies encoded as UTF-8.
     */
    static final MediaType MEDIA_TYPE = MediaType.Companion.get("application/json; charset=utf-8");

    /**
     * Each path template takes two values, substituted in order by String.format.
     */
    private static final String STATUS_PATH = "/%s/node/%s/stats";

    private static final String PEERS_PATH = "/%s/node/%s/peers";

    private static final String CHANNEL_PATH = "/channel";

    private static final double FACTOR = 1.0d;

    private static final int BASE_REPORT_INTERVAL = 20;

    private static final int BASE_GET_PEERS_INTERVAL = 45;

    private static final int MIN_CONNS = 3;

    private static final int MAX_TRY_CONNS = 8;

    private static final int MIN_PEER_SHARE_TIME = 30;

    private static final String USER_AGENT = "android-native";

    public static final String SDKVersion = "3.2.7";

}
