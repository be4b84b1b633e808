/*
 * Gets a signature for a string from the framework's sign service. sign wraps the text in the sign
 * XML from TPacker, doSign sends it over a fresh sign connection and reads the full reply, and
 * getSignedData cuts out the text between the signed_data tags. The bank parameter SignCharset is
 * used both for packing, where it sets the byte length, and for transport, so both steps use the
 * same charset.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.utils;

import java.io.InputStream;
import java.io.OutputStream;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class SignUtils {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SignUtils.class);

    /**
     * 取签名数据
     **/
    public static String sign(String orgMsg) {
        String encoding = RequestContextUtils.getBankParameterValue("SignCharset");
        logger.info("###签名原始内容:" + orgMsg);

        String signXml = TPacker.signXml2String(orgMsg, encoding);

        logger.info("###组装签名xml内容:" + signXml);

        String signRspMsg = doSign(signXml);

        String signedData = getSignedData(signRspMsg);
        logger.info("###签名成功.");

        return signedData;
    }

    /**
     * This is a plain string search, not XML parsing, and only the first opening and first closing
     * tag count. For "<r><signed_data>ABC</signed_data></r>" start is 3, the content begins at
     * 3+11+2=16, end is 19, and the result is "ABC".
     */
    private static String getSignedData(String signedContent) {
        String signData = "";
        try {
            if (StringUtils.isEmpty(signedContent)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败, 签名时银行返回报文为空.", "SignUtils_0", "ebg-aqap-banks-hsurb-dc", new Object[0]));
            }
            int start = signedContent.indexOf("<" + "signed_data" + ">");
            int end = signedContent.indexOf("</" + "signed_data" + ">");
            if ((-1 == start) || (-1 == end)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("签名失败, 签名返回报文中不包含<signed_data></signed_data>节点", "SignUtils_1", "ebg-aqap-banks-hsurb-dc", new Object[0]));
            }
            signData = signedContent.substring(start + "signed_data".length() + 2, end);// 跳过 <signed_data> 标签
            if (StringUtils.isEmpty(signData)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("签名失败, <" + "signed_data" + ">返回值：%S", "SignUtils_5", "ebg-aqap-banks-hsurb-dc", new Object[0]), signData));
            }
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("签名失败, 解析签名报文异常:%s", "SignUtils_6", "ebg-aqap-banks-hsurb-dc", new Object[0]), e.getMessage()), e);
        }
        return signData;
    }


    /**
     * The full request is sent before the reply is read. The input stream is closed before the
     * output stream because of the nested try-with-resources, and any Throwable, including Errors,
     * is rethrown as a service exception.
     */
    private static String doSign(String signMsg) {
        String encoding = RequestContextUtils.getBankParameterValue("SignCharset");

        try {
            ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
            IConnection conn = factory.createSignConnection();
            conn.openConnection();
            try (OutputStream outputStream = conn.getOutputStream()) {
                IOUtils.sendFully(outputStream, signMsg, encoding);
                try (InputStream inputStream = conn.getInputStream()) {
                    return IOUtils.readFully(inputStream, encoding);
                }
            }
        } catch (Throwable t) {
            throw EBExceiptionUtil.serviceException(t);
        }
    }

    /**
     * A charset name Java does not know surfaces as a service exception that carries the original
     * message.
     */
    private static byte[] encode(String str, String encoding) {
        byte[] bytes = new byte[0];
        try {
            bytes = str.getBytes(encoding);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("编码失败:%s", "SignUtils_7", "ebg-aqap-banks-hsurb-dc", new Object[0]), e.getMessage()), e);
        }
        return bytes;
    }

}
