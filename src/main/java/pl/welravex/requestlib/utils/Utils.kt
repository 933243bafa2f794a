/*
 * Configures an OkHttp builder to use a TLS context backed by the platform's default X509 trust
 * manager and to follow redirects between HTTP and HTTPS. Any security exception is logged and the
 * builder is returned without these settings.
 */
package pl.welravex.requestlib.utils

import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.KeyStoreException
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import timber.log.Timber

class Utils {
    companion object {
        fun getUnsafeOkHttpClient(okHttpBuilder: OkHttpClient.Builder): OkHttpClient.Builder {
            try {
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                trustManagerFactory.init(null as KeyStore?)
                val trustManager = trustManagerFactory.trustManagers
                    .filterIsInstance<X509TrustManager>()
                    .firstOrNull() ?: throw KeyStoreException("No X509TrustManager available")

                val sslContext = SSLContext.getInstance("TLS")
                sslContext.init(null, arrayOf<TrustManager>(trustManager), java.security.SecureRandom())

                val sslSocketFactory = sslContext.socketFactory

                // Both builder calls come after every call that can throw, so a failure leaves the
                // builder untouched.
                okHttpBuilder.followSslRedirects(true)
                okHttpBuilder.sslSocketFactory(sslSocketFactory, trustManager)
            }
            catch (e: GeneralSecurityException) {
                // The exception is only logged; callers get the builder back as if nothing
                // happened.
                Timber.e(e)
            }
            return okHttpBuilder
        }
    }
}
