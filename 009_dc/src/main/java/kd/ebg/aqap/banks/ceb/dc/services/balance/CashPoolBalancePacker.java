/*
 * Builds the XML request for a cash-pool account's current balance. The request has a Transaction
 * root with the shared system head and a TransHead for transaction code b2e006001. It then holds
 * one ReqData record naming the account and the bank currency, and is serialised in the request
 * context's charset.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance;

import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CashPoolBalancePacker {
    public CashPoolBalancePacker() {
    }

    public String packTodayBalance(BankBalanceRequest rqst) throws EBServiceException {
        Element root = new Element("Transaction");
        BankUtils.createSystemHead(root);
        String batchID = BankUtils.createBatchID();
        Element transHead = BankUtils.createTransHead("b2e006001", batchID);
        root.addContent(transHead);
        Element transContent = JDomUtils.addChild(root, "TransContent");
        Element account = JDomUtils.addChild(transContent, "ReqData");
        // The patch ID is derived from the same batch ID as the head, with index 0, because this
        // request carries exactly one record.
        JDomUtils.addChild(account, "ClientPatchID", BankUtils.createClientPatchID(batchID, 0));
        JDomUtils.addChild(account, "AcNo", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(account, "HUOBDH", rqst.getBankCurrency());
        String charset = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, charset);
    }
}
