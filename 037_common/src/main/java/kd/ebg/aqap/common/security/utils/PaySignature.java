/*
 * Signs and verifies payment text with keystores stored in the aqap_bd_cert business data table. A
 * process-wide singleton caches two ProxySignature objects: one built from the private-key store
 * for signing, one from the public-key store for verifying. Every sign or verify call first runs
 * signInit, which builds whichever cached object is still null. The first call pays the database
 * and keystore cost, and later calls reuse the cache. If no matching row exists, nothing is
 * cached, sign returns null, verify returns false, and the lookup runs again on the next call.
 */
package kd.ebg.aqap.common.security.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.security.proxy.ProxyConstants;
import kd.ebg.aqap.common.security.proxy.ProxyException;
import kd.ebg.aqap.common.security.proxy.ProxySignature;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;

public class PaySignature {

    /**
     * Eager singleton; sign and verify always read the cache through getInstance, so every caller
     * shares these two signature objects.
     */
    private final static PaySignature instance = new PaySignature();

    public static PaySignature getInstance() {
        return instance;
    }

    /**
     * 签名
     */
    private ProxySignature signature;
    /**
     * 验签
     */

    private ProxySignature verifySignature;

    public void setSignature(ProxySignature signature) {
        this.signature = signature;
    }

    public ProxySignature getSignature() {
        return signature;
    }

    public void setVerifySignature(ProxySignature verifySignature) {
        this.verifySignature = verifySignature;
    }

    public ProxySignature getVerifySignature() {
        return verifySignature;
    }

    private static Map<String, String> getPaySignKey(boolean isPrivateKey){
        // An empty map means no row matched; callers test its size to skip key loading.
        Map<String, String> result = new HashMap<>(2);
        QFilter filter = null;
        if(isPrivateKey){
            // Each side is chosen by a fixed file name and config id pair, and loadSingle gives
            // null when no row matches.
            filter = QFilter.of("file_name=? and bank_config_id=?", new Object[]{"pay_sign.jks", "private_key"});
        }else{
            filter = QFilter.of("file_name=? and bank_config_id=?", new Object[]{"pay_unsign.jks", "public_key"});}
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("aqap_bd_cert",
                "bank_config_value, bank_config_value_tag", filter.toArray());
        if(dynamicObject != null){
            AESCipherSecurity aesCipherSecurity = SpringContextUtil.getBean(AESCipherSecurity.class);
            // Both columns are stored encrypted. bank_config_value decrypts to the keystore
            // password, kept under "cipher". bank_config_value_tag decrypts to Base64 keystore
            // content, kept under "key", as signInit reads them.
            String cipher = aesCipherSecurity.decrypt(dynamicObject.getString("bank_config_value"));
            String key = aesCipherSecurity.decrypt(dynamicObject.getString("bank_config_value_tag"));
            result.put("key", key);
            result.put("cipher", cipher);
        }
        return result;
    }

    public static void signInit() {
        /*基础数据加载对应的jks和密码*/
        ProxySignature signature = PaySignature.getInstance().getSignature();
        if (signature == null) {
            Map<String, String> result = getPaySignKey(true);
            if(result.size() > 0){
                // Runs outside the try, so keystore text that is not valid Base64 throws
                // IllegalArgumentException unwrapped.
                byte[] fileBytes=Base64.getDecoder().decode(result.get("key"));
                InputStream fileStream = new ByteArrayInputStream(fileBytes);
                // Forces the shared static type to JKS before loading, since CertReader defaults
                // to PKCS12 and reads the type inside initKeyStore.
                CertReader.setKeyStoreType(CertReader.getJKS());
                // The signing entry is fetched under the fixed alias server.
                CertReader creader = new CertReader(fileStream,result.get("cipher"), "server");
                try {
                    creader.initKeyStore();
                    // instantiation signature
                    signature = new ProxySignature(creader.getPublicKey(), creader.getPrivateKey());
                    signature.init();
                    PaySignature.getInstance().setSignature(signature);
                } catch (Exception ex) {
                    // On any load or key-extraction failure, setSignature is never reached, so the
                    // slot stays null and the next call retries.
                    throw new ProxyException(ResManager.loadKDString("初始化签名密钥出错：","PaySignature_2", "ebg-aqap-common", new Object[0]) + "\n", ex);
                }
            }
        }
        ProxySignature verifySignature = PaySignature.getInstance().getVerifySignature();
        if (verifySignature == null) {
            Map<String, String> result = getPaySignKey(false);
            if(result.size() > 0){
                byte[] fileBytes=Base64.getDecoder().decode(result.get("key"));
                InputStream fileStream = new ByteArrayInputStream(fileBytes);
                CertReader.setKeyStoreType(CertReader.getJKS());
                // An empty alias makes CertReader take the first alias in the public-key store.
                CertReader cer_reader = new CertReader(fileStream, result.get("cipher"), "");
                try {
                    cer_reader.initKeyStore();
                    // Built from the public key alone, so init prepares only verification here.
                    verifySignature = new ProxySignature(cer_reader.getPublicKey());
                    verifySignature.init();
                    PaySignature.getInstance().setVerifySignature(verifySignature);
                } catch (Exception ex) {
                    throw new ProxyException(ResManager.loadKDString("初始化验签密钥出错：","PaySignature_3", "ebg-aqap-common", new Object[0])+ "\n", ex);
                }
            }
        }
    }

    /**
     * sign,加签方法
     */
    public String sign(String source) {
        // Loads any missing key material first and may throw ProxyException if a stored keystore
        // cannot be read.
        signInit();
        ProxySignature signature = PaySignature.getInstance().getSignature();
        // 签名
        if (signature != null) {
            // Example: source "abc" becomes its UTF-8 bytes, which are signed and returned as
            // Base64 text.
            return signature.sign(source.getBytes(Charset.forName(ProxyConstants.ENCODING)));
        }
        // Null means no signing keystore row was found.
        return null;
    }

    /**
     * 验签
     *
     * @param sign,签名字符串
     */
    public boolean verify(String sign,String source) {
        signInit();
        ProxySignature verifySignature = PaySignature.getInstance().getVerifySignature();
        // 验签
        if (verifySignature != null) {
            // Must use the signer's encoding, or identical text yields different bytes and
            // verification fails.
            byte[] content = source.getBytes(Charset.forName(ProxyConstants.ENCODING));
            return verifySignature.verify(sign,content);
        }
        return false;
    }


}
