/*
 * Turns a margin (qryEnsuAcct) balance response into a single-account EBBankBalanceResponse. Each
 * parse method checks the response status, indexes every acctInfo under acctList by acctNo, then
 * looks up the requested account number and builds one BalanceInfo from its acctBal and currNo.
 * The historical and today methods run the same steps and differ only in name, so a change to one
 * normally belongs in both.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance.margin;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class MarginBalanceParser implements Constants {

    /**
     * Returns a response holding exactly one balance or throws; it never returns an empty list.
     */
    public static EBBankBalanceResponse parseHisBalance(BankBalanceRequest rqst, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseResponse(root);
        // Passes "0" as the expected response code; the body is read only after this check
        // returns.
        ParserUtils.checkRspCode(rqst.getAcnt(), ResManager.loadKDString("余额查询", "MarginBalanceParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), response, "0");
        // Expects xDataBody and acctList to exist; a response without them fails here with a
        // NullPointerException.
        Element xDataBody = root.getChild("xDataBody");
        Element acctList = xDataBody.getChild("acctList");
        List<Element> acctInfos = acctList.getChildren("acctInfo");
        Map<String, Map<String, String>> balanceMap = new HashMap<>(16);
        for (Element element : acctInfos) {
            String accNo = JDomUtils.getChildText(element, "acctNo");
            Map<String, String> balanceInfoMap = new HashMap<>(16);
            String acctBal = JDomUtils.getChildText(element, "acctBal");
            String acctName = JDomUtils.getChildText(element, "acctName");
            String currNo = JDomUtils.getChildText(element, "currNo");
            balanceInfoMap.put("acctName", acctName);
            balanceInfoMap.put("acctBal", acctBal);
            balanceInfoMap.put("currNo", currNo);
            // Keyed by account number, so a duplicate acctNo keeps only the entry that appears
            // last in the response.
            balanceMap.put(accNo, balanceInfoMap);
        }
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        String rqstccNo = rqst.getAcnt().getAccNo();
        Map<String, String> rqstBalanceMap = balanceMap.get(rqstccNo);
        // Example: entries A1 with acctBal 100.50 and A2 with 20; a request for A2 yields "20",
        // while a request for A3 finds no map and yields null.
        String balance = rqstBalanceMap == null ? null : rqstBalanceMap.get("acctBal");
        // An account absent from the list and an account present with an empty acctBal both end in
        // the exception below.
        if (!StringUtils.isEmpty(balance)) {
            BalanceInfo balanceInfo = new BalanceInfo();
            balanceInfo.setBankAcnt(rqst.getAcnt());
            // The balance time is the local clock at parse time; no timestamp is taken from the
            // response.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            // acctBal must be plain numeric text such as "100.50"; anything else, for example
            // "1,000.00", makes BigDecimal throw NumberFormatException.
            balanceInfo.setCurrentBalance(new BigDecimal(balance));
            // Repeats the lookup from above, so the currency comes from the same acctInfo entry as
            // the balance.
            balanceInfo.setBankCurrency(balanceMap.get(rqst.getAcnt().getAccNo()).get("currNo"));
            balanceInfos.add(balanceInfo);
            EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
            bankBalanceResponse.setBalances(balanceInfos);
            return bankBalanceResponse;
        } else {
            // The message is the localized "balance not found" text with the requested account
            // number substituted.
            throw new EBServiceException(String.format(ResManager.loadKDString("未查到:%s的余额", "MarginBalanceParser_3", "ebg-aqap-banks-cmbc-dc", new Object[0]), rqstccNo));
        }
    }

    /**
     * Same steps as parseHisBalance: status check, acctNo index, lookup of the requested account,
     * then one BalanceInfo or an exception.
     */
    public static EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rspStr) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseResponse(root);
        ParserUtils.checkRspCode(rqst.getAcnt(), ResManager.loadKDString("余额查询", "MarginBalanceParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), response, "0");
        Element xDataBody = root.getChild("xDataBody");
        Element acctList = xDataBody.getChild("acctList");
        List<Element> acctInfos = acctList.getChildren("acctInfo");
        Map<String, Map<String, String>> balanceMap = new HashMap<>(16);
        for (Element element : acctInfos) {
            String accNo = JDomUtils.getChildText(element, "acctNo");
            Map<String, String> balanceInfoMap = new HashMap<>(16);
            String acctBal = JDomUtils.getChildText(element, "acctBal");
            String acctName = JDomUtils.getChildText(element, "acctName");
            String currNo = JDomUtils.getChildText(element, "currNo");
            balanceInfoMap.put("acctName", acctName);
            balanceInfoMap.put("acctBal", acctBal);
            balanceInfoMap.put("currNo", currNo);
            balanceMap.put(accNo, balanceInfoMap);
        }
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        String rqstccNo = rqst.getAcnt().getAccNo();
        Map<String, String> rqstBalanceMap = balanceMap.get(rqstccNo);
        String balance = rqstBalanceMap == null ? null : rqstBalanceMap.get("acctBal");
        if (!StringUtils.isEmpty(balance)) {
            BalanceInfo balanceInfo = new BalanceInfo();
            balanceInfo.setBankAcnt(rqst.getAcnt());
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            balanceInfo.setCurrentBalance(new BigDecimal(balance));
            balanceInfo.setBankCurrency(balanceMap.get(rqst.getAcnt().getAccNo()).get("currNo"));
            balanceInfos.add(balanceInfo);
            EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
            bankBalanceResponse.setBalances(balanceInfos);
            return bankBalanceResponse;
        } else {
            throw new EBServiceException(String.format(ResManager.loadKDString("未查到:%s的余额", "MarginBalanceParser_3", "ebg-aqap-banks-cmbc-dc", new Object[0]), rqstccNo));
        }
    }
}
