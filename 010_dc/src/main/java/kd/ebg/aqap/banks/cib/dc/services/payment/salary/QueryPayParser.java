/*
 * Interprets the bank's reply to a salary batch query, deciding the outcome in a fixed order. A
 * transaction CODE other than "0" marks every payment UNKNOWN. Next, a batch-level XFERPRCCODE of
 * FAIL marks every payment FAIL. A missing RPAYOFFLIST then marks every payment UNKNOWN. Otherwise
 * each RPAYOFF line is keyed by INDX, and SalaryCodeUtils sets the per-payment state.
 */
package kd.ebg.aqap.banks.cib.dc.services.payment.salary;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayParser {
    public void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        Element root = CIB_DC_Parser.parseString2Root(rspStr);

        BankResponse bankResponse = parserSalaryResponse(paymentInfos, root);

        if (!"0".equalsIgnoreCase(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    "", bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            return;
        }
        Element secMsg = JDomUtils.getChildElement(root, "SECURITIES_MSGSRSV1");

        Element rpayoffInQ = JDomUtils.getChildElementNotNull(secMsg, "RPAYOFFINQTRNRS");

        Element rpayoffrs = JDomUtils.getChildElement(rpayoffInQ, "RPAYOFFRS");

        Element rpayoffinfo = JDomUtils.getChildElement(rpayoffrs, "RPAYOFFINFO");
        Element acctfrom = JDomUtils.getChildElement(rpayoffinfo, "ACCTFROM");
        JDomUtils.getChildText(acctfrom, "ACCTID");


        // 如果查询通过，但是流水状态未知，那么需要设置为未知
        Element rpayoffList = JDomUtils.getChildElement(rpayoffinfo, "RPAYOFFLIST");

        // 批次整体处理状态，失败时整批置为失败
        Element offerFacts = JDomUtils.getChildElement(rpayoffrs, "XFERPRCSTS");
        String factsCode = null;
        // XFERPRCSTS is optional. When it is absent, factsCode stays null and the per-line results
        // decide the outcome.
        if (null != offerFacts) {
            factsCode = JDomUtils.getChildText(offerFacts, "XFERPRCCODE");
        }

        // This check comes before the list check, so a failed batch with no detail lines ends as
        // FAIL rather than UNKNOWN. "fail" in any letter case matches. The message is taken from
        // XFERPRCSTS, while the code stored is the transaction code.
        if (null != factsCode && factsCode.equalsIgnoreCase("FAIL")) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                    "", bankResponse.getResponseCode(), JDomUtils.getChildText(offerFacts, "MESSAGE"));
            return;
        }

        if (null == rpayoffList) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    "", bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            return;
        }
        List<Element> rpayoffs = rpayoffList.getChildren("RPAYOFF");
        // The expected size only sets the initial table; a batch with more than 16 lines still
        // fits because the map grows. If INDX values repeat, the last line wins.
        Map<String, BankResponse> bankReturnStatusMap = Maps.newHashMapWithExpectedSize(16);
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
     * Unlike PayParser, no TRNUID check is made here, since the query's TRNUID is a generated
     * sequence. Only STATUS/CODE and MESSAGE are copied.
     */
    private BankResponse parserSalaryResponse(PaymentInfo[] paymentInfos, Element root) throws EBServiceException {
        // 发送成功而且服务器没问题就会返回这个状态码
        Element secmsg = root.getChild("SECURITIES_MSGSRSV1");
        Element rpayoffInQ = JDomUtils.getChildElement(secmsg, "RPAYOFFINQTRNRS");
        BankResponse bankResponse = new BankResponse();
        Element status = JDomUtils.getChildElement(rpayoffInQ, "STATUS");
        String code = JDomUtils.getChildText(status, "CODE");
        String message = JDomUtils.getChildText(status, "MESSAGE");
        bankResponse.setResponseCode(code);
        bankResponse.setResponseMessage(message);
        return bankResponse;
    }
}
