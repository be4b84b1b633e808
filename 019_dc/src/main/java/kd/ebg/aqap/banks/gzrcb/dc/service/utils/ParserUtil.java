/*
 * Reads bank response XML into BankResponseResult objects. paserHeadResponse reads the response
 * code and message from the common head and classifies the code against the general success and
 * failure code sets. getParsedResult reads a payment query body and judges the transaction state
 * against the separate query code sets. It keys the result by the returned sequence number.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.utils;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.banks.gzrcb.dc.service.Constants;
import kd.ebg.aqap.common.utils.BankResponseResult;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Filename：ParserUtil.java
 * <p>
 * Description：报文解析工具类
 */
public class ParserUtil {

    /**
     * <p>Description: 响应报文信息通过报文头解析</p>
     *
     * @param header 报文头元素
     * @return BankResponseResult
     * @throws EBServiceException e
     */
    public static BankResponseResult paserHeadResponse(Element header) throws EBServiceException {
        String rspNo = JDomUtils.getChildText(header, "rsp_no");
        String rspMsg = JDomUtils.getChildText(header, "rsp_msg");
        // The raw rsp_no is passed on with the code sets; the rsp_msg text is only attached as the
        // bank message.
        BankResponseResult response = new BankResponseResult(rspNo, Constants.SUCCESS_CODES, Constants.FAILED_CODES);
        response.setBankMessage(rspMsg);
        return response;
    }

    /**
     * <p>Description: 响应报文信息通过报文体解析</p>
     *
     * @param body 报文体元素
     * @return Map 流水号与解析结果的映射
     * @throws EBServiceException e
     */
    public static Map<String, BankResponseResult> getParsedResult(Element body) throws EBServiceException {
        // At most one entry is ever added, keyed by the QANTLS sequence number that the query
        // request sent.
        Map<String, BankResponseResult> result = new HashMap<>(16);
        String sequnce = JDomUtils.getChildText(body, "QANTLS");
        String stateCode = JDomUtils.getChildText(body, "JIOYZT");
        String transMsg = JDomUtils.getChildText(body, "SHIBYY");
        // When QANTLS is missing or empty, the map is returned empty, so callers find no result
        // for any payment.
        if (!StringUtils.isEmpty(sequnce)) {
            BankResponseResult paymentResult = new BankResponseResult(stateCode, Constants.QUERYPAY_SUCCESS_CODES, Constants.QUERYPAY_FAILED_CODES);
            paymentResult.setBankMessage(transMsg);
            result.put(sequnce, paymentResult);
        }
        return result;
    }
}
