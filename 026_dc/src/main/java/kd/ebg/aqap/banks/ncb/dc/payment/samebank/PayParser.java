/*
 * Parses the bank's reply to a same-bank transfer and records a state on the first payment only. A
 * non-success response code, or an unlisted pay_status, yields UNKNOWN. A pay_status in the
 * submitted list yields SUBMITED. This parser never sets SUCCESS or FAIL, so the outcome has to
 * come from a later query.
 */
package kd.ebg.aqap.banks.ncb.dc.payment.samebank;

import java.util.Arrays;

import kd.ebg.aqap.banks.ncb.dc.helper.Constant;
import kd.ebg.aqap.banks.ncb.dc.helper.Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 行内转账解析
 */
public class PayParser {
   /**
    * pay_status codes that are mapped to SUBMITED; shared by all calls and only read through
    * contains.
    */
   private static String[] submited={"1","3","4","5","7","8","9","14","16"};


    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parserCommonInfo(root);
        PaymentInfo paymentInfo = paymentInfos[0];
        // 000000 is the only response code treated as success; any other code is stored on the
        // payment together with the bank's message as UNKNOWN.
        if ("000000".equals(bankResponse.getResponseCode())) {
            Element resBody = JDomUtils.getChildElement(root, "body");
            String status=JDomUtils.getChildText(resBody, "pay_status");
            // For example, status 3 becomes SUBMITED, while 2 or a missing status becomes UNKNOWN.
            // In every case the description comes from Constant.PAYSTATUSMAP.
            if(Arrays.asList(submited).contains(status)){
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,"",status, Constant.PAYSTATUSMAP.get(status));
                return;
            }else{
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", status, Constant.PAYSTATUSMAP.get(status));
                return;
            }
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
    }
}
