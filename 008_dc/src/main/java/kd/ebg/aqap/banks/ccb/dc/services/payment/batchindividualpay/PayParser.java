/*
 * Interprets the bank's XML responses for the batch individual-pay steps. Each method parses the
 * string with CCB_DC_Parser and checks the response code against SUCCESS through isMatched.
 * parsePay6W1301 returns project fields as a map, and parsePay marks the batch SUBMITTING or
 * throws. parsePay6W2100 marks it SUBMITED or FAIL without throwing. PaymentImpl.doBiz relies on
 * parsePay's SUBMITTING state before it sends 6W2100.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayParser {

    /**
     * The response codes that count as success; isMatched compares against them ignoring case.
     */
    private String[] SUCCESS = {"000000"};

    /**
     * A non-success code throws with the bank's message. Only the first ProjectList child of
     * TX_INFO is read, and its five fields are returned under fixed map keys.
     */
    public Map<String, String> parsePay6W1301(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        Map<String, String> rspMap = new HashMap<String, String>(16);
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        if (!isMatched(response.getResponseCode(), SUCCESS)) {
            throw EBExceiptionUtil.serviceException(response.getResponseMessage());
        }
        Element txInfo = JDomUtils.getChildElementNotNull(root, "TX_INFO");
        Element projectList = JDomUtils.getChildElementNotNull(txInfo, "ProjectList");
        String billCode = JDomUtils.getChildTextNotNull(projectList, "BILL_CODE");
        String billDesc = JDomUtils.getChildTextNotNull(projectList, "BILL_DESC");
        String tranType = JDomUtils.getChildTextNotNull(projectList, "TRAN_TYPE");
        String useofCode = JDomUtils.getChildTextNotNull(projectList, "USEOF_CODE");
        String useofDesc = JDomUtils.getChildTextNotNull(projectList, "USEOF_DESC");

        rspMap.put("billCode", billCode);
        rspMap.put("billDesc", billDesc);
        rspMap.put("tranType", tranType);
        rspMap.put("useofCode", useofCode);
        rspMap.put("useofDesc", useofDesc);
        return rspMap;
    }

    /**
     * Success means the uploaded file was accepted. The whole batch is marked SUBMITTING, which is
     * the state doBiz checks before it sends the 6W2100 submission. Any other code throws, so the
     * caller never sees a non-success return.
     */
    public void parsePay(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        if (isMatched(response.getResponseCode(), SUCCESS)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITTING
                    , ResManager.loadKDString("批量代发代扣文件上传成功", "PayParser_0", "ebg-aqap-banks-ccb-dc", new Object[0])
                    , response.getResponseCode(), response.getResponseMessage());
            return;
        }
        throw EBExceiptionUtil.serviceException(response.getResponseMessage());
    }

    /**
     * Success marks every payment SUBMITED (accepted, with the final result left to the query
     * service). Any other code marks the whole batch FAIL instead of throwing.
     */
    public void parsePay6W2100(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        BankResponse response = CCB_DC_Parser.parseResponse(root);
        if (isMatched(response.getResponseCode(), SUCCESS)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED
                    , ResManager.loadKDString("代发代扣交易处理中", "PayParser_1", "ebg-aqap-banks-ccb-dc", new Object[0])
                    , response.getResponseCode(), response.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL
                    , ResManager.loadKDString("代发代扣交易失败", "PayParser_2", "ebg-aqap-banks-ccb-dc", new Object[0])
                    , response.getResponseCode(), response.getResponseMessage());
        }
    }

    /**
     * equalsIgnoreCase is called on each list entry, so a null responseCode returns false rather
     * than throwing. An empty list also returns false.
     */
    public boolean isMatched(String responseCode, String[] matches) {
        for (String aMatch : matches) {
            if (aMatch.equalsIgnoreCase(responseCode)) {
                return true;
            }
        }
        return false;
    }
}
