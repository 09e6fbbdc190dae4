/*
 * Holds one process-wide OkHttpClient for signaling requests, adding header injection, connection
 * retry, no proxy and CustomDns. The first getInstance call fixes token, appId, user agent and
 * fallback host; later calls return that instance and ignore their arguments.
 */
package com.galvilor.core.utils;

import okhttp3.OkHttpClient;

import java.net.Proxy;

public class SignalerHttpClient {

    private volatile static SignalerHttpClient instance = null;
    private OkHttpClient client;

    private SignalerHttpClient(String token, String appId, String userAgent, String fallbackHost) {
        OkHttpClient defaultClient = HttpClientProvider.getClient();
        // Building from the shared client reuses its connection pool and dispatcher, while the
        // changes below apply only to the new client.
        OkHttpClient.Builder builder = new OkHttpClient.Builder(defaultClient);
        builder.retryOnConnectionFailure(true);
        builder.interceptors().add(new HeaderInterceptor(this, userAgent, token, appId)); // add header
        builder.proxy(Proxy.NO_PROXY);   // 不使用代理
        builder.dns(new CustomDns(fallbackHost));  // 自定义备用 dns
        client = new OkHttpClient(builder);
    }

    public static synchronized SignalerHttpClient getInstance(String token, String appId, String userAgent, String fallbackHost) {
        if (instance == null) {
            instance = new SignalerHttpClient(token, appId, userAgent, fallbackHost);
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
