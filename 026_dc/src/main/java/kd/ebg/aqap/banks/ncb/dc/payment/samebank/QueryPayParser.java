/*
 * Parses the reply to a payment result query and sets the final state of the first payment. A
 * non-success response code throws instead of setting a state. Otherwise the amount, payer
 * account, payee account and payee name in the body are checked against the payment, and any
 * mismatch throws. Only then is pay_status mapped: 1 to SUCCESS, 2 to FAIL, listed codes to
 * SUBMITED, and anything else to UNKNOWN.
 */
package kd.ebg.aqap.banks.ncb.dc.payment.samebank;

import java.math.BigDecimal;
import java.util.Arrays;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ncb.dc.helper.Constant;
import kd.ebg.aqap.banks.ncb.dc.helper.Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 查询支付结果解析
 */
public final class QueryPayParser {
    /**
     * pay_status codes mapped to SUBMITED. This list differs from PayParser's; for example, 1
     * means success here but submitted there.
     */
    private static String[] submiteds = {"4","5","7","9","17","18","19","20","21","22","23","24"};
    public void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parserCommonInfo(root);
        // Unlike PayParser, a failed query leaves the payment state unchanged and raises a service
        // exception carrying the bank's message.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            String errorMsg = String.format(ResManager.loadKDString(
                    "支付结果查询失败 :%1$s", "QueryPayParser_6","ebg-aqap-banks-ncb-dc", new Object[]{}), bankResponse.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        PaymentInfo paymentInfo = paymentInfos[0];
        Element resBody = JDomUtils.getChildElement(root, "body");
        String status=JDomUtils.getChildText(resBody, "pay_status");
        // The check runs before any state is set, so a reply that describes a different payment
        // never marks this one as SUCCESS or FAIL.
        check(paymentInfo,resBody);
        // For example, status 2 gives FAIL, 17 gives SUBMITED, and 3 gives UNKNOWN.
        if("1".equals(status)){
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,"",status,Constant.PAYSTATUSMAP.get(status));
            return;
        }else if("2".equals(status)){
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,"",status, Constant.PAYSTATUSMAP.get(status));
            return;
        }else if(Arrays.asList(submiteds).contains(status)){
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,"",status,Constant.PAYSTATUSMAP.get(status));
            return;
        }else{
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,"",status,Constant.PAYSTATUSMAP.get(status));
        }
    }
    /**
     * Collects every mismatch into one message instead of stopping at the first, so the exception
     * lists all differing fields together.
     */
    private void check(PaymentInfo paymentInfo,Element resBody){
        String msg="";
        // compareTo ignores scale, so 100.0 in the payment and 100.00 in the reply count as equal,
        // whereas equals would treat them as different.
        if(paymentInfo.getAmount().compareTo(new BigDecimal(JDomUtils.getChildText(resBody, "pay_amount"))) != 0){
            msg = String.format(ResManager.loadKDString(
                    "金额不匹配：%1$s,%2$s", "QueryPayParser_7","ebg-aqap-banks-ncb-dc", new Object[]{}), paymentInfo.getAmount(),JDomUtils.getChildText(resBody, "pay_amount"));
        }
        if(!paymentInfo.getAccNo().equals(JDomUtils.getChildText(resBody, "payer_acct_no"))){
            msg+= String.format(ResManager.loadKDString(
                    "账号不匹配：%1$s,%2$s", "QueryPayParser_8","ebg-aqap-banks-ncb-dc", new Object[]{}), paymentInfo.getAccNo(),JDomUtils.getChildText(resBody, "payer_acct_no"));
        }
        if(!paymentInfo.getIncomeAccNo().equals(JDomUtils.getChildText(resBody,"payee_acct_no"))){
            msg+=  String.format(ResManager.loadKDString(
                    "收款账号不匹配：%1$s,%2$s", "QueryPayParser_9","ebg-aqap-banks-ncb-dc", new Object[]{}), paymentInfo.getIncomeAccNo(),JDomUtils.getChildText(resBody,"payee_acct_no"));
        }
        if(!paymentInfo.getIncomeAccName().equals(JDomUtils.getChildText(resBody,"payee_acct_name"))){
            msg+= String.format(ResManager.loadKDString(
                    "收款账户名不匹配：%1$s,%2$s", "QueryPayParser_10","ebg-aqap-banks-ncb-dc", new Object[]{}), paymentInfo.getIncomeAccName(),JDomUtils.getChildText(resBody,"payee_acct_name"));
        }
        // msg stays empty only when all four fields match.
        if(!StringUtils.isEmpty(msg))
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "匹配失败：%1$s", "QueryPayParser_11","ebg-aqap-banks-ncb-dc", new Object[]{}),msg));

    }
}
