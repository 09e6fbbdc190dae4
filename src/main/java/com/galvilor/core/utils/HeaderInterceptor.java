/*
 * Sets fixed User-Agent, token and appid headers on every request passing through an OkHttp
 * client; SignalerHttpClient installs it with values given once at construction.
 */
package com.galvilor.core.utils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Objects;

/**
 * 添加request headers
 */
class HeaderInterceptor implements Interceptor {

    public final String userAgent;
    public final String token;
    public final String appId;

    public HeaderInterceptor(SignalerHttpClient client, String userAgent, String token, String appId) {
        this.userAgent = userAgent;
        this.token = token;
        this.appId = appId;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Objects.requireNonNull(request);
        // The builder starts from the incoming request, and header() replaces any existing values
        // under each name, so a caller's own User-Agent is overwritten rather than duplicated.
        Request.Builder builder = new Request.Builder(request);
        builder.header("User-Agent", this.userAgent);
        builder.header("token", this.token);
        builder.header("appid", this.appId);
        Request request1 = builder.build();
        return chain.proceed(request1);
    }
}
