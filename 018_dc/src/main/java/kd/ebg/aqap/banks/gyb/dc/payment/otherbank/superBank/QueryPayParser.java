/*
 * Turns the bank's reply to a transfer-result query into payment states on the PaymentInfo objects
 * passed in. The GYB_Parser common header is checked first, and any response code other than 0000
 * marks the payments UNKNOWN. With 0000, the TransStatus of the RespondRecord under
 * transaction/RespondBody picks the state. The header's response message becomes the failure or
 * pending text.
 */
package kd.ebg.aqap.banks.gyb.dc.payment.otherbank.superBank;

import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

final class QueryPayParser {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayParser.class);

    public void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) {
        logger.info("接受到的报文信息为："+rspStr);
        String encoding = RequestContextUtils.getCharset();
        Element bank_root = JDomUtils.string2Root(rspStr,encoding);
        Element RespondHeader = bank_root.getChild("RespondHeader");
        Element RespondBody = bank_root.getChild("transaction").getChild("RespondBody");
        // RespondBody or RespondRecord may be absent, for example when the header reports an error.
        Element body = RespondBody == null ? null : RespondBody.getChild("RespondRecord");

        BankResponse headRsp = GYB_Parser.parserCommonInfo(bank_root);
        String bankStatus = headRsp.getResponseCode();
        String bodyStauts = body == null ? null : body.getChildTextTrim("TransStatus");
        String transDes = body == null ? null : body.getChildTextTrim("TransDes");
        // Example: code 0000 with TransStatus 2 gives SUBMITED, 1 or 3 gives FAIL, and 0 gives
        // SUCCESS with an empty message. Any other TransStatus, including a missing record, leaves
        // the states unchanged.
        if ("0000".equals(bankStatus)) {
            PaymentInfo paymentInfo = paymentInfos[0];
            if("0".equals(bodyStauts)){
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,"",bankStatus,"");
            }else if("1".equals(bodyStauts)){
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,"",bankStatus,headRsp.getResponseMessage());
            }else if("2".equals(bodyStauts)){
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,"",bankStatus,headRsp.getResponseMessage());
            }else if("3".equals(bodyStauts)){
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,"",bankStatus,headRsp.getResponseMessage());
            }
        } else  {
            // A non-0000 header code is not recorded as a transfer failure: states become UNKNOWN
            // with the header's code and message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "",bankStatus, headRsp.getResponseMessage());
        }

    }

}
