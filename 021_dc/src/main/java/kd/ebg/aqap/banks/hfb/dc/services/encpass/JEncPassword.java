package kd.ebg.aqap.banks.hfb.dc.services.encpass;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Turns the online-banking password into the form the login and password-change requests carry,
 * so no clear password is signed or sent: the upper-case hex MD5 digest of its GBK bytes.
 */
public class JEncPassword {

    public static String encIBankingPasswd(String passwd) {
        try {
            // A null password throws NullPointerException. The charset matters, since the same
            // text as UTF-8 bytes gives a different digest.
            byte[] digest = MessageDigest.getInstance("MD5").digest(passwd.getBytes(Charset.forName("GBK")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Two upper-case hex digits per byte, so the 16-byte MD5 digest always gives 32
                // characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }
}
