/*
 * Turns a B2EVirtualAcctQry response into balances: after the status check it reads every Map
 * entry under xDataBody/List and returns one BalanceInfo per entry, identified by the virtual
 * account number and name from the response. Entries are not filtered against the requested
 * account.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance.virtual;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Parser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class VirtualTodayBalanceParser implements Constants {

    public static EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseResponse(root);
        // "0" is passed as the expected response code; the list is parsed only after this check
        // returns.
        ParserUtils.checkRspCode(rqst.getAcnt(), ResManager.loadKDString("虚账户余额查询", "VirtualTodayBalanceParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), response, "0");
        Element xDataBody = root.getChild("xDataBody");
        Element listElement = JDomUtils.getChildElement(xDataBody, "List");
        List<Element> Map = listElement.getChildren("Map");
        EBBankBalanceResponse balanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        // Presizes the list to the entry count; with no entries the result is an empty balance
        // list rather than an exception.
        if (!Map.isEmpty()) {
            balanceInfos = new ArrayList<>(Map.size());
        }


        for (Element item : Map) {
            String VirtualAcNo = item.getChildText("VirtualAcNo");
            String VirtualAcName = item.getChildText("VirtualAcName");//虚账户名称
            String Currency = item.getChildText("Currency");//币种
            String SelfBalance = item.getChildText("SelfBalance");//账户余额

            BalanceInfo balanceInfo = new BalanceInfo();
            balanceInfo.setBankCurrency(Currency);
            // SelfBalance feeds both available and current balance, so the two are always equal; a
            // missing or non-numeric value makes the BigDecimal constructor throw.
            balanceInfo.setAvailableBalance(new BigDecimal(SelfBalance));
            balanceInfo.setCurrentBalance(new BigDecimal(SelfBalance));
            BankAcnt acnt = new BankAcnt();
            // The account holds only the virtual sub-account number and name, not the combined
            // main-plus-virtual number the request was built from.
            acnt.setAccNo(VirtualAcNo);
            acnt.setAccName(VirtualAcName);

            balanceInfo.setBankAcnt(acnt);

            // Local clock time at parse; no time is taken from the response.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());

            balanceInfos.add(balanceInfo);
        }
        balanceResponse.setBalances(balanceInfos);
        return balanceResponse;
    }
}
