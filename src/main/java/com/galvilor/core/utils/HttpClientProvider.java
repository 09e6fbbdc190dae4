/*
 * Lazily builds one process-wide OkHttpClient with proxies disabled, which other clients derive
 * from. The second null check inside the lock lets only one thread create it, and later calls skip
 * the lock.
 */
package com.galvilor.core.utils;

import okhttp3.OkHttpClient;

import java.net.Proxy;

public class HttpClientProvider {

    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.proxy(Proxy.NO_PROXY);
                    client = new OkHttpClient(builder);
                }
            }
        }
        return client;
    }

    private HttpClientProvider() { }
}
