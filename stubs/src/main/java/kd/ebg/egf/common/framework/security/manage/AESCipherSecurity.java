/* Stand-in for the gateway framework library (kd.ebg.egf): reads stored cipher texts of the form "v<version>:<data>". */
package kd.ebg.egf.common.framework.security.manage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

import kd.ebg.egf.common.utils.AESUtil;

@Component
public class AESCipherSecurity {
    private static final Pattern VERSIONED = Pattern.compile("^v(\\d+):(.*)$", Pattern.DOTALL);

    /**
     * Decrypts a stored secret (AES, as written by AESUtil.encrypt).
     */
    public String decrypt(String cipherText) {
        return AESUtil.decrypt(cipherText);
    }

    /**
     * "v1:abc" gives version 1 and data "abc"; text without the prefix is version 0 with the whole text as data.
     */
    public CipherInfo getCipherInfo(String data) {
        CipherInfo info = new CipherInfo();
        Matcher matcher = VERSIONED.matcher(data == null ? "" : data);
        if (matcher.matches()) {
            info.setCipherVersion(Integer.parseInt(matcher.group(1)));
            info.setCipherData(matcher.group(2));
        } else {
            info.setCipherVersion(0);
            info.setCipherData(data);
        }
        return info;
    }
}
