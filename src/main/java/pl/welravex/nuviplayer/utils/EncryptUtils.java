/*
 * Produces lowercase hexadecimal digests of strings: SHA-1 over the UTF-8 bytes and MD5 over the
 * platform default-charset bytes. Both yield two hex characters per digest byte.
 */
package pl.welravex.nuviplayer.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {
    /**
     * Lookup or encoding failures propagate to the caller as checked exceptions.
     */
    public static String sha1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] bytes = text.getBytes("UTF-8");
        md.update(bytes, 0, bytes.length);
        return convertToHex(md.digest());

    }

    private static String convertToHex(byte[] ba) {
        StringBuilder sb = new StringBuilder();
        for (byte b : ba) {
            // The byte is sign-extended to int before the shift, so the mask keeps only the high
            // nibble, e.g. byte 0xF3 gives 15.
            int halfbyte = (b >>> 4) & 0x0F;
            int two_halfs = 0;
            // Runs exactly twice: first for the high nibble, then for the low nibble, so 0x3C
            // becomes "3c".
            do {
                sb.append((0 <= halfbyte) && (halfbyte <= 9)
                        ? (char) ('0' + halfbyte)
                        : (char) ('a' + (halfbyte - 10)));
                halfbyte = b & 0x0F;
            } while (two_halfs++ < 1);
        }
        return sb.toString();
    }

    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            // Uses the default charset, so for non-ASCII input the result may differ from what
            // UTF-8 bytes would give.
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // The 0xFF mask turns negative bytes into 0 to 255; byte 0x05 gives "5", padded
                // below to "05".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the trace is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

}
