/*
 * Queries the current balance of one account with the bank's B2EActBalQry transaction. pack writes
 * the account number into the Map element of a request template from Packer and serialises it in
 * the request charset. parse reads the reply in that same charset, checks the header code through
 * Parser, then turns each reply Map into a BalanceInfo. configFactory, pack and getBizCode all use
 * the same transaction code, so a change to it must be made in all three places.
 */
package kd.ebg.aqap.banks.gsb.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Packer;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 实时余额查询
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        Packer.configFactory(factory, "B2EActBalQry");
    }

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        String accountNo = bankBalanceRequest.getAcnt().getAccNo();

        // The template must already hold Body/List/Map, because the next lines reach them with
        // getChild and only add an AcNo child; no currency or date is sent.
        Element root = Packer.buildHead("B2EActBalQry", null);
        Element childElement = JDomUtils.getChildElement(root, "Body");
        Element listELe = childElement.getChild("List");
        Element mapEle = listELe.getChild("Map");
        JDomUtils.addChild(mapEle, "AcNo", accountNo);
        String charset = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, charset);


    }


    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String xml) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        Element root = JDomUtils.string2Root(xml, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);
        // Any header code other than 000000 is logged and raised as a service exception before the
        // body is read, so a failed reply never yields partial balances.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            String errorMsg = String.format(ResManager.loadKDString("本次余额查询异常，异常返回码：%1$s，异常信息：%2$s", "BalanceImpl_4", "ebg-aqap-banks-gsb-dc", new Object[0]),bankResponse.getResponseCode(), bankResponse.getResponseMessage());

            logger.error(errorMsg);
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        Element body = JDomUtils.getChildElement(root, "Body");
        Element activeList = JDomUtils.getChildElement(body, "List");
        List<Element> allMapChildren = activeList.getChildren("Map");
        // One entry is built per Map element; an empty List gives a response with no balances
        // rather than an error.
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        for (int i = 0; i < allMapChildren.size(); i++) {
            BalanceInfo balanceInfo = new BalanceInfo();
            Element map = allMapChildren.get(i);

            String ReturnCode = map.getChildTextTrim("ReturnCode");
            // A single Map with a non-success code aborts the whole parse and discards balances
            // already built from earlier Maps.
            if (!"000000".equals(ReturnCode)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("本次余额查询失败, 异常信息为:%1$s,%2$s", "BalanceImpl_5", "ebg-aqap-banks-gsb-dc", new Object[0]), ReturnCode, map.getChildTextTrim("ReturnMsg")));
            }

            String bankCurrency = map.getChildText("Currency");
            balanceInfo.setBankCurrency(bankCurrency);
            balanceInfo.setBankAcnt(rqst.getAcnt());
            // No time is read from the reply, so the balance is stamped with the local clock at
            // the moment of parsing.
            balanceInfo.setBalanceDateTime(LocalDateTime.now());
            // Balance and AvailBal must be plain decimal strings such as "1234.50"; a missing
            // element or non-numeric text makes BigDecimal throw and ends the parse.
            balanceInfo.setCurrentBalance(new BigDecimal(map.getChildText("Balance")));
            balanceInfo.setAvailableBalance(new BigDecimal(map.getChildText("AvailBal")));

            balanceInfos.add(balanceInfo);
        }
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EActBalQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("余额查询", "BalanceImpl_3", "ebg-aqap-banks-gsb-dc", new Object[0]);
    }

}
