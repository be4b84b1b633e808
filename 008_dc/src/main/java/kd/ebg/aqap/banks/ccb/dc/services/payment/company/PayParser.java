/*
 * Reads the bank's reply to a single payment and sets the state of the first request item only;
 * any further items are left unchanged.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;

import org.jdom.Element;

public class PayParser {
    public void parsePay(PaymentInfo[] rqInfos, String responseStr) throws EBServiceException {
        Element root = CCB_DC_Parser.parseString2Root(responseStr);
        BankResponse rsBean = CCB_DC_Parser.parseResponse(root);
        // A code of exactly "000000" (case ignored) marks the payment as submitted, not yet final,
        // and keeps the bank's code and message.
        if ("000000".equalsIgnoreCase(rsBean.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(rqInfos[0],PaymentState.SUBMITED,ResManager.loadKDString("银行处理中","PayParser_3","ebg-aqap-banks-ccb-dc",new Object[0]), rsBean.getResponseCode(), rsBean.getResponseMessage());
        } else if ("YALA0431DTAL".equalsIgnoreCase(rsBean.getResponseCode())) {
            EBGBusinessUtils.setPaymentFailState(rqInfos[0], "", rsBean.getResponseCode(), rsBean.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(rqInfos[0], PaymentState.UNKNOWN, String.format(ResManager.loadKDString("交易未知，响应码：%s","PayParser_95","ebg-aqap-banks-ccb-dc",new Object[0]),
                            rsBean.getResponseCode()), rsBean.getResponseCode(),
                    rsBean.getResponseMessage());
        }
    }
}
