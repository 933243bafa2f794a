package pl.welravex.nuviplayer.encrypt;

/**
 * Standard Base64 without line breaks (HTTP Basic credentials, SimpleEncryptLib).
 */
public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException for text that is not Base64.
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}
