/*
 * Queries the balance of one account that BankBusinessConfig.isCollectAcnt reports as a collect
 * account; TodayBalanceImpl handles every other account. pack builds a BCCBEBankData XML request
 * for CebankQueryAvailableBalanceOp that carries only the account from request.getAcnt(). parse
 * reads the bank's reply into a one-element EBBankBalanceResponse with the current, available and
 * previous-day balances. Connections use the shared session set up through LoginImpl.
 */
package kd.ebg.aqap.banks.bjb.dc.service.balance;

import com.google.common.base.Preconditions;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bjb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bjb.dc.service.PackerUtil;
import kd.ebg.aqap.banks.bjb.dc.service.ParserUtil;
import kd.ebg.aqap.banks.bjb.dc.service.login.LoginImpl;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 单个账号查询余额
 *
 */
public class CollectAccNoTodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    /**
     * Used by parse to record the raw amount strings before commas are removed and the text is
     * converted.
     */
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(CollectAccNoTodayBalanceImpl.class);

    /**
     * PackerUtil supplies the request head with a fresh sequence number, ReqParam holds the single
     * accountNo, and joinRequest wraps the finished root under the same operation name.
     */
    @Override
    public String pack(BankBalanceRequest request) {
        Element root = new Element("BCCBEBankData");

        // The operation name is the same string that getBizCode returns, so the request and the
        // registered business code agree.
        String opName = "CebankQueryAvailableBalanceOp";
        Element head = PackerUtil.createRequestHead(opName, Sequence.genSequence());
        Element param = JDomUtils.addChild(head, "ReqParam");
        JDomUtils.addChild(param, "accountNo", request.getAcnt().getAccNo());
        JDomUtils.addChild(root, head);
        return PackerUtil.joinRequest(root, opName);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        // The reply is decoded as GB18030, and ParserUtil reads the response code and message from
        // it.
        Element root = JDomUtils.string2Root(responseStr, "GB18030");
        BankResponse bankResponse = ParserUtil.parserRep(root);

        // Any response code other than "0" throws IllegalStateException with the bank's code and
        // message, so no partial balance is returned.
        Preconditions.checkState("0".equalsIgnoreCase(bankResponse.getResponseCode()),
                String.format(ResManager.loadKDString("余额查询失败，银行返回码:%1$s,错误信息:%2$s", "CollectAccNoTodayBalanceImpl_0", "ebg-aqap-banks-bjb-dc", new Object[0]),
                        bankResponse.getResponseCode(), bankResponse.getResponseMessage()));

        // The amounts are read from opRep/opResult through the NotNull lookup helpers.
        Element opReq = JDomUtils.getChildElementNotNull(root, "opRep");
        Element element = JDomUtils.getChildElementNotNull(opReq, "opResult");

        // The account number is copied from the request, not from the reply, while the account
        // name comes from the reply's acctName.
        BankAcnt acnt = new BankAcnt();
        List<BalanceInfo> balanceInfos = new ArrayList<BalanceInfo>(1);
        BalanceInfo balanceInfo = new BalanceInfo();
        String balance = JDomUtils.getChildTextNotNull(element, "balance");
        String availableBalance = JDomUtils.getChildTextNotNull(element, "AvailableBalance");
        String hisBalance = JDomUtils.getChildTextNotNull(element, "hisBal");
        log.info("账号：{} 解析到的当日余额：{} 可用余额：{} 昨日余额：{}", request.getAcnt().getAccNo(), balance, availableBalance, hisBalance);
        acnt.setAccNo(request.getAcnt().getAccNo());
        acnt.setAccName(JDomUtils.getChildTextNotNull(element, "acctName"));
        // The bank may send thousands separators, which new BigDecimal rejects; for example
        // "1,234,567.89" becomes "1234567.89" before conversion.
        balance = balance.replaceAll(",", "");
        availableBalance = availableBalance.replaceAll(",", "");
        hisBalance = hisBalance.replaceAll(",", "");
        balanceInfo.setBankAcnt(acnt);
        // The currency is passed on exactly as the bank wrote it in acctCur.
        balanceInfo.setBankCurrency(JDomUtils.getChildTextNotNull(element, "acctCur"));
        // 当前总余额
        balanceInfo.setCurrentBalance(new BigDecimal(balance));
        // 可用余额
        balanceInfo.setAvailableBalance(new BigDecimal(availableBalance));
        // 余额日期
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        // 昨日余额
        balanceInfo.setLastDayAvlBalance(new BigDecimal(hisBalance));
        // The list always holds exactly this one entry, matching the single account sent by pack.
        balanceInfos.add(balanceInfo);
        return new EBBankBalanceResponse(balanceInfos);
    }

    @Override
    public String getDeveloper() {
        return "Jordan";
    }

    /**
     * The same value as the opName that pack sends.
     */
    @Override
    public String getBizCode() {
        return "CebankQueryAvailableBalanceOp";
    }

    /**
     * The description text is loaded from the module's resource bundle, so it can be localized.
     */
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询余额", "CollectAccNoTodayBalanceImpl_1", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }

    /**
     * Reuses the LoginImpl singleton's session setup with the flag false, the same call that the
     * other services shown here make.
     */
    @Override
    public void configFactory(ConnectionFactory factory) {
        LoginImpl.getInstance().configFactoryForSession(factory, false);
    }

    /**
     * TodayBalanceImpl.match returns the negation of this same check, so each account number is
     * matched by exactly one of the two balance services.
     */
    @Override
    public boolean match(BankBalanceRequest request) {
        if (BankBusinessConfig.isCollectAcnt(request.getAcnt().getAccNo())) {
            return true;
        } else {
            return false;
        }
    }
}
