package com.galvilor.core.utils;

import h5.a0_2;
import h5.s_2;
import h5.x;

import java.io.IOException;
import java.util.Objects;

/**
 * 添加request headers
 */
class HeaderInterceptor implements s_2 {

    public final String userAgent;
    public final String token;
    public final String appId;

    /**
     * The client argument is not stored. Only the three header values are kept.
     */
    public HeaderInterceptor(SignalerHttpClient client, String userAgent, String token, String appId) {
        this.userAgent = userAgent;
        this.token = token;
        this.appId = appId;
    }

    /**
     * Copies each request with this instance's User-Agent, token and appid values and sends the
     * copy onward.
     */
    @Override
    public a0_2 intercept(s_2.a_2 chain) throws IOException {
        x request = ((l5.f_2) chain).f;
        Objects.requireNonNull(request);
        x.a_2 builder = new x.a_2(request);
        builder.c("User-Agent", this.userAgent);
        builder.c("token", this.token);
        builder.c("appid", this.appId);
        x request1 = builder.a();
        return ((l5.f_2) chain).a(request1);
    }
}
