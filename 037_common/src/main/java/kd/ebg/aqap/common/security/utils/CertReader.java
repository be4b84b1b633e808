/*
 * Loads a keystore from a file path or a given stream and reads a private key, certificate and
 * public key from it by alias. initKeyStore must run first, because every key getter reads the
 * KeyStore it sets up. The keystore type is a static field shared by all instances and read when
 * initKeyStore runs. So setKeyStoreType affects every reader initialised afterwards, not just new
 * ones. A null or empty alias falls back to the first alias in the store.
 */
package kd.ebg.aqap.common.security.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Enumeration;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CertReader {

    private KeyStore keyStore;

    /**
     * 密钥文件（PKCS12，JKS等）完整路径名
     */
    private String certPath;

    /**
     * 密钥文件密码
     */
    private String certPd;

    /**
     * 密钥别名
     */
    private String alias;

    /**
     * When set, initKeyStore loads from this stream instead of certPath and closes it afterwards.
     */
    private InputStream stream;

    public static final String PKCS12 = "PKCS12";

    public static final String JKS = "JKS";

    /**
     * Static rather than per instance; a change applies to every later initKeyStore call in the
     * process.
     */
    private static String KEY_STORE_TYPE = PKCS12;

    public CertReader(String certPath, String certPd, String alias) {
        this.certPath = certPath;
        this.certPd = certPd;
        this.alias = alias;
    }

    public CertReader(InputStream stream, String certPd, String alias) {
        this.stream = stream;
        this.certPd = certPd;
        this.alias = alias;
    }

    public static void setKeyStoreType(String type) {
        KEY_STORE_TYPE = type;
    }

    /**
     * 取得密钥
     */
    public PrivateKey getPrivateKey() throws Exception {
        // The entry password is taken to be the keystore password; certPd must be non-null or
        // toCharArray throws.
        return (PrivateKey) keyStore.getKey(getAlias(), certPd.toCharArray());
    }

    public PublicKey getPublicKey() throws Exception {
        return getCertificate().getPublicKey();
    }

    /**
     * 获取别名，未指定时取密钥库中的第一个别名
     */
    public String getAlias() throws Exception {
        // The fallback alias follows the KeyStore enumeration order, and an empty keystore yields
        // null.
        if(null == alias || "".equalsIgnoreCase(alias)){
            Enumeration<String> aliases = keyStore.aliases();
            if (aliases.hasMoreElements()) {
                return aliases.nextElement();
            }else {
                return null;
            }
        }
        return alias;
    }

    /**
     * 初始化密钥
     */
    public void initKeyStore() throws Exception {
        // The lookup keeps repeated calls from registering Bouncy Castle more than once.
        if(null == Security.getProvider("BC")){
            Security.addProvider(new BouncyCastleProvider());
        }
        keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
        // The file path is used only when no stream was supplied.
        if(null == stream){
            stream = new FileInputStream(new File(certPath));
        }
        keyStore.load(stream, certPd.toCharArray());
        stream.close();
    }

    /**
     * 取得公钥证书
     */
    public Certificate getCertificate() throws Exception {
        // Uses the same alias resolution as getPrivateKey, so the certificate and private key come
        // from one entry.
        return keyStore.getCertificate(getAlias());
    }


    public KeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public String getCertPath() {
        return certPath;
    }

    public void setCertPath(String certPath) {
        this.certPath = certPath;
    }

    public String getCertPwd() {
        return certPd;
    }

    public void setCertPwd(String certPd) {
        this.certPd = certPd;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public static String getPKCS12() {
        return PKCS12;
    }

    public static String getJKS() {
        return JKS;
    }

    public static String getKeyStoreType() {
        return KEY_STORE_TYPE;
    }
}
