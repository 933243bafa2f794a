/*
 * Holds decryption data for one item (key, IV, key id and path) and fills in the key by fetching
 * it from a license server. acquireKey first requests the key by the hex form of keyId, then falls
 * back to a request by path. Each request goes through createLicenseUrl to append the query
 * parameter and getLicenceKey to send the configured headers. A key is stored only when a request
 * returns HTTP 200 and 16 bytes. path must be set before acquireKey, because getLicenceKey rejects
 * a null path even for the keyId request.
 */
package pl.zalralin.DRMProxy;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Data object using to hold decryption data such a key, initial vector etc...
 */
public class KeyEntry {
    private final static String TAG = "Vendor-KeyEntry";
    /**
     * Size in bytes of an AES-128 key; exactly this many bytes must come back from one read.
     */
    private final int AES_KEY_SIZE = 16;
    private byte[] key;
    private byte[] iv;
    private byte[] keyId;
    private String path;

    public byte[] getKey() {
        return key;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    public byte[] getIv() {
        return iv;
    }

    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    public byte[] getKeyId() {
        return keyId;
    }

    public void setKeyId(byte[] keyId) {
        this.keyId = keyId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Acquire decryption key for the video joined to this entry using external service and configurable headers
     *
     * @param licenseServerUrl Url to the external license server
     * @param headers          map owning headers send to license server
     * @throws IOException thrown if problem during communication with license server
     */
    public void acquireKey(String licenseServerUrl, Map<String, String> headers) throws IOException {
        try {
            //Try first to get url using keyId param
            if (!getLicenceKey(createLicenseUrl(licenseServerUrl, "keyId=") + Util.byteArrayToHexString(keyId), headers)) {
                // The result of this fallback is not checked, so when it also returns false,
                // acquireKey returns normally and key keeps its earlier value.
                getLicenceKey(createLicenseUrl(licenseServerUrl, "file=") + path, headers);
            }
        } catch (IOException e) {
            // An IOException from the keyId request also triggers the path-based request; the
            // IllegalArgumentException for a null path is not caught here.
            try {
                getLicenceKey(createLicenseUrl(licenseServerUrl, "file=") + path, headers);
            } catch (IOException e1) {
                // if another attempt fails throw first exception
                throw e;
            }
        }
    }

    private String createLicenseUrl(String licenseUrl, String parameter) {
        StringBuilder url = new StringBuilder(licenseUrl);
        if (licenseUrl != null && licenseUrl.contains("?")) {
            url.append("&");
            url.append(parameter);
        } else {
            url.append("?");
            url.append(parameter);
        }
        return url.toString();
    }

    private boolean getLicenceKey(String licenceServerUrl, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = null;
        // A fresh buffer is used on each call, so a stored key is never overwritten by a later
        // request.
        byte buffer[] = new byte[AES_KEY_SIZE];
        // Thrown before any connection is opened.
        if (path == null) {
            throw new IllegalArgumentException();
        }
        try {
            connection = (HttpURLConnection) new URL(licenceServerUrl).openConnection();
            //add configured request headers
            if (headers != null && headers.size() > 0) {
                for (String header : headers.keySet()) {
                    // Headers with a null name, or with a null or empty value, are skipped.
                    if (header != null && headers.get(header) != null && !headers.get(header).equals(""))
                        connection.setRequestProperty(header, headers.get(header));
                }
            }
            // getResponseCode is the call that sends the request, so all request properties must
            // be set before it.
            if (connection.getResponseCode() != 200) {
                Log.e(TAG, "Authorization failed: licenceServer " + licenceServerUrl + " httpCode " + connection.getResponseCode());
                return false;
            } else {
                //retrieve key from response
                if (connection.getInputStream().read(buffer) == AES_KEY_SIZE) {
                    this.key = buffer;
                    return true;
                } else {
                    return false;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Error while communicating with the license server: " + e.getMessage());
            // The error is logged and then rethrown so that acquireKey can try its fallback
            // request.
            throw e;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early returns and the rethrow.
                connection.disconnect();
            }
        }
    }

    private boolean getLiscenceUsingSslAuthentication(String licenceServerUrl) throws IOException {
        HttpResponse httpResults = new HttpClient().execute(new HttpGet(licenceServerUrl));
        if (httpResults == null || httpResults.getEntity() == null) {
            Log.e(TAG, "Empty respons licenceServer " + licenceServerUrl);
        }
        byte buffer[] = new byte[AES_KEY_SIZE];
        if (httpResults.getEntity().getContent().read(buffer) == AES_KEY_SIZE) {
            this.key = buffer;
            return true;
        } else {
            Log.e(TAG, "Authorization failed: licenceServer " + licenceServerUrl + " httpCode " + httpResults.getStatusLine().getStatusCode());
            return false;
        }
    }

    @Override
    public String toString() {
        // Byte arrays are rendered through Util.byteArrayToHexString, and the key itself is
        // included in the output.
        return "KeyEntry{" +
                "key=" + Util.byteArrayToHexString(key) +
                ", iv=" + Util.byteArrayToHexString(iv) +
                ", keyId=" + Util.byteArrayToHexString(keyId) +
                ", path='" + path + '\'' +
                '}';
    }
}
