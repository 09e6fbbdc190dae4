// Stand-in for media3-datasource-cronet's CronetDataSource (needs native Cronet): its Factory hands on to media3's DefaultHttpDataSource.
package androidx.media3.datasource.cronet;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;

import java.util.Map;
import java.util.concurrent.Executor;

import org.chromium.net.CronetEngine;

public final class CronetDataSource {
    private CronetDataSource() {
    }

    public static final class Factory implements HttpDataSource.Factory {
        private final DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory();

        /**
         * Both arguments are ignored; the library's Factory sends requests through this engine and
         * executor.
         */
        public Factory(CronetEngine cronetEngine, Executor executor) {
        }

        @Override
        public Factory setDefaultRequestProperties(Map<String, String> defaultRequestProperties) {
            http.setDefaultRequestProperties(defaultRequestProperties);
            return this;
        }

        @Override
        public HttpDataSource createDataSource() {
            return http.createDataSource();
        }
    }
}
