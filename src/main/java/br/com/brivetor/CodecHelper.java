/*
 * Stateless object that serves several callback interfaces: Volley responses go to
 * Dashboard.handleResponse as a string, and the other methods score a value, build a fresh array
 * or forward a call.
 */
package br.com.brivetor;

import com.android.volley.Response;

import n2.e_2;

import v2.c_2;

import y2.a_2;

public final class CodecHelper implements Response.Listener, y3.h.a_2, o2.h, y2.f_2.f_3 {
    /**
     * The four constants are interchangeable; which method runs depends only on the interface each
     * one is registered under.
     */
    public static final CodecHelper CODEC_PROVIDER = new CodecHelper();
    public static final CodecHelper RESPONSE_HANDLER = new CodecHelper();
    public static final CodecHelper CODEC_FILTER = new CodecHelper();
    public static final CodecHelper CODEC_RELEASER = new CodecHelper();

    @Override
    public final int a(Object object) {
        // Scores 1 only when a_5 starts with "OMX.google", otherwise 0.
        if (((a_2)object).a_5.startsWith("OMX.google")) {
            return 1;
        }
        return 0;
    }

    @Override
    public final o2.g_2[] b() {
        o2.g_2[] extractors = new o2.g_2[]{new c_2()};
        return extractors;
    }

    @Override
    public final void c(Object object) {
        ((e_2)object).c();
    }

    @Override
    public final void onResponse(Object object) {
        Dashboard.handleResponse((String)object);
    }
}
