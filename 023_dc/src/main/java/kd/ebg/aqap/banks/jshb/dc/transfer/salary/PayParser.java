/*
 * Turns the bank's reply to a salary submission into payment states. Only the head's response code
 * decides the outcome, and every payment in the array gets the same state, code and message. A
 * success code marks the batch SUBMITED and any other code marks it UNKNOWN, so no path here sets
 * SUCCESS or FAIL.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.salary;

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
        Element root = JDomUtils.string2Root(TCommon.parseRecvMsg(rspStr), encoding);

        //解析head中错误信息
        BankResponse headRsp = ParserUtil.parseResponeCode(root);
        String bankStatus = headRsp.getResponseCode();

        //返回码为0_0000，表示请求成功，注意只是说明银行收到并处理了交易，是否提交成功需要进行下一步的查询
        if ("0_0000".equals(bankStatus)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", bankStatus, headRsp.getResponseMessage());
        } else {
            //返回码不为0_0000 交易状态未知，需要后续查询以确定交易失败或成功
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", bankStatus, headRsp.getResponseMessage());
        }
    }
}
