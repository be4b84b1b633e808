/*
 * Builds and reads the CQRA06 current-day balance message for accounts that are not fixed-deposit
 * accounts. pack puts the normalized account number, its area code and the requested currency into
 * a Cmp element under a new root. parse checks the header code against "0000" and reads account
 * and currency from the pipe-separated RespPrvData1 text. It reads the three balances from Acc,
 * and for aggregator accounts takes current and available balance from a separate
 * AggregateTodayBalanceImpl query instead. It then checks the returned account and currency
 * against the request and either returns one BalanceInfo or throws a service exception.
 */
package kd.ebg.aqap.banks.abc.dc.service.balance;

import com.google.common.collect.Lists;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    private static final Logger logger = LoggerFactory.getLogger(TodayBalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest request) {
        return packNormalTodayBalance(request);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        return parseNormalTodayBalance(request, responseStr);
    }

    public String getDeveloper() {
        return "sample dev";
    }

    @Override
    public String getBizCode() {
        return "CQRA06";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日余额", "TodayBalanceImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }

    public String packNormalTodayBalance(BankBalanceRequest rqst) {
        BankAcnt acnt = rqst.getAcnt();
        // Each call gets a fresh sequence from Sequence.genSequence, so no two requests share one.
        Element root = ABC_DC_Packer.createABCRoot4New("CQRA06", Sequence.genSequence());
        Element cmp = JDomUtils.addChild(root, "Cmp");
        // The account number is normalized to 15 or 19 digits here, and parse compares the bank's
        // returned number against the same normalized form, so both places must keep using
        // fixAccNoTo15Or19.
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(acnt.getAccNo()));
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbCur", rqst.getBankCurrency());

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    public EBBankBalanceResponse parseNormalTodayBalance(BankBalanceRequest rqst, String rspStr) {
        String requestAccNo = rqst.getAcnt().getAccNo();
        String inputBankCurr = rqst.getBankCurrency();
        Element root = ABC_DC_Parser.parseString2Root(rspStr);

        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        // The header's response code is checked against "0000" before any body element is read.
        ParserUtils.checkRspCode(rqst.getAcnt(),ResManager.loadKDString("余额查询", "TodayBalanceImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]),rsp, "0000");

        Element cmp = root.getChild("Cmp");
        String RespPrvData1 = cmp.getChildTextTrim("RespPrvData1");
        // Field index 1 holds the account and index 2 the currency, so a value with the fields
        // "a|b|c" gives accNo "b" and currency "c"; fewer than three fields makes the array access
        // throw.
        String temp[] = StringUtils.split(RespPrvData1, "|");
        String accNo = temp[1];
        String currency = temp[2];

        Element acc = root.getChild("Acc");
        String balanceStr = ParserUtils.checkUnNullableElement(acc, "Bal");
        String availableBalanceStr = ParserUtils.checkUnNullableElement(acc, "AvailBal");
        String lastDayAvlBalance = ParserUtils.checkUnNullableElement(acc, "LastBal");


        BalanceInfo balance = new BalanceInfo();
        //判断是否为集合账户
        if (BankBusinessConfig.isAggregatorsAcnt(rqst.getAcnt().getAccNo())) {
            // For an aggregator account the same request is sent again through
            // AggregateTodayBalanceImpl.doBiz, and only the first returned BalanceInfo is used;
            // its current and available balances overwrite the ones parsed above, while the
            // last-day balance still comes from this response.
            AggregateTodayBalanceImpl pbiImpl = new AggregateTodayBalanceImpl();
            EBBankBalanceResponse ebBankBalanceResponse = pbiImpl.doBiz(rqst);
            List<BalanceInfo> balances = ebBankBalanceResponse.getBalances();
            BigDecimal availableBalance = balances.get(0).getAvailableBalance();
            BigDecimal currentBalance = balances.get(0).getCurrentBalance();
            availableBalanceStr = availableBalance.toPlainString();
            balanceStr = currentBalance.toPlainString();
        }
        logger.info("解析到农行返回的'当前余额'为{}元", balanceStr);
        // Each balance string is trimmed before conversion; a non-numeric value makes the
        // BigDecimal constructor throw NumberFormatException.
        balance.setCurrentBalance(new BigDecimal(balanceStr.trim()));
        logger.info("解析到农行返回的'可用余额'为{}元", availableBalanceStr);
        balance.setAvailableBalance(new BigDecimal(availableBalanceStr.trim()));
        logger.info("解析到农行返回的'上日余额'为{}元", lastDayAvlBalance);
        balance.setLastDayAvlBalance(new BigDecimal(lastDayAvlBalance.trim()));

        logger.info("解析到农行返回的'币种'为{}", currency);
        //设置账号
        BankAcnt bankAcnt = new BankAcnt();
        // The account object is attached while still empty and only receives its number after the
        // account check below passes.
        balance.setBankAcnt(bankAcnt);

        //设置币种
        balance.setBankCurrency(currency);
        //设置余额时间
        balance.setBalanceDateTime(LocalDateTime.now());
        // The account check is skipped when the bank returns an empty account field; otherwise the
        // match ignores case and is made against the normalized request number.
        if (!(StrUtil.isEmpty(accNo))) {
            //判断返回的帐号与请求的帐号是否一致
            if (!accNo.equalsIgnoreCase(AcntNumberHelper.fixAccNoTo15Or19(requestAccNo))) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回的帐号%1$s不等于查询的帐号%2$s", "TodayBalanceImpl_7", "ebg-aqap-banks-abc-dc", new Object[0]), accNo, requestAccNo));
            }
        }
        // The stored number is the request's own form, not the normalized one the bank echoed.
        bankAcnt.setAccNo(requestAccNo);
        String returnBankCurr = balance.getBankCurrency();
        // A currency mismatch is reported with both currency names from CurrencyUtils, so the
        // caller can repeat the query with the account's actual currency.
        if (inputBankCurr.equalsIgnoreCase(returnBankCurr)) {
            return new EBBankBalanceResponse(Lists.newArrayList(balance));
        } else {
            String reqCurr = CurrencyUtils.getCurrencyName(rqst.getBankCurrency());
            String rspCurr = CurrencyUtils.getCurrencyName(returnBankCurr);
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询币别(%1$s)与账户实际币别不符，请以[%2$s]作为余额查询的条件",
                    "TodayBalanceImpl_8", "ebg-aqap-banks-abc-dc", new Object[0]), reqCurr, rspCurr));
        }
    }

    /**
     * 非定期账户走当日余额查询
     * @param request
     * @return
     */
    @Override
    public boolean match(BankBalanceRequest request) {
        // Only fixed-deposit accounts are excluded, so every other account is routed to this
        // query.
        return !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
    }
}
