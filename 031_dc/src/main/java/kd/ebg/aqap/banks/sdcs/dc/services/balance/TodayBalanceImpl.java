/*
 * Queries the current balance of one account through the enterpriseQry transaction. pack puts the
 * account number, the currency and a fixed currIden of "0" into a map, which PackerHelper.packXML
 * wraps under the business code. parse skips the fixed header, reads RepParam and returns a single
 * BalanceInfo.
 */
package kd.ebg.aqap.banks.sdcs.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sdcs.dc.services.PackerHelper;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);


    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        return doBiz(request);
    }

    @Override
    public String pack(BankBalanceRequest request) {
        // An initial capacity of 8 leaves room for the three entries without rehashing.
        Map<String, String> map = new HashMap<>(8);
        map.put("accountNo", request.getAcnt().getAccNo());
        map.put("currencyType", request.getBankCurrency());
        map.put("currIden", "0");


        return PackerHelper.packXML(map, getBizCode());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        // the XML starts after a fixed 56-character header
        Element root = JDomUtils.string2Root(responseStr.substring(56), EBContext.getContext().getCharsetName());
        Element opRep = root.getChild("opRep");
        Element repBody = opRep.getChild("RepParam");


        // A missing RepParam, or one with no content at all, fails the query instead of producing
        // a zero balance.
        if (repBody == null || repBody.getContent().size() == 0) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询失败，银行返回为空", "TodayBalanceImpl_0", "ebg-aqap-banks-sdcs-dc", new Object[0]));
        }
        // getChildText does not trim, and new BigDecimal rejects surrounding spaces, a missing
        // child (null) or any non-numeric text. A malformed amount therefore aborts the parse with
        // a runtime exception.
        String balance = repBody.getChildText("balance");
        String balanceAvailable = repBody.getChildText("balanceAvailable");
        String currencyType = repBody.getChildText("currencyType");
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setCurrentBalance(new BigDecimal(balance));
        balanceInfo.setAvailableBalance(new BigDecimal(balanceAvailable));
        balanceInfo.setBankAcnt(request.getAcnt());
        // The currency is taken from the bank's reply, not from the request.
        balanceInfo.setBankCurrency(currencyType);
        // No time is read from the reply, so the balance is stamped with the local time of
        // parsing.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    /**
     * pack passes this code to PackerHelper.packXML.
     */
    @Override
    public String getBizCode() {
        return "enterpriseQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当前余额查询情况", "TodayBalanceImpl_1", "ebg-aqap-banks-sdcs-dc", new Object[0]);
    }

}
