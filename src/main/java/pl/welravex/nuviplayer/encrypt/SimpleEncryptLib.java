/*
 * Encrypts and decrypts strings with PBEWithMD5AndDES, using a fixed password and the device id
 * bytes as the salt with 20 iterations. The ciphertext is carried as Base64 text. Because the salt
 * comes from getDeviceId, decryption needs the same id that encryption saw.
 */
package pl.welravex.nuviplayer.encrypt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import timber.log.Timber;

public class SimpleEncryptLib {

    private static final String PBE_PASSWORD = "PBE_PASSWORD_PLACEHOLDER";

    public static String encrypt(final Context context, final String data) {
        try {
            // Null data encrypts an empty byte array, so the result is still a Base64 string.
            byte[] bytes = data != null ? data.getBytes("UTF8") : new byte[0];

            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey key = factory.generateSecret(new PBEKeySpec(PBE_PASSWORD.toCharArray()));

            Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
            pbeCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(getDeviceId(context).getBytes("UTF8"), 20));

            return Base64.encode(pbeCipher.doFinal(bytes));
        } catch (final Exception e) {
            Timber.e(e, "Error during encrypting");
            // Encryption failures give null, while decrypt reacts to failure differently.
            return null;
        }
    }

    public static String decrypt(final Context context, final String input) {
        try {
            // Null input decrypts an empty array; a decryption failure returns the input
            // unchanged, so a value that was never encrypted passes through as is.
            byte[] encrypted = input != null ? Base64.decode(input) : new byte[0];

            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
            SecretKey key = factory.generateSecret(new PBEKeySpec(PBE_PASSWORD.toCharArray()));

            Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
            pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(getDeviceId(context).getBytes("UTF8"), 20));

            return new String(pbeCipher.doFinal(encrypted), "UTF8");
        } catch (final Exception e) {
            Timber.e(e, "Error during decrypting");
            return input;
        }
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(final Context context) {
        String id = null;

        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            if (id == null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            // ignored, the default id is used below
        }

        if (id == null) {
            id = "DEFAULT_DEVICE_ID_PLACEHOLDER";
        }

        return id;
    }
}
