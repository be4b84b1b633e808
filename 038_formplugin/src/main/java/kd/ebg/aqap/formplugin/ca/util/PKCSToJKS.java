package kd.ebg.aqap.formplugin.ca.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.util.Enumeration;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Converts between key store kinds.
 */
public class PKCSToJKS {

    /**
     * Copies every key (with its certificate chain) of a JKS store into a new PKCS12 file. The key
     * entries are read with the JKS password and written with the PKCS12 one.
     */
    public void JKSToPKCS12(String jksPath, String jksPassword, String p12Path, String p12Password) {
        try (InputStream in = new FileInputStream(jksPath)) {
            KeyStore jks = KeyStore.getInstance("JKS");
            jks.load(in, jksPassword.toCharArray());
            KeyStore p12 = KeyStore.getInstance("PKCS12");
            // Loading with null makes an empty PKCS12 store to copy into.
            p12.load(null, null);
            for (Enumeration<String> aliases = jks.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                // Only key entries are copied; certificate-only entries are skipped.
                if (jks.isKeyEntry(alias)) {
                    // The key is read with the store password, so a key whose own password differs
                    // fails the whole conversion.
                    Key key = jks.getKey(alias, jksPassword.toCharArray());
                    p12.setKeyEntry(alias, key, p12Password.toCharArray(), jks.getCertificateChain(alias));
                }
            }
            // The file is opened only after every key is copied, so a failed copy creates no
            // PKCS12 file.
            try (OutputStream out = new FileOutputStream(p12Path)) {
                p12.store(out, p12Password.toCharArray());
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("证书格式转换失败",
                    "PKCSToJKS_0", "ebg-aqap-formplugin"), e);
        }
    }
}
