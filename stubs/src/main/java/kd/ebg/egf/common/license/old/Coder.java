/* Stand-in for the gateway framework library (kd.ebg.egf): MD5 digest and hex text. */
package kd.ebg.egf.common.license.old;

import java.security.MessageDigest;

public class Coder {

    public static byte[] encryptMD5(byte[] data) throws Exception {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    /** Lower-case hex, two digits per byte. */
    public static String bufferToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
