/*
 * Turns a raw bank response into XML text. It URL-decodes the response with the given charset,
 * logs it, and returns the part from the XML declaration onward; a response without a declaration
 * raises a service exception that includes the decoded text.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * 响应解析类
 *
 */
public class TParser {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(TParser.class);


    /**
     * 解码银行响应并截取其中的xml部分
     */
    public static String parseRsp(String rspString, String encoding) {
        try {
            // URLDecoder turns '+' into a space and %XX sequences into bytes in this charset;
            // malformed escapes throw IllegalArgumentException, which is not caught here.
            String rsp = URLDecoder.decode(rspString, encoding);
            log.info("###报文：" + rsp);

            // 从xml声明处开始截取
            int index = rsp.indexOf("<?xml");
            if (index < 0) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("交易失败, 返回：%s", "TParser_2", "ebg-aqap-banks-hsurb-dc", new Object[0]), rsp));
            }
            // Any prefix before the XML declaration is dropped.
            String xml = rsp.substring(index);
            return xml;
        } catch (UnsupportedEncodingException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交易失败", "TParser_1", "ebg-aqap-banks-hsurb-dc", new Object[0]), e);
        }

    }

}
