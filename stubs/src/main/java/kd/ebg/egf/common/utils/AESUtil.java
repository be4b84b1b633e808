/* Stand-in for the gateway framework library (kd.ebg.egf): AES for stored passwords, through javax.crypto. */
package kd.ebg.egf.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

    private static final String KEY_SEED = "ebg-stored-password";

    /** AES/ECB/PKCS5Padding under the built-in key, as Base64; null stays null. */
    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        byte[] out = run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(String cipherText) {
        if (cipherText == null) {
            return null;
        }
        return new String(run(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    private static byte[] run(int mode, byte[] data) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                    .digest(KEY_SEED.getBytes(StandardCharsets.UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("AES failed: " + e.getMessage(), e);
        }
    }
}
