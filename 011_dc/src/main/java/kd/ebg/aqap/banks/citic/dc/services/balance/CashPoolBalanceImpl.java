/*
 * Queries the balance of a cash pool account through the CMMACQRY action. match sends only
 * accounts that CashPoolHelper flags as cash pool accounts to this class. pack builds the XML
 * request for that one account, and parse turns the bank's XML reply into balance records. pack
 * and parse both encode or decode with the charset from RequestContextUtils, so both must run in
 * the same request context. Each reply row becomes one BalanceInfo tied to the requested account
 * and stamped with the local time of parsing.
 */
package kd.ebg.aqap.banks.citic.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.services.CashPoolHelper;
import kd.ebg.aqap.banks.citic.dc.services.ParserProxy;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CashPoolBalanceImpl extends AbstractBalanceImpl implements IBalance {
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        BankAcnt acnt = bankBalanceRequest.getAcnt();
        String acntNo = acnt.getAccNo();
        // The request is a stream element holding the action code, the configured bank user name
        // and a list whose single row carries the account number.
        Element _root = new Element("stream");
        JDomUtils.addChild(_root, "action", "CMMACQRY");
        JDomUtils.addChild(_root, "userName", RequestContextUtils.getBankParameterValue("username"));
        // rows
        Element list = JDomUtils.addChild(_root, "list");
        // The list is named userDataList and gets exactly one row because this query covers only
        // the requested account.
        list.setAttribute("name", "userDataList");
        Element row = JDomUtils.addChild(list, "row");
        JDomUtils.addChild(row, "accountNo", acntNo);
        return JDomUtils.root2String(_root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String data) {
        BankAcnt acnt = request.getAcnt();
        String res = data;
        Element _root = JDomUtils.string2Root(res, RequestContextUtils.getCharset());

        // Rows are read only after checkRspCode has been given the parsed reply code, the account,
        // a localized query label and AAAAAAA as the expected code.
        BankResponse bankResponse = ParserProxy.parseResponeCode(_root);
        ParserUtils.checkRspCode(acnt, ResManager.loadKDString("实体现金池余额查询", "CashPoolBalanceImpl_0", "ebg-aqap-banks-citic-dc", new Object[0]), bankResponse, "AAAAAAA");

        Element list = JDomUtils.getChildElement(_root, "list");
        List<Element> rows = list.getChildren("row");
        // Capacity 1 fits the single-account query, but the list still grows if more rows come
        // back, and each extra row yields another record for the same account.
        List<BalanceInfo> balances = new ArrayList<>(1);
        for (int i = 0; i < rows.size(); i++) {
            Element _row = rows.get(i);

            JDomUtils.getChildText(_row, "accountNo");
            JDomUtils.getChildText(_row, "accountName");
            String currencyId = JDomUtils.getChildText(_row, "currencyID");
            JDomUtils.getChildText(_row, "openBankName");
            JDomUtils.getChildText(_row, "ACTP");
            JDomUtils.getChildText(_row, "ZJFG");
            JDomUtils.getChildText(_row, "TPXH");
            // ZJBL becomes the available balance and ACBL the current balance below. Both must be
            // numeric text, because the BigDecimal constructor throws on empty or malformed input
            // and the whole parse then fails.
            String selfMngAmt = JDomUtils.getChildText(_row, "ZJBL");
            String poolAmt = JDomUtils.getChildText(_row, "ACBL");
            JDomUtils.getChildText(_row, "FZAM");
            JDomUtils.getChildText(_row, "FYAM");
            JDomUtils.getChildText(_row, "ZTKD");
            JDomUtils.getChildText(_row, "KYBL");
            JDomUtils.getChildText(_row, "TZED");
            JDomUtils.getChildText(_row, "TZKD");
            JDomUtils.getChildText(_row, "GXAM");
            JDomUtils.getChildText(_row, "XBED");
            JDomUtils.getChildText(_row, "KGED");
            JDomUtils.getChildText(_row, "MPID");
            JDomUtils.getChildText(_row, "BKAM");
            JDomUtils.getChildText(_row, "HXAC");
            JDomUtils.getChildText(_row, "LDPH");
            BalanceInfo balanceInfo = new BalanceInfo();
            BigDecimal bookBalance = new BigDecimal(poolAmt);
            BigDecimal availBalance = new BigDecimal(selfMngAmt);

            balanceInfo.setAvailableBalance(availBalance);
            balanceInfo.setCurrentBalance(bookBalance);
            // No time is read from the row, so the record is stamped with the moment of parsing.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            // Every record reuses the request's account object rather than one built from the
            // row's own fields.
            balanceInfo.setBankAcnt(acnt);
            balanceInfo.setBankCurrency(currencyId);
            balances.add(balanceInfo);
        }
        EBBankBalanceResponse ebbankBalance = new EBBankBalanceResponse(balances);
        return ebbankBalance;
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        String acntNo = request.getHeader().getAcnt().getAccNo();
        // The account is taken from the request header here, while pack and parse read it through
        // request.getAcnt().
        return CashPoolHelper.isCashPoolAcnt(acntNo);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // Must match the action code that pack writes into the request.
        return "CMMACQRY";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("现金池余额","CashPoolBalanceImpl_1","ebg-aqap-banks-citic-dc",  new Object[0]);
    }
}
