/*
 * Reads the bank's reply to a batch submit and gives every payment in the array the same state.
 * Return code "0" means the bank accepted the batch, which is marked SUBMITED; the final
 * per-payment result comes later from the query parser. W3076 and the usage-validation code mark
 * the batch FAIL. Any other code, and any exception while parsing, leaves the batch UNKNOWN. The
 * payment objects are updated in place and then wrapped in the returned response.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual.batch;

import com.google.common.collect.Lists;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Parser;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayParser implements Constants {

    public static EBBankPayResponse parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        try {
            /**
             * 获取编码
             */
            String encoding = RequestContextUtils.getCharset();
            /**
             * 获取ROOT节点
             */
            Element root = JDomUtils.string2Root(rspStr, encoding);
            /**
             * 获取银行响应
             */
            BankResponse bankResponse = Parser.parseResponse(root);
            /**
             * 判断返回码
             */
            if (!"0".equalsIgnoreCase(bankResponse.getResponseCode())) {
                // Only these two codes are taken as a definite rejection. Any other non-zero code
                // leaves the outcome open, so the payments stay UNKNOWN instead of FAIL.
                if ("W3076".equalsIgnoreCase(bankResponse.getResponseCode())
                        || "validation.usage.for.transfer.error".equalsIgnoreCase(bankResponse.getResponseCode())) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                            ResManager.loadKDString("交易失败", "PayParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage());
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易结果未知", "PayParser_1", "ebg-aqap-banks-cmbc-dc", new Object[0]), bankResponse.getResponseCode(),
                            bankResponse.getResponseMessage());
                }
            } else {
                // SUBMITED records only that the bank received the batch. No bank code or message
                // is stored, because the outcome is not yet known.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行已接收", "PayParser_2", "ebg-aqap-banks-cmbc-dc", new Object[0]), "", "");
            }
        } catch (Exception e) {
            // A malformed reply or a missing head element ends up here. The exception message goes
            // into the UNKNOWN text, so the batch is never marked failed on a parse error.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, String.format(ResManager.loadKDString("交易结果未知:%S", "PayParser_7", "ebg-aqap-banks-cmbc-dc", new Object[0]), e.getMessage()), "",
                    "");
        }
        // The list holds the same objects whose states were just set above.
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }

}
