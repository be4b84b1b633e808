/*
 * Holds shared string constants for signing: the charset and labels for the keys, certificate
 * password and alias.
 */
package kd.ebg.aqap.common.security.constants;

public interface SignConstants {


    String CHARSET = "UTF-8";
    // 公钥
    String EBPublicKey = "key";

    // 私钥
    String EBPrivateKey = "key";

    //证书密码
    String CIPHER_PD = "cipher";

    // 证书别名
    String ALIAS = "server";
}
