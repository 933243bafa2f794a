package pl.welravex.nuviplayer.http;

import android.annotation.SuppressLint;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import pl.welravex.nuviplayer.encrypt.MCrypt;

import timber.log.Timber;

/**
 * Appends a salt and an AES-encrypted token query string to stream URLs.
 */
public final class CMUrlUtil {

    /**
     * Added to the start time to form the token expiry.
     */
    private static final long VALID_MS = 20000L;
    /**
     * Added to every delay, even a clamped zero one.
     */
    private static final long DELAY_OFFSET = (15L * 60L * 1000L);
    /**
     * Subtracted so expire counts from this epoch, not from the Unix epoch.
     */
    private static final long DCS_EPOCH = 978307200000L;
    private static final long DEF_DELAY = 120L * 60L * 1000L; /* 2h in ms */
    private static final long TIME_INTERVAL = 54292L;
    private static String key;

    private final static int KEY_LENGTH = 32;

    static {
        // If this fails, key stays null; generateToken then fails and returns the INVALID_AES_KEY
        // query.
        try {
            MCrypt mCrypt = new MCrypt();
            // Only 32 characters are kept: 32 hex digits decode to a 16-byte AES-128 key.
            key = new String(mCrypt.decrypt("0f12f35aa0c542e45926c43a39ee2a7b38ec2f26975c00a30e1292f7e137e120e5ae9d1cfe10dd682834e3754efc1733"))
                    .substring(0, KEY_LENGTH);
        } catch (Exception e) {
            Timber.e(e,"CMUrlUtil Unable to decrypt key");
        }
    }

    private CMUrlUtil() {
        // Utility class cannot be instantiated
    }

    /**
     * Generate valid url with token for m3u8 stream by timeInterval
     *
     * @param url Url to be appended with token
     * @return Url with valid token
     */
    public static String generateUrl(final String url) {
        return generateUrl(url, DEF_DELAY, TIME_INTERVAL);
    }

    /**
     * Generate valid url with token for m3u8 stream
     *
     * @param url    Url to be appended with token
     * @param delay  time in ms added to the current time when computing the expiry
     * @return Url with valid token
     */
    public static String generateUrl(final String url, final long delay) {
        // The second argument is passed on as timeInterval; the delay written into the token stays
        // DEF_DELAY.
        return generateUrl(url, DEF_DELAY, delay);
    }


    public static String generateUrl(final String urlBase, final long defaultDelay, final long timeInterval) {
        // Negative delays clamp to zero before the offset is added, e.g. 7200000 becomes 8100000.
        long delay = (defaultDelay < 0 ? 0L : defaultDelay) + DELAY_OFFSET;
        Timber.d("CMUrlUtil delay " + delay);
        String url = urlBase;
        // A URL that already has a token is returned as is, so tokens are never stacked.
        if (url.contains("token=")) {
            return url;
        }
        url.replace("http://r.dcs.redcdn.pl/file_paidtmpl/", "");
        // Only the path left after removing a known host prefix is encrypted, but the token is
        // appended to the full original URL.
        return urlBase + generateToken(url.replace("http://redir.atmcdn.pl/http/", "")
                .replace("http://r.dcs.redcdn.pl/http/", ""), key, VALID_MS, delay, timeInterval);
    }

    /**
     * The AES encryption token generating function.
     *
     * @param fname        Name of the file
     * @param iv           Hex-encoded AES key.
     * @param valid        Valid period in ms.
     * @param delay        Delay in ms written into the token.
     * @param timeInterval Time in ms added to the current time.
     * @return a String with the content of parameters and the AES128
     *         encrypted token.
     */

    @SuppressLint("TrulyRandom")
    public static String generateToken(String fname, String iv, long valid,
                                       long delay, long timeInterval) {
        try {
            /* Generate new IV */
            final SecureRandom r = SecureRandom.getInstance("SHA1PRNG");
            final byte[] myivb = new byte[16];
            r.nextBytes(myivb);
            final IvParameterSpec myiv = new IvParameterSpec(myivb);

            final StringBuilder string =
                    new StringBuilder("?salt=");
            // Each byte becomes two uppercase hex digits, so salt is 32 characters.
            for (int i = 0; i < 16; i++) {
                string.append(String.format("%02X", (int) (myivb[i] & 0xff)));
            }

            /* generate new cipher */
            final byte[] hivb = hex2ba(iv);
            final SecretKeySpec ivs = new SecretKeySpec(hivb, "AES");
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, ivs, myiv);

            // expire = now + timeInterval + valid - DCS_EPOCH, all in ms.
            long start = new Date().getTime();
            start = start + timeInterval;

            Timber.d("CMU " + start + " " + new Date(start).toLocaleString());
           final long expire = start + valid - DCS_EPOCH;

            final StringBuilder oparam = new StringBuilder();
            oparam.append(String.format("name=%s&expire=%s&delay=%s", fname, expire, delay));

            byte[] proto = oparam.toString().getBytes();
            // One extra zero byte ends the plaintext before PKCS5 padding.
            byte[] bend = new byte[proto.length + 1];
            Arrays.fill(bend, (byte) 0);
            System.arraycopy(proto, 0, bend, 0, proto.length);
            byte[] res = cipher.doFinal(bend);
            string.append("&token=");
            for (byte b : res) {
                string.append(String.format("%02X", (int) (b & 0xff)));
            }
            return string.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "?token=INVALID_AES_KEY";
        }
    }

    /**
     * Reads two characters at a time. An odd trailing character is ignored, and non-hex input
     * throws NumberFormatException.
     */
    private static byte[] hex2ba(final String key) {
        final byte[] out = new byte[key.length() / 2];
        int i = 0;
        for (final Matcher m = Pattern.compile("..").matcher(key); m.find(); ) {
            out[i++] = (byte) Integer.parseInt(m.group(), 16);
        }
        return out;
    }
}
