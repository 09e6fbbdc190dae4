/*
 * Builds and holds one OkHttpClient copied from the shared client of HttpClientProvider, set to
 * retry failed connections and to check server certificates and hostnames with the platform
 * defaults. init must run first: it creates the instance once under a class lock. getInstance just
 * returns that field, so it yields null before init. Later init calls return the existing instance
 * and ignore their timeout argument.
 */
package com.galvilor.core.utils;

import okhttp3.OkHttpClient;
import okhttp3.internal.tls.CertificateChainCleaner;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 配置HttpClient用途的封装
 */
public class ProxyHttpHelper {

    private OkHttpClient okHttpClient;

    private volatile static ProxyHttpHelper instance;

    public static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private ProxyHttpHelper(int mTimeOut) {
        OkHttpClient client = HttpClientProvider.getClient();
        Preconditions.checkNotNull(client);
        OkHttpClient.Builder builder = new OkHttpClient.Builder(client);
        // A timeout of zero or less skips the builder.a call, keeping what the copied client had.
        if (mTimeOut > 0){
            builder.a(mTimeOut);
        }
        builder.retryOnConnectionFailure(true);
        SSLSocketFactory ssf = null;
        X509TrustManager trustManager = null;
        // Any failure in this block is swallowed, leaving ssf null, so the requireNonNull check
        // below throws NullPointerException and construction fails.
        try {
            trustManager = defaultTrustManager();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            ssf = sc.getSocketFactory();
        } catch (Exception e) {}
        Objects.requireNonNull(ssf, "sslSocketFactory == null");
        builder.m_2 = ssf;  // 添加信任证书
        // The chain cleaner is derived from the same trust manager that backs the socket factory,
        // so both rely on one trust store.
        builder.n = CertificateChainCleaner.Companion.get(trustManager);
        builder.hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());  // 校验证书域名
        okHttpClient = new OkHttpClient(builder);
    }

    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        // Initialising with a null KeyStore makes the factory use the platform's default trusted
        // certificates; the first X509TrustManager it offers is returned.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    public static ProxyHttpHelper getInstance() {
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public static synchronized ProxyHttpHelper init(int mTimeOut) {
        if (null == instance) {
            instance = new ProxyHttpHelper(mTimeOut);
        }
        return instance;
    }

}
