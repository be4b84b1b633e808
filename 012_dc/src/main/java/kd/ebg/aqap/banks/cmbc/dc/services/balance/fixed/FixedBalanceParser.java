/*
 * Parses one queryRegularList page and searches it for the requested account's balance, using the
 * running parameters "pageKey" and "lastPageKey" it shares with FixedBalancePacker and
 * TodayBalanceParser. When the account has a non-empty acctBal on this page, it returns one
 * current balance in the currency the reply reports. Otherwise, if totalNum is above pageKey, it
 * moves pageKey on by 20, sets lastPageKey to false, and returns an empty response so the next
 * page can be requested. When no records remain, it throws.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance.fixed;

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
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class FixedBalanceParser implements Constants {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(FixedBalanceParser.class);

    public static EBBankBalanceResponse parseTodayBalance(BankBalanceRequest request, String rspStr) throws EBServiceException {

        log.info("民生银行-账号：{}-定期户余额查询-queryRegularList接口-请求参数：{}", request.getAcnt().getAccNo(), rspStr);
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseResponse(root);
        ParserUtils.checkRspCode(request.getAcnt(),
                ResManager.loadKDString("余额查询", "FixedBalanceParser_0", "ebg-aqap-banks-cmbc-dc", new Object[0]), response, "0");

        Element xDataBody = root.getChild("xDataBody");
        String totalNum = xDataBody.getChildTextTrim("totalNum");
        // totalNum is compared with pageKey below to decide whether another page exists; a missing
        // or non-numeric value makes parseInt throw.
        int total = Integer.parseInt(totalNum);

        Element acctList = xDataBody.getChild("balList");
        List<Element> acctInfos = acctList.getChildren("balInfo");

        // Maps each account number to its name, balance and currency. If an account appears twice
        // on one page, the later entry overwrites the earlier one.
        Map<String, Map<String, String>> balanceMap = new HashMap<>(16);

        for (Element element : acctInfos) {
            String accNo = JDomUtils.getChildText(element, "account");
            Map<String, String> balanceInfoMap = new HashMap<>(16);
            String acctBal = JDomUtils.getChildText(element, "acctBal");
            String acctName = JDomUtils.getChildText(element, "acctName");
            String currNo = JDomUtils.getChildText(element, "currCode");
            balanceInfoMap.put("acctName", acctName);
            balanceInfoMap.put("acctBal", acctBal);
            balanceInfoMap.put("currNo", currNo);
            balanceMap.put(accNo, balanceInfoMap);
        }
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        String rqstccNo = request.getAcnt().getAccNo();
        // 账号不在本页时继续翻页查询
        Map<String, String> acntBalanceMap = balanceMap.get(rqstccNo);
        // An account missing from this page and an account listed with an empty balance both fall
        // into the paging branch.
        String balance = acntBalanceMap == null ? null : acntBalanceMap.get("acctBal");
        if (!StringUtils.isEmpty(balance)) {
            BalanceInfo balanceInfo = new BalanceInfo();
            balanceInfo.setBankAcnt(request.getAcnt());
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            balanceInfo.setCurrentBalance(new BigDecimal(balance));
            // The currency is the reply's currCode for that account, not the request's currency.
            // Only the current balance is set; no available balance is filled in.
            balanceInfo.setBankCurrency(balanceMap.get(request.getAcnt().getAccNo()).get("currNo"));
            balanceInfos.add(balanceInfo);
            EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
            bankBalanceResponse.setBalances(balanceInfos);
            return bankBalanceResponse;
        } else {
            // Example with totalNum 45: pageKey 0 becomes 20 (next start 21), then 40 (start 41),
            // then 60 (start 61). If the account is still absent, 45 > 60 fails and the not-found
            // exception is thrown.
            int current =Integer.parseInt(RequestContextUtils.getRunningParam("pageKey"));
            int nextTag = current + 20;
            if (total >current) {
                RequestContextUtils.setRunningParam("lastPageKey", String.valueOf(Boolean.FALSE));
                RequestContextUtils.setRunningParam("pageKey", String.valueOf(nextTag));
            } else {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("没有找到该账号余额", "FixedBalanceParser_1", "ebg-aqap-banks-cmbc-dc", new Object[0]));
            }
            List<BalanceInfo> balances = new ArrayList<>(16);
            // An empty balance list together with lastPageKey false tells the caller the account
            // has not been found yet.
            return new EBBankBalanceResponse(balances);
        }

    }
}
