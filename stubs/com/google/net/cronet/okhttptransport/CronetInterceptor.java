// Stand-in for cronet-okhttp's CronetInterceptor (needs native Cronet): hands each request on to the OkHttp chain.
package com.google.net.cronet.okhttptransport;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.chromium.net.CronetEngine;

public final class CronetInterceptor implements Interceptor {
    private CronetInterceptor() {
    }

    public static Builder newBuilder(CronetEngine cronetEngine) {
        return new Builder();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    public static final class Builder {
        public CronetInterceptor build() {
            return new CronetInterceptor();
        }
    }
}
