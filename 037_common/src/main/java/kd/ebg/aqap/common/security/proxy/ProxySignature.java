/*
 * Wraps one JCA Signature for checking signatures and one for making them, chosen by key
 * algorithm: SHA256withRSA for RSA keys and SHA1withDSA for DSA keys. A caller builds it from a
 * certificate file path, a public key, or a key pair, and must call init before verify or sign,
 * because init creates both Signature objects. Signatures are exchanged as Base64 text. verify and
 * sign are synchronized because each Signature keeps per-call state that concurrent updates would
 * mix.
 */
package kd.ebg.aqap.common.security.proxy;

import java.io.FileInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Objects;

import org.bouncycastle.util.encoders.Base64;

public class ProxySignature {

    private String publicCertPath;

    private Signature signatureVerify;

    private PublicKey publicKey;

    private Signature signature;

    private PrivateKey privateKey;

    /**
     * Stores only the path; nothing is read until init loads the certificate.
     */
    public ProxySignature(String publicCertPath) {
        this.publicCertPath = publicCertPath;
    }

    public ProxySignature(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * Supplying a private key is what enables sign; without one, init leaves the signing object
     * unset.
     */
    public ProxySignature(PublicKey publicKey, PrivateKey privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public void init() {
        try {
            // With no public key supplied, it is read from the X.509 certificate at
            // publicCertPath, and try-with-resources closes the file.
            if (Objects.isNull(this.publicKey)) {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                try (FileInputStream fileInputStream = new FileInputStream(publicCertPath)) {
                    X509Certificate cert = (X509Certificate) cf.generateCertificate(fileInputStream);
                    this.publicKey = cert.getPublicKey();
                }
            }
            if (Objects.nonNull(publicKey)) {
                String algid = publicKey.getAlgorithm();
                if ("RSA".equalsIgnoreCase(algid)) {
                    signatureVerify = Signature.getInstance(ProxyConstants.SIGN_ALGORITHM);
                } else if ("DSA".equalsIgnoreCase(algid)) {
                    signatureVerify = Signature.getInstance(ProxyConstants.DSA_TYPE);
                }
                // The key is bound once here; JCA resets the object after each verify, so later
                // calls reuse it without re-initialising.
                signatureVerify.initVerify(publicKey);
            }
            if (Objects.nonNull(privateKey)) {
                String algid = privateKey.getAlgorithm();
                if ("RSA".equalsIgnoreCase(algid)) {
                    signature = Signature.getInstance(ProxyConstants.SIGN_ALGORITHM);
                } else if ("DSA".equalsIgnoreCase(algid)) {
                    signature = Signature.getInstance(ProxyConstants.DSA_TYPE);
                }
                signature.initSign(privateKey);
            }

        } catch (Exception e) {
            throw new ProxyException(e);
        }
    }


    /**
     * 验证签名<br>
     *
     * @param sign Base64 编码的签名
     * @param content 被签名的原文
     */
    public synchronized boolean verify(String sign, byte[] content) {
        boolean flag = false;
        // Decoding sits outside the try, so a Base64 decoding failure is not wrapped in
        // ProxyException.
        byte[] signedByte = Base64.decode(sign);
        try {
            signatureVerify.update(content);
            // A well-formed but mismatching signature gives false; only errors such as a malformed
            // signature encoding throw.
            flag = signatureVerify.verify(signedByte);
        } catch (Exception e) {
            throw new ProxyException(e);
        }
        return flag;
    }

    /**
     * 签名<br>
     *
     * @param source
     *            , 数据源
     */
    public synchronized String sign(byte[] source) {
        String signedStr = null;
        byte[] result = null;
        try {
            signature.update(source);
            result = signature.sign();
        } catch (Exception e) {
            throw new ProxyException(e);
        }
        // Raw signature bytes become Base64 text, the same form verify expects for its sign
        // argument.
        signedStr = Base64.toBase64String(result);
        return signedStr;
    }

}
