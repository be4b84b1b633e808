/*
 * Parses the bank's reply to a real-time balance query for one account and picks a path from the
 * requested account number. Virtual and fixed accounts are rebuilt into a one-account request and
 * handed to their own parsers. Margin accounts pass the original request straight through. Cash
 * pool accounts and all other accounts are parsed here: the XML is read with the context charset,
 * the response code is checked with "0", and each child element of the body list becomes a
 * BalanceInfo. Before the fixed branch delegates, it sets the running parameter "lastPageKey" to
 * true, and FixedBalanceParser may reset it to false to ask for another page.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmbc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.cmbc.dc.services.AcntHelp;
import kd.ebg.aqap.banks.cmbc.dc.services.Parser;
import kd.ebg.aqap.banks.cmbc.dc.services.balance.fixed.FixedBalanceParser;
import kd.ebg.aqap.banks.cmbc.dc.services.balance.margin.MarginBalanceParser;
import kd.ebg.aqap.banks.cmbc.dc.services.balance.virtual.VirtualTodayBalanceParser;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 解析今日余额（实时查询余额）
 */
public class TodayBalanceParser {

    private static EBGLogger log = EBGLogger.getInstance().getLogger(TodayBalanceParser.class);

    /**
     * The branches are tested in the order virtual, fixed, margin, cash pool, so an account number
     * that matches more than one check takes the earliest branch. In both branches parsed here, an
     * empty body list returns a response with no balances instead of an error.
     */
    public static EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rspStr) throws EBServiceException {

        if (BankBusinessConfig.isVirtualAccount(rqst.getAcnt().getAccNo())) {
            // The delegate gets a request whose account list holds only the requested account and
            // whose currency is copied from rqst; no other fields of rqst are carried over.
            BankBalanceRequest balanceRequest = new BankBalanceRequest();
            balanceRequest.setBankAcntList(Lists.newArrayList(rqst.getAcnt()));
            balanceRequest.setCurrency(rqst.getCurrency());
            EBBankBalanceResponse balanceResponse = VirtualTodayBalanceParser.parseTodayBalance(balanceRequest, rspStr);
            return balanceResponse;
        }
        if (BankBusinessConfig.isFixedAcnt(rqst.getAcnt().getAccNo())) {
            // Assumes this page is the last one; FixedBalanceParser sets it back to false when the
            // account is not on this page and totalNum is still above pageKey.
            RequestContextUtils.setRunningParam("lastPageKey", String.valueOf(Boolean.TRUE));
            BankBalanceRequest balanceRequest = new BankBalanceRequest();
            balanceRequest.setBankAcntList(Lists.newArrayList(rqst.getAcnt()));
            balanceRequest.setCurrency(rqst.getCurrency());
            EBBankBalanceResponse balanceResponse = FixedBalanceParser.parseTodayBalance(balanceRequest, rspStr);
            return balanceResponse;
        }
        if (BankBusinessConfig.isMarginAccount(rqst.getAcnt().getAccNo())) {
            // Margin accounts get the original request object unchanged, unlike the virtual and
            // fixed branches.
            return MarginBalanceParser.parseTodayBalance(rqst, rspStr);
        }
        if (AcntHelp.isCashPoolAcnt(rqst.getAcnt().getAccNo())) {
            Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
            BankResponse response = Parser.parseResponse(root);
            // 错误描述:余额查询
            ParserUtils.checkRspCode(rqst.getAcnt(), ResManager.loadKDString("余额查询", "TodayBalanceParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), response, "0");
            // Cash pool replies put their entries under xDataBody/List, while the general path
            // below reads xDataBody/balList.
            Element xDataBody = root.getChild("xDataBody");
            Element list = xDataBody.getChild("List");
            @SuppressWarnings("unchecked")
            List<Element> balances = list.getChildren();
            if (balances.size() == 0) {
                return new EBBankBalanceResponse();
            }
            List<BalanceInfo> balanceInfos = new ArrayList<>(16);
            // Every entry is bound to the requested account and bank currency, not to values from
            // the reply; bal becomes the current balance and selfBal the available balance. An
            // empty or non-numeric value makes new BigDecimal throw NumberFormatException.
            for (Element element : balances) {
                BalanceInfo balanceInfo = new BalanceInfo();
                String bal = JDomUtils.getChildTextNotNull(element, "bal");
                String selfBal = JDomUtils.getChildTextNotNull(element, "selfBal");
                balanceInfo.setBankAcnt(rqst.getAcnt());
                balanceInfo.setBankCurrency(rqst.getBankCurrency());
                balanceInfo.setCurrentBalance(new BigDecimal(bal));
                balanceInfo.setAvailableBalance(new BigDecimal(selfBal));
                // The timestamp is the local time at parsing, not a value read from the reply.
                balanceInfo.setBalanceDateTime(LocalDateTime.now());
                balanceInfos.add(balanceInfo);
            }
            EBBankBalanceResponse balanceResponse = new EBBankBalanceResponse();
            balanceResponse.setBalances(balanceInfos);
            return balanceResponse;
        }

        // General accounts: each balList child goes through parseCurBalanceNew, and a failed entry
        // there aborts the whole parse with an exception instead of being skipped.
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseResponse(root);
        // 错误描述:余额查询
        ParserUtils.checkRspCode(rqst.getAcnt(), ResManager.loadKDString("余额查询", "TodayBalanceParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), response, "0");
        Element xDataBody = root.getChild("xDataBody");
        Element balList = xDataBody.getChild("balList");
        @SuppressWarnings("unchecked")
        List<Element> list = balList.getChildren();
        if (list.size() == 0) {
            return new EBBankBalanceResponse();

        }
        List<BalanceInfo> arraylist = new ArrayList<>(1);
        // The currency comes from the request's bank currency and is applied to every parsed
        // entry.
        String currency = rqst.getBankCurrency();
        for (Object o : list) {
            Element balInfo = (Element) o;
            BalanceInfo balanceinfo = parseCurBalanceNew(balInfo, currency);
            if (balanceinfo != null) {
                arraylist.add(balanceinfo);
            }
        }
        return new EBBankBalanceResponse(arraylist);
    }

    /**
     * Treats a missing state or any value other than "1" (case-insensitive) as a failure: it logs
     * errCode and errMsg and throws with both put into the message. For example, state "0",
     * errCode "E1" and errMsg "X" yields the text formatted with E1 and X. On success it builds a
     * new BankAcnt from the reply's account number and name instead of reusing the requested
     * account.
     */
    private static BalanceInfo parseCurBalanceNew(Element balInfo, String bankCurrency) throws EBServiceException {
        String state = balInfo.getChildTextTrim("state");
        if (!"1".equalsIgnoreCase(state)) {
            String errCode = balInfo.getChildTextTrim("errCode");
            String errMsg = balInfo.getChildTextTrim("errMsg");
            log.info("查询余额失败:" + errCode + "," + errMsg);
            throw new EBServiceException(String.format(ResManager.loadKDString("查询余额失败:%1$s,%2$s", "TodayBalanceParser_2",
                    "ebg-aqap-banks-cmbc-dc", new Object[0]), errCode, errMsg));
        }
        log.info("查询余额成功.");
        // All four fields are read through ParserUtils.checkUnNullableElement; acctBal and avlBal
        // must then parse as decimals for the BigDecimal constructors below.
        String acntNo = ParserUtils.checkUnNullableElement(balInfo, "acntNo");
        String acntName = ParserUtils.checkUnNullableElement(balInfo, "acntName");
        String acctBal = ParserUtils.checkUnNullableElement(balInfo, "acctBal");
        String avlBal = ParserUtils.checkUnNullableElement(balInfo, "avlBal");
        log.info("查询余额返回账号:" + acntNo);
        log.info("查询余额返回户名:" + acntName);
        log.info("查询余额返回当前余额:" + acctBal);
        log.info("查询余额返回可用余额:" + avlBal);
        BankAcnt bankacnt = new BankAcnt();
        bankacnt.setAccNo(acntNo);
        bankacnt.setAccName(acntName);
        BalanceInfo balanceinfo = new BalanceInfo();
        balanceinfo.setBankAcnt(bankacnt);
        balanceinfo.setCurrentBalance(new BigDecimal(acctBal));
        balanceinfo.setAvailableBalance(new BigDecimal(avlBal));
        balanceinfo.setBalanceDateTime(LocalDateTime.now());
        balanceinfo.setBankCurrency(bankCurrency);
        return balanceinfo;
    }

}
