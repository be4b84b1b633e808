/* Stand-in for the gateway framework library (kd.ebg.egf): DES for stored proxy certificates, through javax.crypto. */
package kd.ebg.egf.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

    /** The cipher version written by encryptProxyCert. */
    public static final int CIPHER_VERSION = 1;

    /**
     * Encrypts the file with DES/ECB/PKCS5Padding under a key taken from the customer id and
     * returns the stored form "v1:" + Base64, which AESCipherSecurity.getCipherInfo splits into
     * version and cipher data.
     */
    public static String encryptProxyCert(byte[] content, String customID) {
        return "v" + CIPHER_VERSION + ":" + Base64.getEncoder().encodeToString(run(Cipher.ENCRYPT_MODE, content, customID));
    }

    /** Reverses encryptProxyCert on the decoded cipher bytes; the key depends on the customer id only. */
    public static byte[] decryptProxyCert(byte[] cipherBytes, String customID, int cipherVersion, String certID) {
        return run(Cipher.DECRYPT_MODE, cipherBytes, customID);
    }

    private static byte[] run(int mode, byte[] data, String customID) {
        try {
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(customID).getBytes(StandardCharsets.UTF_8)), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "DES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("DES failed: " + e.getMessage(), e);
        }
    }
}
