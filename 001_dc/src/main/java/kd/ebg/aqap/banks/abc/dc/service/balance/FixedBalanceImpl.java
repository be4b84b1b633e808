/*
 * Handles the CQRA08 time-deposit balance query, chosen by match when BankPropertyConfig marks the
 * account as fixed. pack adds the account, area code and currency in Cmp, and the account name, a
 * CshDraFlag of "0" and the product sequence in Corp. parse checks for "0000" and splits
 * RespPrvData1 on '|', taking the account at index 0, the balance at index 2 and the currency at
 * index 9. It returns a single balance only when the returned account and currency agree with the
 * request; otherwise it throws a service exception.
 */
package kd.ebg.aqap.banks.abc.dc.service.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import kd.bos.dataentity.resource.ResManager;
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
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 农行余额查询处理类——FixedBalanceImpl
 */
public class FixedBalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest rqst) {
        BankAcnt acnt = rqst.getAcnt();

        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode(), Sequence.genSequence());

        Element cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(acnt.getAccNo()));
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbCur", rqst.getBankCurrency());

        // Corp
        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "DbAccName", acnt.getAccName());
        JDomUtils.addChild(corp, "CshDraFlag", "0");// 钞、汇标志 0：账户余额，默认（资金余额） 1：钞户余额
        JDomUtils.addChild(corp, "PrdSeq", acnt.getPrdSeq());// CshDraFlag=1时此字段为必输项 该账号下的钞汇户中附属的产品顺序号

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String rspStr) {
        String requestAccNo = rqst.getAcnt().getAccNo();
        String inputBankCurr = rqst.getBankCurrency();

        Element root = ABC_DC_Parser.parseString2Root(rspStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        ParserUtils.checkRspCode(rqst.getAcnt(), ResManager.loadKDString("余额查询", "FixedBalanceImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]), rsp, "0000");
        Element cmp = root.getChild("Cmp");
        String RespPrvData1 = cmp.getChildTextTrim("RespPrvData1");
        // The reply must split into at least 10 pieces, or temp[9] throws
        // ArrayIndexOutOfBoundsException.
        String[] temp = StringUtils.split(RespPrvData1, "|");
        String accNo = temp[0];//账号
        String balanceStr = temp[2];//账户余额
        String currency = temp[9];//币种

        BalanceInfo balance = new BalanceInfo();
        // Only the current balance is filled from the reply; the available balance stays unset.
        balance.setCurrentBalance(new BigDecimal(balanceStr.trim()));

        BankAcnt bankAcnt = new BankAcnt();
        balance.setBankAcnt(bankAcnt);
        balance.setBankCurrency(currency);//bank CCY
        // The balance time is the local clock at parse time, not a time sent by the bank.
        balance.setBalanceDateTime(LocalDateTime.now());

        // An empty returned account skips the check. A non-empty one is compared, ignoring case,
        // against the request number after the same 15-or-19 normalisation used in pack.
        if (!StrUtil.isEmpty(accNo) && !accNo.equalsIgnoreCase(AcntNumberHelper.fixAccNoTo15Or19(requestAccNo))) {
            //返回的银行账号须与请求的银行账号一致，否则余额信息不能正确挂接到对应的银行账户上
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("返回的帐号%1$s不等于查询的帐号%2$s", "FixedBalanceImpl_7", "ebg-aqap-banks-abc-dc", new Object[0]), accNo, requestAccNo));
        }
        // The stored account is the request's number as given, not the normalised form.
        bankAcnt.setAccNo(requestAccNo);//账号
        //****币种信息检查
        //银行账户币种Key
        String returnBankCurr = balance.getBankCurrency();
        //检查是否与发出请求的币种一致
        if (inputBankCurr.equalsIgnoreCase(returnBankCurr)) {
            //币种信息匹配
            return new EBBankBalanceResponse(Lists.newArrayList(balance));
        }
        //币种信息不匹配
        String reqCurr = CurrencyUtils.getCurrencyName(rqst.getBankCurrency());
        // Both currency codes are turned into display names only for the mismatch message.
        String rspCurr = CurrencyUtils.getCurrencyName(returnBankCurr);
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询币别(%1$s)与账户实际币别不符，请以[%2$s]作为余额查询的条件", "FixedBalanceImpl_8", "ebg-aqap-banks-abc-dc", new Object[0]), reqCurr, rspCurr));
    }

    @Override
    public String getDeveloper() {
        return "dev_b";
    }

    @Override
    public String getBizCode() {
        return "CQRA08";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("6.48 查询定期存款账户余额", "FixedBalanceImpl_6", "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Fixed accounts use this class; HisBalanceImpl.match is its exact opposite.
        return BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
    }
}
