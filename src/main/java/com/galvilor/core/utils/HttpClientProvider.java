package com.galvilor.core.utils;

import h5.u_2;

import java.net.Proxy;

public class HttpClientProvider {

    private static u_2 client;

    /**
     * Builds one shared client on first use, and every caller receives that same instance.
     */
    public static u_2 getClient() {
        if (client == null) {
            synchronized (HttpClientProvider.class) {
                if (client == null) {
                    u_2.b_2 builder = new u_2.b_2();
                    // Ignores any proxy configured on the system.
                    builder.b = Proxy.NO_PROXY;
                    client = new u_2(builder);
                }
            }
        }
        return client;
    }

    private HttpClientProvider() { }
}
