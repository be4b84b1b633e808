/*
 * Creates a self-signed RSA certificate, keeps it with its private key in a JKS file, and can
 * later pull that certificate back out as a DER file. generateJKS builds the key pair and forms
 * the owner's X.500 name from the KeyStoreInfo parts, escaping each value with rdnValue. It then
 * signs a certificate whose issuer and subject are both that name and writes a store with one
 * entry. exportJKSPublicKeyCertificate works on that file afterwards, given the same path, store
 * password and alias. Both methods report any failure as a service exception with a localized
 * message and the original cause.
 */
package kd.ebg.aqap.formplugin.ca.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.x509.X509V3CertificateGenerator;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.formplugin.ca.bean.KeyStoreInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Makes the service connection certificate: an RSA key with a self-signed certificate in a JKS
 * key store, and the certificate exported on its own.
 */
public class DigitalCertificateGenerator {

    /** Writes a JKS store at info's path holding a new 2048-bit RSA key and its certificate. */
    @SuppressWarnings("deprecation")
    public static void generateJKS(KeyStoreInfo info) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keyPair = generator.generateKeyPair();
            // Escaping keeps a comma or plus sign inside a value, such as an organization "A, B",
            // from splitting it into extra attributes.
            X500Principal owner = new X500Principal("CN=" + rdnValue(info.getCommonName()) + ", OU=" + rdnValue(info.getOrganizationUnit())
                    + ", O=" + rdnValue(info.getOrganization()) + ", L=" + rdnValue(info.getLocality()) + ", ST=" + rdnValue(info.getState())
                    + ", C=" + rdnValue(info.getCountry()));
            X509V3CertificateGenerator certGenerator = new X509V3CertificateGenerator();
            certGenerator.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
            certGenerator.setIssuerDN(owner);
            certGenerator.setSubjectDN(owner);
            certGenerator.setNotBefore(info.getStartDate());
            // The long literal makes the product long; 3650 days gives 315,360,000,000 ms, far
            // past the int limit of 2,147,483,647.
            certGenerator.setNotAfter(new Date(info.getStartDate().getTime() + info.getValidityDays() * 86_400_000L));
            certGenerator.setPublicKey(keyPair.getPublic());
            certGenerator.setSignatureAlgorithm("SHA256WithRSA");
            X509Certificate cert = certGenerator.generate(keyPair.getPrivate());

            KeyStore store = KeyStore.getInstance("JKS");
            // A KeyStore must be loaded before setKeyEntry; loading with null creates it empty.
            store.load(null, null);
            store.setKeyEntry(info.getAlias(), keyPair.getPrivate(), info.getKeyPassword().toCharArray(), new Certificate[]{cert});
            try (OutputStream out = new FileOutputStream(info.getPath())) {
                store.store(out, info.getKeyStorePassword().toCharArray());
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("生成证书失败",
                    "DigitalCertificateGenerator_0", "ebg-aqap-formplugin"), e);
        }
    }

    /** Escapes a value for use inside a distinguished name attribute. */
    private static String rdnValue(String value) {
        return Rdn.escapeValue(String.valueOf(value));
    }

    /** Writes the certificate of the alias (DER) to cerPath. */
    public static void exportJKSPublicKeyCertificate(String keyStorePath, String password, String alias, String cerPath) {
        try (InputStream in = new FileInputStream(keyStorePath); OutputStream out = new FileOutputStream(cerPath)) {
            KeyStore store = KeyStore.getInstance("JKS");
            store.load(in, password.toCharArray());
            // getCertificate returns null for an unknown alias, so the call fails here and lands
            // in the service exception below.
            out.write(store.getCertificate(alias).getEncoded());
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("导出公钥证书失败",
                    "DigitalCertificateGenerator_1", "ebg-aqap-formplugin"), e);
        }
    }
}
