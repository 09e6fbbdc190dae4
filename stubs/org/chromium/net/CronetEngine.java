// Stand-in for Cronet's org.chromium.net.CronetEngine (native network stack; cannot load here): only the builder the app calls; the stand-ins that take the engine use OkHttp and media3's HTTP stack instead.
package org.chromium.net;

import android.content.Context;

public class CronetEngine {
    CronetEngine() {
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder enableHttp2(boolean value) {
            return this;
        }

        public Builder enableQuic(boolean value) {
            return this;
        }

        public CronetEngine build() {
            return new CronetEngine();
        }
    }
}
