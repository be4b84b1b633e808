/*
 * Builds the balance query request XML. The head carries code 0001 and a fresh
 * Sequence.gen18Sequence value. The body holds the account number and the bank currency, and the
 * whole document is serialised in the request context charset.
 */
package kd.ebg.aqap.banks.ncb.dc.balance;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.aqap.banks.ncb.dc.helper.Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 对公组包
 */
class TodayBalancePacker {

    public String packTodayBalance(BankBalanceRequest rqst) {
        String accNo = rqst.getAcnt().getAccNo();
        Element root = Packer.buildHead("0001", Sequence.gen18Sequence());
        Element body = JDomUtils.getChildElement(root, "body");
        // LinkedHashMap hands buildBody AcctNo before AcctCurr, in insertion order.
        Map<String, String> parameterMap = new LinkedHashMap<>();
        parameterMap.put("AcctNo", accNo);
        parameterMap.put("AcctCurr", rqst.getBankCurrency());
        Packer.buildBody(body, parameterMap);
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }


}
