// Stand-in for Cronet's org.chromium.net.CronetEngine (native network stack; cannot load here): only the builder the app calls.
package org.chromium.net;

import android.content.Context;

public class CronetEngine {
    private final boolean http2;
    private final boolean quic;

    CronetEngine(Builder builder) {
        this.http2 = builder.http2;
        this.quic = builder.quic;
    }

    public static class Builder {
        private final Context context;
        private boolean http2 = true;
        private boolean quic = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableHttp2(boolean value) {
            http2 = value;
            return this;
        }

        public Builder enableQuic(boolean value) {
            quic = value;
            return this;
        }

        public CronetEngine build() {
            return new CronetEngine(this);
        }
    }
}
