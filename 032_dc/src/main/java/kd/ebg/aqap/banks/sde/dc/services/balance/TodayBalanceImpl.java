/*
 * Builds the bank's current-day balance query (business code B2EActBalQry) as a GBK-encoded XML
 * document, and turns the bank's XML reply into one balance record for the requested account. The
 * framework uses configFactory to set the endpoint path and content type, pack to produce the
 * request body, and parse with the same request object to read the reply. Both pack and
 * configFactory read the userPassword bank parameter from the current request context. parse stops
 * with a service exception when the header code is not 000000, when the reply has no Map entries,
 * or when no entry matches the requested account.
 */
package kd.ebg.aqap.banks.sde.dc.services.balance;

import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sde.dc.utils.SDEPackerUtils;
import kd.ebg.aqap.banks.sde.dc.utils.SDEParserUtils;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 当日余额查询
 */
public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest bankRequest) {
        // The head carries the request sequence ID and the same business code that getBizCode
        // returns.
        Element root = SDEPackerUtils.createRootWithHead(bankRequest.getHeader().getRequestSeqID(), "B2EActBalQry");
        Element Body = JDomUtils.addChild(root, "Body");
        Element List = JDomUtils.addChild(Body, "List");
        // A single Map entry describes the account to query, and parse expects the reply in the
        // same Body/List/Map shape.
        Element Map = JDomUtils.addChild(List, "Map");
        JDomUtils.addChild(Map, "AcNo", bankRequest.getAcnt().getAccNo());
        JDomUtils.addChild(Map, "Currency", bankRequest.getBankCurrency());
        // The password comes from the bank parameters of the current request context, so pack must
        // run inside a context that holds userPassword.
        JDomUtils.addChild(Map, "TrsPassword", RequestContextUtils.getParameter().getBankParameter("userPassword"));
        return JDomUtils.root2String(root, "GBK");
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String responseStr) {
        Element root = SDEParserUtils.parseRspToRoot(responseStr);
        BankResponse rsp = SDEParserUtils.parseResponse(root);
        // The header-level code is checked before the body is read, and any value other than
        // 000000 aborts with the bank's code and message in the error text.
        if (!"000000".equals(rsp.getResponseCode())) {
            String errorMsg = String
                    .format(ResManager.loadKDString("余额查询失败,银行返回码:%1$s,错误信息:%2$s",
                            "TodayBalanceImpl_12", "ebg-aqap-banks-sde-dc"),
                            rsp.getResponseCode(), rsp.getResponseMessage());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        Element Body = JDomUtils.getChildElementNotNull(root, "Body");
        Element listNode = JDomUtils.getChildElement(Body, "List");
        // getChildren returns a raw list, which is why each item is cast to Element in the loop.
        List Map = listNode.getChildren("Map");
        // An empty reply is treated as an error rather than as an empty balance result.
        if (null == Map || Map.size() == 0) {
            String errorMsg = ResManager.loadKDString("银行返回数据有误。返回报文中缺少<Message/BodyList/Map>节点，请联系银行。",
                    "TodayBalanceImpl_2", "ebg-aqap-banks-sde-dc");
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        BalanceInfo balanceInfo = new BalanceInfo();
        // The first entry whose ReturnCode is 000000 and whose AcNo equals the requested account
        // wins, and the break keeps later entries from overwriting it; for example, if the entries
        // are for accounts 111 and 222 and 222 was requested, only the second entry is used.
        for (int i = 0; i < Map.size(); i++) {
            Element map = (Element) Map.get(i);
            String ReturnCode =JDomUtils.getChildTextNotNull(map, "ReturnCode",
                    ResManager.loadKDString("响应码", "TodayBalanceImpl_3", "ebg-aqap-banks-sde-dc"));
            JDomUtils.getChildTextNotNull(map, "ReturnMsg",
                    ResManager.loadKDString("响应消息", "TodayBalanceImpl_4", "ebg-aqap-banks-sde-dc"));
            String AcNo =JDomUtils.getChildTextNotNull(map, "AcNo",
                    ResManager.loadKDString("帐号", "TodayBalanceImpl_5", "ebg-aqap-banks-sde-dc"));
            String Currency =JDomUtils.getChildTextNotNull(map, "Currency",
                    ResManager.loadKDString("币种代码", "TodayBalanceImpl_6", "ebg-aqap-banks-sde-dc"));
            String Balance =JDomUtils.getChildTextNotNull(map, "Balance",
                    ResManager.loadKDString("帐户余额", "TodayBalanceImpl_7", "ebg-aqap-banks-sde-dc"));
            String AvailBal =JDomUtils.getChildTextNotNull(map, "AvailBal",
                    ResManager.loadKDString("可用余额", "TodayBalanceImpl_8", "ebg-aqap-banks-sde-dc"));
            if ("000000".equals(ReturnCode) && rqst.getAcnt().getAccNo().equals(AcNo)) {
                balanceInfo.setBankAcnt(rqst.getAcnt());
                balanceInfo.setBankCurrency(Currency);
                // The balance time is the local clock at parse time, because the reply fields read
                // here carry no timestamp.
                balanceInfo.setBalanceDateTime(LocalDateTime.now());
                balanceInfo.setCurrentBalance(BigDecimalHelper.str2BigDecimal(Balance));
                balanceInfo.setAvailableBalance(BigDecimalHelper.str2BigDecimal(AvailBal));
                break;
            }
        }
        // bankAcnt is set only inside the match branch, so a null value means no entry passed both
        // checks.
        if (null == balanceInfo.getBankAcnt()) {
            String errorMsg = String
                    .format(ResManager
                                    .loadKDString(
                                            "银行返回数据有误。未正确返回账号[%1$s,%2$s]的余额信息，请联系银行。",
                                            "TodayBalanceImpl_13", "ebg-aqap-banks-sde-dc"),
                            rqst.getAcnt().getAccName(), rqst.getAcnt().getAccNo());
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        EBBankBalanceResponse bankBalanceResponse = new EBBankBalanceResponse();
		// The response always holds exactly one BalanceInfo.
		bankBalanceResponse.setBalances(Lists.newArrayList(balanceInfo));
        return bankBalanceResponse;
    }

    @Override
    public String getDeveloper() {
        return "sk";
    }

    @Override
    public String getBizCode() {
        return "B2EActBalQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("当日余额查询", "TodayBalanceImpl_11",
                "ebg-aqap-banks-sde-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setHttpHeader("Content-Type", "application/xml");
        StringBuilder sb = new StringBuilder();
        // The resulting path has the form /eweb/B2EActBalQry.do?userPassword=<value>&SIGDATA=1,
        // and the value is appended exactly as configured.
        sb.append("/eweb/").append("B2EActBalQry").append(".do?");
        sb.append("userPassword=");
        sb.append(RequestContextUtils.getBankParameterValue("userPassword"));
        sb.append("&SIGDATA=1");
        factory.setUri(sb.toString());
    }
}
