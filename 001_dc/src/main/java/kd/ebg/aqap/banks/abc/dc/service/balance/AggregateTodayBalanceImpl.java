/*
 * Builds and parses the CQRA04 same-day balance query for aggregate accounts. The request carries
 * only the normalised account number, area code and currency in Cmp. The reply's Acc element gives
 * one BalanceInfo holding the available balance and the book balance. match always returns false,
 * so this class is never chosen by request matching.
 */
package kd.ebg.aqap.banks.abc.dc.service.balance;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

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
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 农行归集余额查询处理类——AggregateTodayBalanceImpl
 */
public class AggregateTodayBalanceImpl extends AbstractBalanceImpl implements IBalance {
    @Override
    public String pack(BankBalanceRequest rqst) {
        BankAcnt acnt = rqst.getAcnt();
        Element root = ABC_DC_Packer.createABCRoot4New(getBizCode(), Sequence.genSequence());
        Element cmp = JDomUtils.addChild(root, "Cmp");
        // The account number goes through the same 15-or-19 normalisation used by the other
        // queries in this package.
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(acnt.getAccNo()));
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByAcnt(acnt));
        JDomUtils.addChild(cmp, "DbCur", rqst.getBankCurrency());

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = ABC_DC_Parser.parseString2Root(responseStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        // The header code must be "0000" before Acc is read.
        ParserUtils.checkRspCode(request.getAcnt(), ResManager.loadKDString("归集户历史可用余额查询", "AggregateTodayBalanceImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]), rsp, "0000");

        // If Acc is absent, acc is null and the next line throws NullPointerException.
        Element acc = root.getChild("Acc");

        String availBal = acc.getChildTextTrim("AvailBal");// 可用余额
        String bal = acc.getChildTextTrim("Bal");// 账面余额
        List<BalanceInfo> resultList = new ArrayList<>(1);
        BalanceInfo info = new BalanceInfo();
        // The balance texts go straight into BigDecimal. A missing or empty AvailBal or Bal throws
        // NumberFormatException, and a value such as "1234.50" keeps its two decimal places.
        info.setAvailableBalance(new BigDecimal(availBal));
        info.setCurrentBalance(new BigDecimal(bal));
        // TODO 设置银行账户
        // TODO 币种
        resultList.add(info);
        return new EBBankBalanceResponse(resultList);
    }

    @Override
    public String getDeveloper() {
        return "dev_a";
    }

    @Override
    public String getBizCode() {// 归集账户当日余额查询
        return "CQRA04";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("归集户当日可用余额查询", "AggregateTodayBalanceImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Returns false for every request.
        return false;
    }
}
