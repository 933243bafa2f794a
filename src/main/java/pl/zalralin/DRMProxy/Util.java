package pl.zalralin.DRMProxy;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Helpers shared by the proxy threads
 */
public final class Util {
    private final static int MAX_REDIRECTS = 5;

    private Util() {
    }

    public static void debug(String tag, String message) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, message);
        }
    }

    /**
     * Lower-case hex of the bytes; an empty string for null.
     */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Follows HTTP redirects of the url (at most MAX_REDIRECTS) and returns the address that
     * answers without one.
     */
    public static String getHttpRedirectUrl(String url) throws IOException {
        String location = url;
        for (int i = 0; i < MAX_REDIRECTS; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("HEAD");
            try {
                int responseCode = connection.getResponseCode();
                String next = connection.getHeaderField("Location");
                if (responseCode < 300 || responseCode > 399 || next == null) {
                    return location;
                }
                location = new URL(new URL(location), next).toString();
            } finally {
                connection.disconnect();
            }
        }
        return location;
    }

    /**
     * Reads 16 bytes from the buffer's position and tells whether they are the uuid, big-endian.
     */
    public static boolean compareUUIDBytes(UUID uuid, ByteBuffer buffer) {
        if (buffer.remaining() < 16) {
            return false;
        }
        long mostSignificant = buffer.getLong();
        long leastSignificant = buffer.getLong();
        return mostSignificant == uuid.getMostSignificantBits() && leastSignificant == uuid.getLeastSignificantBits();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }
}
