/*
 * Parses the qryXfer reply for the first entry and returns the whole array.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.link;

import com.google.common.collect.Lists;

import kd.ebg.aqap.banks.cmbc.dc.services.payment.PaymentParser;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

public class QueryPayParser {
    public static EBBankPayResponse parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        //解析具体的报体中的内容，如交易状态
        PaymentInfo paymentInfo = paymentInfos[0];
        // PaymentParser.parseQueryPay updates this entry in place, and the returned response then
        // carries every element of the input array.
        PaymentParser.parseQueryPay(paymentInfo, rspStr);
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }
}
