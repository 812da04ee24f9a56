/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, producing and taking
 * Base64 text; both ciphers are set up once from the key in the constructor and reused, and every
 * failure is logged and yields null.
 */
package com.ua.selvirex.contacthdwidgets.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESCryptoUtils {

    private static final String TAG = AESCryptoUtils.class.getSimpleName();

    private Cipher encrypter;
    private Cipher decrypter;

    private static String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static String ALGORITHM = "AES";

    /**
     * The key must be 16, 24 or 32 bytes for AES; otherwise init fails, the cipher stays null and
     * later calls return null.
     */
    public AESCryptoUtils(byte[] key) {

        final SecretKey keySpec = new SecretKeySpec(key, ALGORITHM);

        try {
            encrypter = Cipher.getInstance(TRANSFORMATION);
            encrypter.init(Cipher.ENCRYPT_MODE, keySpec);
        } catch (final Exception e) {
            L.e("", "Error encrypter init");
        }

        try {
            decrypter = Cipher.getInstance(TRANSFORMATION);
            decrypter.init(Cipher.DECRYPT_MODE, keySpec);
        } catch (final Exception e) {
            L.e("", "Error decrypter init");
        }
    }

    public String encode(String str) {
        return encode(str.getBytes());
    }

    public String encode(byte[] bytes) {
        String resultStr = null;
        try {
            // Base64.DEFAULT breaks long output into lines and adds a trailing newline; decode
            // accepts that form.
            resultStr = new String(Base64.encode(encrypter.doFinal(bytes), Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            L.e("", "Error encode string");
        }
        return resultStr;
    }

    public String decode(String str) {
        return decode(str.getBytes());
    }

    public String decode(byte[] bytes) {
        String resultStr = null;
        try {
            resultStr = new String(decrypter.doFinal(Base64.decode(bytes, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            L.e("", "Error decode string");
        }

        return resultStr;
    }
}
