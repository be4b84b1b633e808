/*
 * Builds the current-balance request for one account, choosing between two XML formats. Accounts
 * that BankUtils.isCashPoolAcnt recognises are packed by CashPoolBalancePacker. All others get a
 * namespaced transaction document whose header holds client time, logon values from the bank
 * parameters and the batch ID, and whose body has one record for the account. TodayBalanceParser
 * applies the same test to pick the matching reply format, so both classes must keep that test in
 * step.
 */
package kd.ebg.aqap.banks.ceb.dc.services.balance;

import kd.ebg.aqap.banks.ceb.dc.utils.BankUtils;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

public class TodayBalancePacker {
    public TodayBalancePacker() {
    }

    public String packTodayBalance(BankBalanceRequest rqst) throws EBServiceException {
        return BankUtils.isCashPoolAcnt(rqst.getAcnt().getAccNo()) ? (new CashPoolBalancePacker()).packTodayBalance(rqst) : this.packBalanceRqst(rqst);
    }

    private String packBalanceRqst(BankBalanceRequest rqst) throws EBServiceException {
        BankAcnt acnt = rqst.getAcnt();
        String accNo = acnt.getAccNo();
        String batchID = BankUtils.createBatchID();
        Element root = JDomUtils.createRoot("transaction");
        // The root gets a default namespace plus an xsi declaration, and schemaLocation pairs that
        // namespace with the schema file name.
        Namespace namespace = Namespace.getNamespace("", "http://www.cebbank.com/wangshangyh/ebankToBiz");
        root.setNamespace(namespace);
        Namespace xsi = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
        root.addNamespaceDeclaration(xsi);
        Attribute schemaLocation = new Attribute("schemaLocation", "http://www.cebbank.com/wangshangyh/ebankToBiz schema_v0.5.5.xsd", xsi);
        root.setAttribute(schemaLocation);
        Element balance = JDomUtils.addChild(root, "balance");
        Element balanceRequest = JDomUtils.addChild(balance, "balanceRequest");
        Element balanceRequestHeader = JDomUtils.addChild(balanceRequest, "balanceRequestHeader");
        JDomUtils.addChild(balanceRequestHeader, "language", "zh-cn");
        JDomUtils.addChild(balanceRequestHeader, "clientTime", BankUtils.createClientTime());
        // The logon part carries the UserID, UserPassword and OperatorID values read from the bank
        // parameters of the current request context.
        Element logonPart = JDomUtils.addChild(balanceRequestHeader, "logonPart");
        JDomUtils.addChild(logonPart, "userID", RequestContextUtils.getBankParameterValue("UserID"));
        JDomUtils.addChild(logonPart, "userPassword", RequestContextUtils.getBankParameterValue("UserPassword"));
        JDomUtils.addChild(logonPart, "operatorID", RequestContextUtils.getBankParameterValue("OperatorID"));
        JDomUtils.addChild(balanceRequestHeader, "batchID", batchID);
        // transPatches is 1 because the body below holds exactly one balanceRequestRecord. That
        // record's clientPatchID is derived from the same batch ID with index 0.
        JDomUtils.addChild(balanceRequestHeader, "transPatches", "1");
        Element balanceRequestBody = JDomUtils.addChild(balanceRequest, "balanceRequestBody");
        Element balanceRequestRecord = JDomUtils.addChild(balanceRequestBody, "balanceRequestRecord");
        String clientPatchID = BankUtils.createClientPatchID(batchID, 0);
        JDomUtils.addChild(balanceRequestRecord, "clientPatchID", clientPatchID);
        JDomUtils.addChild(balanceRequestRecord, "accountNo", accNo);
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }
}
