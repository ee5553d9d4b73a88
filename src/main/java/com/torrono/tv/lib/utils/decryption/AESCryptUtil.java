package com.torrono.tv.lib.utils.decryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Plain AES on strings. The 256-bit key is the SHA-256 of the password. ECB mode makes the
 * output the same for the same input and password, which SPUtils needs to find an encrypted key
 * again. Ciphertext is Base64 text without line breaks.
 */
public class AESCryptUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * @return Base64 ciphertext, or null if encryption fails
     */
    public static String encryptString(String pwd, String s) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(pwd));
            byte[] encrypted = cipher.doFinal(s.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the plain text, or null if s is not ciphertext made with this password
     */
    public static String decryptString(String pwd, String s) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keyOf(pwd));
            byte[] decrypted = cipher.doFinal(Base64.decode(s, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static SecretKeySpec keyOf(String pwd) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(pwd.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(key, "AES");
    }
}
