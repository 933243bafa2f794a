/*
 * Extends the Apache DefaultHttpClient so that its connection manager serves plain http on port 80
 * and https on port 443. The https scheme uses a TLS socket factory built from a BKS truststore
 * and keystore, both loaded as class loader resources. The base class calls
 * createClientConnectionManager when it needs a connection manager. The TLS setup therefore runs
 * at that point, and any failure surfaces there as an IllegalStateException.
 */
package pl.zalralin.DRMProxy;

import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

/**
 * Apache-based HTTP client.
 */
public class HttpClient extends DefaultHttpClient {

    private static final String TAG = "Vendor-HttpClient";
    /**
     * KeyStore.getInstance throws when no provider offers this type; that exception is caught
     * below and rethrown as IllegalStateException.
     */
    private final String KEY_STORE_TYPE = "BKS";
    private int httpPort = 80;
    private int httpsPort = 443;
    /**
     * These locations are resource names resolved through the class loader, not file system paths.
     */
    private String truststoreLocation = "res/raw/truststore.bks";
    private String truststorePassword = "<store-password>";
    private String keystoreLocation = "res/raw/keystore.bks";
    private String keystorePassword = "<store-password>";
    /**
     * The strict verifier requires the server certificate name to match the host; a wildcard
     * covers only a single name level.
     */
    private HostnameVerifier hostnameVerifier = SSLSocketFactory.STRICT_HOSTNAME_VERIFIER;

    /**
     * Creates new Apache-based HTTP client.
     */
    public HttpClient() {
        super();
    }

    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), httpPort));
        registry.register(new Scheme("https", sslSocketFactory(), httpsPort));
        // SingleClientConnManager manages one connection at a time, so this client is meant for
        // one request at a time.
        return new SingleClientConnManager(getParams(), registry);
    }

    /**
     * Builds a TLS factory from the BKS truststore and keystore, loaded as classpath resources.
     * Any exception is logged and rethrown as an unchecked exception carrying the cause.
     */
    private SSLSocketFactory sslSocketFactory() {
        try {
            //Access truststore
            InputStream trustStoreStream = getClass().getClassLoader().getResourceAsStream(truststoreLocation);
            KeyStore trustStore = KeyStore.getInstance(KEY_STORE_TYPE);
            try {
                trustStore.load(trustStoreStream, truststorePassword.toCharArray());
            } finally {
                // The stream is closed in finally, so it is released even when load throws, for
                // example on a wrong password.
                if (trustStoreStream != null) trustStoreStream.close();
            }

            //Create the TrustManager
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(trustStore);

            InputStream keyStoreStream = getClass().getClassLoader().getResourceAsStream(keystoreLocation);


            KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
            try {
                keyStore.load(keyStoreStream, keystorePassword.toCharArray());
            } finally {
                if (keyStoreStream != null) keyStoreStream.close();
            }

            String kmfAlgorithm = KeyManagerFactory.getDefaultAlgorithm();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(kmfAlgorithm);
            kmf.init(keyStore, keystorePassword.toCharArray());

            // The keystore supplies this client's certificate and key for TLS client
            // authentication, and the truststore decides which server certificates are accepted;
            // the null arguments leave the random source and name resolution at their defaults.
            SSLSocketFactory result = new SSLSocketFactory("TLS", keyStore, keystorePassword, trustStore, null, null);

            // The cast succeeds because the field holds STRICT_HOSTNAME_VERIFIER; any other
            // HostnameVerifier that does not implement X509HostnameVerifier would throw
            // ClassCastException, which becomes IllegalStateException below.
            result.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
            return result;
        } catch (Exception e) {
            Log.e(TAG, "Could not build TLS socket factory", e);
            throw new IllegalStateException("Could not build TLS socket factory", e);
        }
    }
}
