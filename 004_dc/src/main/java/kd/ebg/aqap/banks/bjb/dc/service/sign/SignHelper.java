/*
 * Signs outgoing text by running it through the signing flow in AbstractSignImpl. The static sign
 * method stores the GBK byte length of the text in the request context, loads the text into a new
 * instance and calls doBiz. pack returns that stored text, and getHttpHeader turns the stored
 * length into Content-Length. parse extracts the content of the first <sign> element of the reply
 * and URL-encodes it in GBK.
 */
package kd.ebg.aqap.banks.bjb.dc.service.sign;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.sign.AbstractSignImpl;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

import org.apache.commons.lang3.StringUtils;

public class SignHelper  extends AbstractSignImpl{


    private static EBGLogger logger = EBGLogger.getInstance().getLogger(SignHelper.class);

    /**
     * Holds the raw text to be signed; sign sets it and pack returns it unchanged.
     */
    private String signDate;

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public static String sign(String data){
        logger.info("签名原始内容[{}]" + data);
        // getHttpHeader reads this value back as Content-Length, so it must be set before doBiz
        // runs. The value is data's byte count in GBK.
        RequestContextUtils.setRunningParam("length", Integer.toString(data.getBytes(Charset.forName("GBK")).length));
        SignHelper signHelper = new SignHelper();
        signHelper.setSignDate(data);
        return signHelper.doBiz();
    }

    /**
     * Blank input, a missing <sign> or </sign> tag, or an empty element each fail a Preconditions
     * check, and the resulting exception is caught below and rethrown as a service exception
     * carrying its message. For a reply of <r><sign>a b</sign></r>, the content is a b and the
     * result is a+b.
     */
    private static String getSignDate(String signData){
        try {
            Preconditions.checkArgument(StringUtils.isNoneBlank(signData), ResManager.loadKDString("签名失败，签名内容为空","SignHelper_1","ebg-aqap-banks-bjb-dc", new Object[]{}));
            int start = signData.indexOf("<sign>");
            int end = signData.indexOf("</sign>");
            Preconditions.checkArgument(start >= 0 && end >= 0, ResManager.loadKDString("签名失败，签名返回报文<sign>节点不存在或不完整","SignHelper_2","ebg-aqap-banks-bjb-dc", new Object[]{}));
            String data = signData.substring(start + "<sign>".length(), end);

            Preconditions.checkArgument(StringUtils.isNoneBlank(data), ResManager.loadKDString("签名失败，<sign>节点内容为空","SignHelper_3","ebg-aqap-banks-bjb-dc", new Object[]{}));

            String result = URLEncoder.encode(data, "GBK");
            return result;
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("解析签名失败","SignHelper_4","ebg-aqap-banks-bjb-dc", new Object[]{}), e);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    /**
     * 根据不同的银行获取签名原始数据报文
     *
     * @return
     */
    @Override
    public String pack() {
        return signDate;
    }

    /**
     * 对签名返回内容进行格式化
     *
     * @param responseStr
     * @return
     */
    @Override
    public String parse(String responseStr) {
        return getSignDate(responseStr);
    }

    /**
     * 连接银行的获取签名的url
     *
     * @return
     */
    @Override
    public String getConnectionURI() {
        return "";
    }

    @Override
    public Map<String, String> getHttpHeader() {
        Map<String, String> headMap = Maps.newHashMapWithExpectedSize(16);
        headMap.put("User-Agent", "API");
        // For data abc中 the stored length is 5: one byte for each ASCII letter plus two bytes for
        // the Chinese character in GBK.
        headMap.put("Content-Length", RequestContextUtils.getRunningParam("length"));
        headMap.put("Content-Type", "INFOSEC_SIGN/1.0");
        return headMap;
    }
}
