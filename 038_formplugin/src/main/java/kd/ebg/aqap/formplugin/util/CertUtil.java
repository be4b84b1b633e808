/*
 * Reads one certificate from the stream with the JDK's X.509 CertificateFactory and copies the
 * subject's CN and O, the notAfter time and the encoded public key into a TenantAuth. Any failure,
 * from reading to name parsing, is rethrown as one service exception with the original as its
 * cause. The stream is not closed here, so closing it is left to the caller.
 */
package kd.ebg.aqap.formplugin.util;

import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Base64;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.tenant.TenantAuth;

/**
 * Reads an X.509 certificate (DER or PEM).
 */
public class CertUtil {

    /** The certificate's subject CN and O, its expiry and its public key (Base64). */
    public static TenantAuth parse(InputStream in) {
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            TenantAuth auth = new TenantAuth();
            // Subject RDNs are walked in LdapName order. If a type repeats, the last one seen
            // wins, and a missing CN or O leaves that field unset.
            for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns()) {
                if ("CN".equalsIgnoreCase(rdn.getType())) {
                    auth.setCertificateName(String.valueOf(rdn.getValue()));
                } else if ("O".equalsIgnoreCase(rdn.getType())) {
                    auth.setOrganization(String.valueOf(rdn.getValue()));
                }
            }
            // notAfter is turned into local time in the JVM's default zone.
            auth.setExpireTime(LocalDateTime.ofInstant(cert.getNotAfter().toInstant(), ZoneId.systemDefault()));
            auth.setPublicKey(Base64.getEncoder().encodeToString(cert.getPublicKey().getEncoded()));
            return auth;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("证书解析失败", "CertUtil_0",
                    "ebg-aqap-formplugin"), e);
        }
    }
}
