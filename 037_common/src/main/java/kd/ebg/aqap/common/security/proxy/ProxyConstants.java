/*
 * Collects shared settings for the proxy layer. These are the text encoding, transport type names,
 * HTTP method names and property file names, plus the property keys looked up in those files. It
 * also holds thread pool sizes, keystore file names and the two signature algorithm names that
 * ProxySignature chooses between by key type. The dotted constants are names to look up, not the
 * settings themselves.
 */
package kd.ebg.aqap.common.security.proxy;

public interface ProxyConstants {

    /**
     * PaySignature turns text into bytes with this charset before both signing and verifying, so
     * both sides must agree on it.
     */
    String ENCODING = "UTF-8";

    String REMOTE_PROXY_HTTPFILE = "http_file"; //http文件传输

    String REMOTE_PROXY_HTTP = "http"; //http普通传输

    String REMOTE_PROXY_HTTPS = "https"; //https传输

    String REMOTE_PROXY_TCP = "tcp"; //tcp传输

    String REMOTE_PROXY_SFTP = "sftp"; //sftp传输

    String HTTP_METHOD_GET = "GET"; //http Get方法

    String HTTP_METHOD_POST = "POST"; //http Post方法

    String SEPERATOR = ",";

    String CONFIG_FILE_NAME = "proxy.properties";


    String APP_CONFIG_FILE_NAME = "application.properties";

    /**
     * From here on, dotted names are property keys whose values come from configuration, not file
     * names.
     */
    String CONFIG_NAME_SERVER_KEYSTORE = "server.key";

    String CONFIG_NAME_SERVER_KEY_PASS = "server.key.password";

    String CONFIG_NAME_TRUST_SERVER_KEYSTORE = "trustServer.key";

    String CONFIG_NAME_TRUST_SERVER_KEY_PASS = "trustServer.key.password";

    String CONFIG_NAME_SERVER_KEY_ALIS = "server.key.alis";

    // 线程池参数
    int COREPOOLSIZE = 10;

    int MAXMUMPOOLSIZE = 20;

    long KEEPALIVETIME = 60L;

    // HTTPServer 服务启动监听端口
    String SERVERPORT = "server.port";

    // 配置文件目录
    String CONFIGDIR = "config";

    // 社会单位账号进行补位的位数
    int FIXNUMBER_LENGTH = 12;

    //RSA
    String SIGN_ALGORITHM = "SHA256withRSA";

    //DSA
    String DSA_TYPE = "SHA1withDSA";

    /**
     * Plain file names, unlike the dotted property keys around them.
     */
    String EBGCLOUD_PRIVATEKEY = "ebcert.p12";

    String EBGCLOUD_CERT = "ebg.cer";

    // SERVER KEY_STORE
    String SERVER_KEY_STORE = "kserver.keystore";

    String SERVER_TRUST_KEY_STORE = "tserver.keystore";

    // SERVER SWITCH
    String SERVER_SSL_SWITCH = "server.ssl.switch";

    // SSL通信超时时间
    String SERVER_SSL_TIMEOUT = "server.ssl.timeout";

    //SERVER KEY_STORE NAME
    String SERVER_KEY_STORE_NAME = "server.key.name";

    String SERVER_TRUST_KEY_STORE_NAME = "trustServer.key.name";

    // 云证通加签加密服务器地址
    String CONVERT_EBGCLOUD_IP = "convert.ebgCloud.ip";

    // 云证通加签加密服务器端口
    String CONVERT_EBGCLOUD_PORT = "convert.ebgCloud.port";

    //云证通证书
    String CONVERT_CERT = "convert.cert.name";

    //云证通证书密钥
    String CONVERT_CERT_CONTENT = "convert.cert.key";

    // 云证通证书别名
    String CONVERT_CERT_ALIAS = "convert.cert.alias";

    // 云证通证书密码
    String CONVERT_CERT_PD = "convert.cert.pwd";

    // 云证通社会单位账号或客户代码
    String CONVERT_CUSTOMERID = "convert.customerId";

    // 云证通加签协议
    String CONVERT_PROTOCOL = "convert.protocol";

}
