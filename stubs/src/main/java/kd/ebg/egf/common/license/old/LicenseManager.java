/* Stand-in for the gateway framework library (kd.ebg.egf): reads old-format licence files and gives the customer's
 * feature code (what a licence is requested for). It grants nothing: no licence file is accepted
 * (getLicense answers null) and no key is made. */
package kd.ebg.egf.common.license.old;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LicenseManager {

    /** No licence is read here: always null. */
    public static License getLicense(byte[] licenseFile) {
        return null;
    }

    /** The customer's feature code: the first 16 hex digits (upper case) of the SHA-256 of the tenant id. */
    public static String getCustomerFeatureCode(String tenantId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(tenantId).getBytes(StandardCharsets.UTF_8));
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                code.append(String.format("%02X", digest[i]));
            }
            return code.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
