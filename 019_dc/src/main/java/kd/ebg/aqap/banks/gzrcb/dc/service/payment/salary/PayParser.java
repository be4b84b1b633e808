/*
 * Reads the bank's reply to a salary batch submission. Only the common header is checked, and one
 * state is set on every payment in the batch. A success header marks them SUBMITED and any other
 * header marks them UNKNOWN, so the final result has to come from the batch query.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.salary;

import java.util.Arrays;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.ParserUtil;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BankResponseResult;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayParser {

    public EBBankPayResponse parsePay(PaymentInfo[] paymentInfos, String rsp) throws EBServiceException {
        Element root = JDomUtils.string2Root(rsp, RequestContextUtils.getCharset());
        Element header = JDomUtils.getChildElement(root, "comm_head");
        // The success or failure decision comes only from the comm_head element.
        BankResponseResult result = ParserUtil.paserHeadResponse(header);
        if (result.isSuccess()) {
            // Acceptance is not completion, so payments become SUBMITED rather than SUCCESS.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行已经接收", "PayParser_0", "ebg-aqap-banks-gzrcb-dc"),
                    result.getBankMessage(), result.getBankMessage());
            JDomUtils.getChildElement(root, "main_data");
        } else {
            // A non-success header gives UNKNOWN, not FAIL, for the whole batch.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未知", "PayParser_1", "ebg-aqap-banks-gzrcb-dc"),
                    result.getBankMessage(), result.getBankMessage());
        }
        // The same PaymentInfo objects, now updated, are returned in a list.
        return new EBBankPayResponse(Arrays.asList(paymentInfos));
    }

}
