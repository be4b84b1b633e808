package kd.ebg.aqap.banks.jshb.dc.transfer.otherbank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.utils.ParserUtil;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayParser {
    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) {
        String encoding = RequestContextUtils.getCharset();

        Element bank_root = JDomUtils.string2Root(TCommon.parseRecvMsg(rspStr), encoding);
        BankResponse headRsp = ParserUtil.parseResponeCode(bank_root);
        String bankStatus = headRsp.getResponseCode();

        // Only "0_0000" counts as accepted, and then the state is SUBMITED rather than SUCCESS; the
        // final result comes from the query. Any other code gives UNKNOWN, never FAIL, because a
        // rejected head code does not prove the payment was not made.
        if ("0_0000".equals(headRsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中","PayParser_0", "ebg-aqap-banks-jshb-dc",
                    new Object[0]), bankStatus, headRsp.getResponseMessage());
            return;
        }
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","PayParser_1", "ebg-aqap-banks-jshb-dc",
                new Object[0]), bankStatus, headRsp.getResponseMessage());
    }


}
