/*
 * Builds the XML request for a current-balance query and returns it wrapped by
 * TCommon.createCommonMsg. The head comes from Packer.buildHead with a fresh sequence and code
 * 200108, and the body holds the account number and bank currency. The XML is serialised without a
 * declaration in the request charset.
 */
package kd.ebg.aqap.banks.jshb.dc.balance;

import kd.ebg.aqap.banks.jshb.dc.utils.Packer;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBalancePacker {

    public String packTodayBalance(BankBalanceRequest rqst) {
        // Only the normal form exists, so this just delegates.
        return packNormalTodayBalance(rqst);
    }

    public String packNormalTodayBalance(BankBalanceRequest rqst) {

        Element root = Packer.buildHead(Sequence.gen18Sequence(), "200108");

        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(body, "cur_code", rqst.getBankCurrency());

        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);

        return TCommon.createCommonMsg(xmlStr);
    }
}
