/*
 * Turns the bank's reply to a current-balance query into a response holding a single balance
 * entry. The raw reply is unwrapped by TCommon.parseRecvMsg and parsed with the request charset.
 * It is rejected unless the response code equals 0_0000, and the body's account must then match
 * the requested one. Account and currency come from the request, the balance time is the local
 * clock at parse time, and each amount is copied only when present.
 */
package kd.ebg.aqap.banks.jshb.dc.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jshb.dc.utils.ParserUtil;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBalanceParser {

    public EBBankBalanceResponse parseTodayBalance(BankBalanceRequest rqst, String rspStr) {

        Element root = JDomUtils.string2Root(TCommon.parseRecvMsg(rspStr), RequestContextUtils.getCharset());
        BankResponse rsp = ParserUtil.parseResponeCode(root);
        // Any code other than exactly 0_0000, including a null one, raises a service exception
        // carrying the bank's code and message.
        if (!("0_0000".equals(rsp.getResponseCode()))) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("余额查询失败，原因：%1$s,%2$s", "TodayBalanceParser_2", "ebg-aqap-banks-jshb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage())
            );
        }

        Element body = JDomUtils.getChildElement(root, "body");

        EBBankBalanceResponse balanceRsp = new EBBankBalanceResponse();
        BalanceInfo balanceInfo = new BalanceInfo();

        String acno = body.getChildTextTrim("acno");
        String balance = body.getChildTextTrim("balance");
        String use_balance = body.getChildTextTrim("use_balance");


        // A missing or different acno fails here. The only normalisation is the trim done by
        // getChildTextTrim.
        if (!rqst.getAcnt().getAccNo().equals(acno)) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询失败,原因:请求账号与银行响应的账号不一致.", "TodayBalanceParser_1", "ebg-aqap-banks-jshb-dc", new Object[0]));
        }

        balanceInfo.setBankAcnt(rqst.getAcnt());
        // The currency is taken from the request, not from the reply.
        balanceInfo.setBankCurrency(rqst.getBankCurrency());
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        // An empty or missing amount leaves that balance unset. A non-numeric value makes the
        // BigDecimal constructor throw NumberFormatException.
        if (!StringUtils.isEmpty(balance)) {
            balanceInfo.setCurrentBalance(new BigDecimal(balance));
        }
        if (!StringUtils.isEmpty(use_balance)) {
            balanceInfo.setAvailableBalance(new BigDecimal(use_balance));
        }

        List<BalanceInfo> list = new ArrayList<>(16);
        list.add(balanceInfo);
        balanceRsp.setBalances(list);
        return balanceRsp;
    }
}
