/*
 * Turns the batchXfer response into one state applied to every payment in the package. Response
 * code "0" marks all of them submitted. The listed rejection codes mark them failed with the
 * bank's code and message. Any other code marks them unknown. Any exception raised while parsing
 * or setting states also yields unknown, with the exception text. The returned response always
 * wraps every payment passed in.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch;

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


    public static EBBankPayResponse parsePay(PaymentInfo[] paymentInfos,
                                             String rspStr) throws EBServiceException {
        try {
            String encoding = RequestContextUtils.getCharset();
            Element root = JDomUtils.string2Root(rspStr, encoding);

            BankResponse bankResponse = Parser.parseResponse(root);
            // Codes are compared case-insensitively, so "w3076" matches the same as "W3076".
            if (!"0".equalsIgnoreCase(bankResponse.getResponseCode())) {
                if ("W3076".equalsIgnoreCase(bankResponse.getResponseCode())
                        || "validation.usage.for.transfer.error".
                        equalsIgnoreCase(bankResponse.getResponseCode())
                        || "10109".equalsIgnoreCase(bankResponse.getResponseCode())) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                            ResManager.loadKDString("交易失败", "PayParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                            bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                } else if ("b2e.operate.too.frequently".equalsIgnoreCase(bankResponse.getResponseCode())) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                            ResManager.loadKDString("交易失败", "PayParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                            bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                } else {
                    // Codes not listed above give UNKNOWN rather than FAIL, so an unrecognized
                    // error never marks the batch as failed.
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易结果未知", "PayParser_1", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                            bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                }
            } else {
                EBGBusinessUtils.setPaymentState(
                        paymentInfos,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("银行已接收", "PayParser_2", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                        "",
                        "");
            }
        } catch (Exception e) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    String.format(ResManager.loadKDString("交易结果未知:%s", "PayParser_6", "ebg-aqap-banks-cmbc-dc", new Object[0]), e.getMessage()),
                    "", "");
        }
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }
}
