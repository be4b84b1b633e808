/*
 * Gets a signature for a message from the signing connection and returns it URL-encoded. sign
 * takes the charset from the current EBContext and posts the raw text through doSign. getSignDate
 * then cuts the value out of the signed_data element of the reply and encodes it in the same
 * charset.
 */
package kd.ebg.aqap.banks.sdcs.dc.services;

import com.google.common.base.Preconditions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.util.StringUtils;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.communication.IConnection;
import kd.ebg.egf.common.log.EBGLogger;

public class SignHelper {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(SignHelper.class);

    public static String sign(String data) {
        EBContext context = EBContext.getContext();
        logger.info("签名原始内容[{}]" + data);
        String result = doSign(data, context.getCharsetName());
        return getSignDate(result, context.getCharsetName());
    }

    /**
     * Content-Length must be the byte count in the context charset, not the character count, so
     * with a multi-byte charset four Chinese characters count as 8 or 12 bytes. Both headers are
     * set on the factory before createSignConnection, so the connection is built with them. Any
     * send failure is rewrapped as a service exception.
     */
    private static String doSign(String data, String charsetName) {
        ConnectionFactory factory = ConnectionFactory.getInstanceAutoInit();
        int length;
        try {
            length = data.getBytes(charsetName).length;
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取签名报文字节长度异常", "SignHelper_0", "ebg-aqap-banks-sdcs-dc", new Object[0]), e);
        }

        factory.setHttpHeader("Content-Length", Integer.toString(length));
        factory.setHttpHeader("Content-Type", "INFOSEC_SIGN/1.0");
        IConnection conn = factory.createSignConnection();

        try {
            return ConnectionUtil.sendAndGetReceive(conn, data);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("从前置机获取签名失败", "SignHelper_1", "ebg-aqap-banks-sdcs-dc", new Object[0]), e);
        }
    }

    /**
     * Example: a reply of "<r><signed_data>AB+C</signed_data></r>" gives "AB+C", which URLEncoder
     * turns into "AB%2BC". The Preconditions checks throw IllegalArgumentException, which the
     * general catch rethrows as a service exception carrying the same message. An end tag found
     * before the start tag makes substring throw, and that is rewrapped the same way.
     */
    private static String getSignDate(String signData, String charsetName) {
        try {
            Preconditions.checkArgument(!StringUtils.isBlank(signData), ResManager.loadKDString("签名失败，签名内容为空", "SignHelper_2", "ebg-aqap-banks-sdcs-dc", new Object[0]));
            int start = signData.indexOf("<signed_data>");
            int end = signData.indexOf("</signed_data>");
            Preconditions.checkArgument(start >= 0 && end >= 0, ResManager.loadKDString("签名失败，签名返回报文<signed_data>节点不存在或不完整", "SignHelper_3", "ebg-aqap-banks-sdcs-dc", new Object[0]));
            signData = signData.substring(start + "<signed_data>".length(), end);
            Preconditions.checkArgument(!StringUtils.isBlank(signData), ResManager.loadKDString("签名失败，<signed_data>节点内容为空", "SignHelper_4", "ebg-aqap-banks-sdcs-dc", new Object[0]));
            return URLEncoder.encode(signData, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析签名失败", "SignHelper_5", "ebg-aqap-banks-sdcs-dc", new Object[0]), e);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }
}
