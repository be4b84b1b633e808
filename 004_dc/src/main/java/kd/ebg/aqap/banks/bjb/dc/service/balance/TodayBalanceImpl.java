/*
 * Queries the balances of several accounts in one CebankQueryAllBalanceOp request and is chosen
 * for accounts that are not collect accounts. pack writes a count and one opRequest per account
 * from request.getBankAcntList(). parse turns every opResult in the reply into a BalanceInfo. The
 * reply's single Balance field fills both the current and the available balance, and no
 * previous-day balance is set. Connections use the LoginImpl session.
 */
package kd.ebg.aqap.banks.bjb.dc.service.balance;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;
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
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 批量查询余额业务实现
 *
 */
public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    /**
     * Each account in the list adds one opRequest under ReqParam/opReqSet; for three accounts,
     * queryNum is "3" and three opRequest elements follow, and for an empty list, queryNum is "0"
     * and opReqSet is empty.
     */
    @Override
    public String pack(BankBalanceRequest request) {
        Element root = new Element("BCCBEBankData");

        Element head = PackerUtil.createRequestHead("CebankQueryAllBalanceOp", Sequence.genSequence());
        // Packing is driven by getBankAcntList, while match only looks at request.getAcnt().
        List<BankAcnt> acntList = request.getBankAcntList();
        // queryNum sits directly under the head, ahead of ReqParam, because children are appended
        // in call order.
        JDomUtils.addChild(head, "queryNum", String.valueOf(acntList.size()));
        Element param = JDomUtils.addChild(head, "ReqParam");
        Element reqSet = JDomUtils.addChild(param, "opReqSet");
        acntList.forEach(acnt ->
        {
            Element opRequest = JDomUtils.addChild(reqSet, "opRequest");
            JDomUtils.addChild(opRequest, "accountNo", acnt.getAccNo());
        });
        JDomUtils.addChild(root, head);
        return PackerUtil.joinRequest(root, "CebankQueryAllBalanceOp");
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, "GB18030");
        BankResponse bankResponse = ParserUtil.parserRep(root);

        // A response code other than "0" throws IllegalStateException with the bank's code and
        // message.
        Preconditions.checkState("0".equalsIgnoreCase(bankResponse.getResponseCode()),
                String.format(ResManager.loadKDString("余额查询失败，银行返回码:[%1$s],错误信息：[%2$s]", "TodayBalanceImpl_3", "ebg-aqap-banks-bjb-dc", new Object[0]), bankResponse.getResponseCode(),
                        bankResponse.getResponseMessage()));

        Element opReq = JDomUtils.getChildElementNotNull(root, "opRep");
        Element resultSet = JDomUtils.getChildElementNotNull(opReq, "opResultSet");
        // The number of results depends on the reply, not on the request, so an account that the
        // bank leaves out gets no entry.
        List result = resultSet.getChildren("opResult");
        List<BalanceInfo> balanceInfos = Lists.newArrayListWithCapacity(result.size());
        result.forEach(element ->
        {
            BankAcnt acnt = new BankAcnt();
            BalanceInfo balanceInfo = new BalanceInfo();
            // Each opResult element is cast from the raw list and read with capitalized tags
            // (Balance, Acct, AcctName), unlike the lower-case tags in
            // CollectAccNoTodayBalanceImpl.
            String balance = JDomUtils.getChildTextNotNull((Element) element, "Balance");
            // The account number comes from the reply's Acct, so each entry can be tied back to
            // its request account.
            acnt.setAccNo(JDomUtils.getChildTextNotNull((Element) element, "Acct"));
            acnt.setAccName(JDomUtils.getChildTextNotNull((Element) element, "AcctName"));
            // Thousands separators are removed so that BigDecimal can parse the value, for example
            // "12,000.50" becomes "12000.50".
            balance = balance.replaceAll(",", "");
            balanceInfo.setBankAcnt(acnt);
            balanceInfo.setBankCurrency(JDomUtils.getChildTextNotNull((Element) element, "acctCur"));
            // 当前总余额
            balanceInfo.setCurrentBalance(new BigDecimal(balance));
            // 可用余额
            balanceInfo.setAvailableBalance(new BigDecimal(balance));
            // 余额日期
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            // Each entry is stamped with the local time at which parsing ran, not a date taken
            // from the reply.
            balanceInfos.add(balanceInfo);

        });
        // The list is empty when opResultSet has no opResult children.
        return new EBBankBalanceResponse(balanceInfos);
    }

    @Override
    public String getDeveloper() {
        return "Jordan";
    }

    @Override
    public String getBizCode() {
        // Must stay equal to the operation name used in pack.
        return "CebankQueryAllBalanceOp";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("批量查询余额", "TodayBalanceImpl_2", "ebg-aqap-banks-bjb-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Uses the same LoginImpl session setup as the other services shown here.
        LoginImpl.getInstance().configFactoryForSession(factory, false);
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // This is the exact complement of CollectAccNoTodayBalanceImpl.match.
        return !BankBusinessConfig.isCollectAcnt(request.getAcnt().getAccNo());
    }
}
