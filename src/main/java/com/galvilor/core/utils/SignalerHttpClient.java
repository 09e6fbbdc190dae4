package com.galvilor.core.utils;

import h5.u_2;

import java.net.Proxy;

/**
 * Holds one HTTP client for the signaler, built from the shared default client.
 */
public class SignalerHttpClient {

    private volatile static SignalerHttpClient instance = null;
    private u_2 client;

    private SignalerHttpClient(String token, String appId, String userAgent, String fallbackHost) {
        u_2 defaultClient = HttpClientProvider.getClient();
        // Starts from the builder of the shared default client and then adds the header
        // interceptor, no proxy and the fallback DNS.
        u_2.b_2 builder = new u_2.b_2(defaultClient);
        builder.w = true;
        builder.e.add(new HeaderInterceptor(this, userAgent, token, appId)); // add header
        builder.b = Proxy.NO_PROXY;   // 不使用代理
        builder.t = new CustomDns(fallbackHost);  // 自定义备用 dns
        client = new u_2(builder);
    }

    /**
     * Only the first call's arguments take effect, and later calls return the same instance
     * unchanged.
     */
    public static synchronized SignalerHttpClient getInstance(String token, String appId, String userAgent, String fallbackHost) {
        if (instance == null) {
            instance = new SignalerHttpClient(token, appId, userAgent, fallbackHost);
        }
        return instance;
    }

    public u_2 getClient() {
        return client;
    }
}
