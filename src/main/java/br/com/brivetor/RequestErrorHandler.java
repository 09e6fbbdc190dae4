/*
 * Volley error listener that hands every error to MainActivity.ignoreVolleyError and also answers
 * b() with a fresh one-element array chosen by variant.
 */
package br.com.brivetor;

import java.util.Collections;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import u2.d_2;

import x2.a_2;

public final class RequestErrorHandler implements Response.ErrorListener, o2.h {
    public static final RequestErrorHandler ZERO_VARIANT = new RequestErrorHandler(0);
    public static final RequestErrorHandler TWO_VARIANT = new RequestErrorHandler(2);
    public final int variant;

    @Override
    public final void onErrorResponse(VolleyError error) {
        MainActivity.ignoreVolleyError(error);
    }

    @Override
    public final o2.g_2[] b() {
        // Only variant 1 takes this branch; both constants, 0 and 2, fall through and return the
        // a_2 array.
        switch (this.variant) {
            case 1:
                o2.g_2[] extractors = new o2.g_2[]{new d_2(0, null, Collections.emptyList())};
                return extractors;
        }
        o2.g_2[] extractors = new o2.g_2[]{new a_2()};
        return extractors;
    }

    public RequestErrorHandler(int variant) {
        this.variant = variant;
    }
}
