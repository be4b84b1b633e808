/*
 * Turns the bank's reply to a virtual-account payment into payment states. The reply is read in
 * the request charset, Parser extracts the response code, and every payment in the array is set
 * through EBGBusinessUtils. Code "0" means success. Any other code marks the payments unknown
 * rather than failed and keeps the bank's code and message.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.virtual;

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
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);

        BankResponse bankResponse = Parser.parseResponse(root);
        // Case is ignored in the comparison; a null code goes to the unknown branch.
        if ("0".equalsIgnoreCase(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, ResManager.loadKDString("交易成功",
                    "PayParser_5", "ebg-aqap-banks-cmbc-dc", new Object[0]), "", "");
        } else {
            // Unknown rather than failed, so the outcome is left open instead of being treated as
            // a rejection.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认",
                    "PayParser_4", "ebg-aqap-banks-cmbc-dc", new Object[0]), bankResponse.getResponseCode(),
                    bankResponse.getResponseMessage());
        }
        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }
}
