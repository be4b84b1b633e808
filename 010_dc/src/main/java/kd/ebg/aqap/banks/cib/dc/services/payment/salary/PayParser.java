/*
 * Reads the bank's reply to a salary payout and writes a state onto each payment.
 * parserSalaryResponse first checks that the echoed TRNUID equals the batch id, then extracts the
 * transaction-level CODE and MESSAGE. A code other than "0" marks the whole batch UNKNOWN.
 * Otherwise the RPAYOFF lines are collected into a map keyed by INDX and passed to
 * SalaryCodeUtils, which sets each payment's state.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayParser {

    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {

        Element root = CIB_DC_Parser.parseString2Root(rspStr);

        BankResponse bankResponse = parserSalaryResponse(paymentInfos, root);


        // Any code other than "0" (compared ignoring case), including a null code, leaves every
        // payment's outcome open, so all of them become UNKNOWN rather than FAIL.
        if (!"0".equalsIgnoreCase(bankResponse.getResponseCode())) {

            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    "", bankResponse.getResponseCode(), bankResponse.getResponseMessage());

            return;
        }

        Element secMsg = JDomUtils.getChildElement(root, "SECURITIES_MSGSRSV1");
        Element rpayofftrnrs = JDomUtils.getChildElementNotNull(secMsg, "RPAYOFFTRNRS");

        Element rpayoffrs = JDomUtils.getChildElement(rpayofftrnrs, "RPAYOFFRS");
        Element rpayoffinfo = JDomUtils.getChildElement(rpayoffrs, "RPAYOFFINFO");
        Element acctfrom = JDomUtils.getChildElement(rpayoffinfo, "ACCTFROM");
        JDomUtils.getChildText(acctfrom, "ACCTID");

        Element rpayoffList = JDomUtils.getChildElement(rpayoffinfo, "RPAYOFFLIST");
        List<Element> rpayoffs = rpayoffList.getChildren("RPAYOFF");
        Map<String, BankResponse> bankReturnStatusMap = new HashMap<>(rpayoffs.size() + rpayoffs.size() >> 3);
        // Keys are INDX values, which are later matched against each payment's bank detail
        // sequence id. If two lines share an INDX, the later one replaces the earlier in the map.
        // A payment with no matching line becomes UNKNOWN in SalaryCodeUtils.
        for (Element rpInfo : rpayoffs) {
            String detialSequence = JDomUtils.getChildText(rpInfo, "INDX");
            String status = JDomUtils.getChildText(rpInfo, "STATUS");
            String errorMsg = JDomUtils.getChildText(rpInfo, "ERRMSG");
            BankResponse bankResp = new BankResponse();
            bankResp.setResponseCode(status);
            bankResp.setResponseMessage(errorMsg);
            bankReturnStatusMap.put(detialSequence, bankResp);
        }
        SalaryCodeUtils.setPaymentInfoStatus(bankReturnStatusMap, paymentInfos);
    }


    /**
     * The batch check runs before the caller looks at the code, so a mismatched batch throws even
     * when CODE is "0".
     */
    private BankResponse parserSalaryResponse(PaymentInfo[] paymentInfos, Element root) throws EBServiceException {
        // 发送成功而且服务器没问题就会返回这个状态码
        Element secmsg = root.getChild("SECURITIES_MSGSRSV1");

        Element rpaytrnrs = JDomUtils.getChildElement(secmsg, "RPAYOFFTRNRS");

        String trnuid = JDomUtils.getChildTextNotNull(rpaytrnrs, "TRNUID");

        BankResponse bankResponse = new BankResponse();

        Element status = JDomUtils.getChildElement(rpaytrnrs, "STATUS");
        String code = JDomUtils.getChildText(status, "CODE");
        String message = JDomUtils.getChildText(status, "MESSAGE");
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(message);

        // A null trnuid makes equalsIgnoreCase return false, so it counts as a mismatch. The
        // payments are marked UNKNOWN before the exception is thrown, so they keep a state even
        // though parsing stops.
        if (!paymentInfos[0].getBankBatchSeqId().equalsIgnoreCase(trnuid)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行返回批次号不匹配。", "PayParser_0", "ebg-aqap-banks-cib-dc"), code, message);
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回批次号不匹配。", "PayParser_0", "ebg-aqap-banks-cib-dc"));
        }

        return bankResponse;
    }

}
