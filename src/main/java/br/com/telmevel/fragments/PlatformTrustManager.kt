package br.com.telmevel.fragments

import java.security.KeyStore
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Every check is handed to the platform's default trust manager, so chains it rejects still throw
 * CertificateException.
 */
class PlatformTrustManager : X509TrustManager{
    /**
     * Lazy, so the factory is only built on the first check.
     */
    private val defaultTrustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore loads the system's default trusted CAs.
        factory.init(null as KeyStore?)
        // first() throws NoSuchElementException if no X509TrustManager is returned.
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    override fun checkClientTrusted(chain: Array<java.security.cert.X509Certificate>, authType: String) {
        // Verifica o certificado do cliente com o gerenciador padrão da plataforma
        defaultTrustManager.checkClientTrusted(chain, authType)
    }

    override fun checkServerTrusted(chain: Array<java.security.cert.X509Certificate>, authType: String) {
        // Verifica o certificado do servidor com o gerenciador padrão da plataforma
        defaultTrustManager.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<java.security.cert.X509Certificate> {
        // Retorna os emissores aceitos pelo gerenciador padrão da plataforma
        return defaultTrustManager.acceptedIssuers
    }
}
