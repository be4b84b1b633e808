/*
 * Turns the bank's reply to a batch salary or reimbursement submission into a state for every
 * payment in the batch. Only the header response code is checked: "0" marks the batch as
 * submitted, a small fixed set of codes marks it failed, and anything else, including a parsing
 * exception, leaves it UNKNOWN.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.payment.batch.salary;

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

/**
 * 代发工资报销返回包解析类
 */
public class PayParser implements Constants {
    public static EBBankPayResponse parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        try {
            String charset = RequestContextUtils.getCharset();

            Element root = JDomUtils.string2Root(rspStr, charset);
            BankResponse bankResponse = Parser.parseResponse(root);
            String responseCode = bankResponse.getResponseCode();
            // Code "0" only means the bank accepted the batch. The final result per payment comes
            // later from the query parser, so the state is SUBMITED, not SUCCESS.
            if("0".equalsIgnoreCase(responseCode)) {
                EBGBusinessUtils.setPaymentState(paymentInfos,PaymentState.SUBMITED,
                    ResManager.loadKDString("银行已接收",
                    "PayParser_2", "ebg-aqap-banks-cmbc-dc", new Object[0]),"","");
            }else {
                // Only these three codes are read as a definite rejection of the whole batch.
                // Adding a code here turns that reply from UNKNOWN into FAIL for every payment.
                if("W3076".equalsIgnoreCase(bankResponse.getResponseCode())||
                    "validation.usage.for.transfer.error".equalsIgnoreCase(bankResponse.getResponseCode())||
                    "10109".equalsIgnoreCase(bankResponse.getResponseCode())){
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                        ResManager.loadKDString("交易失败",
                        "PayParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                        bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                }else {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易结果未知",
                        "PayParser_1", "ebg-aqap-banks-cmbc-dc", new Object[0]),
                        bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                }
            }

        } catch (Exception e) {
            // An unreadable reply is never treated as a failure, because the batch may still have
            // been accepted; the exception message goes into the UNKNOWN text.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                String.format(ResManager.loadKDString("交易结果未知:%s",
                "PayParser_6", "ebg-aqap-banks-cmbc-dc", new Object[0]), e.getMessage()), "","");
        }

        return new EBBankPayResponse(Lists.newArrayList(paymentInfos));
    }

}
