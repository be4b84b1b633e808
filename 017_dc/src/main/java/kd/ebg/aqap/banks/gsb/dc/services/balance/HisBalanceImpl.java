/*
 * Queries historical balances of one account over a date range with the bank's B2EHisActBalQry
 * transaction. pack fills the Body/List/Map of the Packer template with the account number and the
 * request's start and end dates. parse checks the reply header through Parser and builds one
 * BalanceInfo per reply Map, stamped with the bank's own transaction date and time. Unlike the
 * real-time query, a Map whose date or time cannot be read is skipped instead of failing the whole
 * query.
 */
package kd.ebg.aqap.banks.gsb.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Packer;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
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
 * 历史余额查询
 */
public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(HisBalanceImpl.class);


    @Override
    public void configFactory(ConnectionFactory factory) {
        Packer.configFactory(factory, "B2EHisActBalQry");
    }

    @Override
    public String pack(BankBalanceRequest rqst) {
        String accNo = rqst.getAcnt().getAccNo();

        Element root = Packer.buildHead("B2EHisActBalQry", null);
        Element bodyNode = JDomUtils.getChildElement(root, "Body");
        Element childElement = bodyNode.getChild("List");
        Element mapElement = childElement.getChild("Map");
        JDomUtils.addChild(mapElement, "AcNo", accNo);
        // Dates go out as yyyy-MM-dd, so only the day part of the range reaches the bank; a null
        // start or end date throws here.
        JDomUtils.addChild(mapElement, "BeginDate", rqst.getStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        JDomUtils.addChild(mapElement, "EndDate", rqst.getEndDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        String charset = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, charset);

    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String xml) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        Element root = JDomUtils.string2Root(xml, RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(root);
        // A non-success header code is logged and thrown before the body is touched.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            String errorMsg = String.format(ResManager.loadKDString("本次余额查询异常，异常返回码：%1$s，异常信息：%2$s", "HisBalanceImpl_3", "ebg-aqap-banks-gsb-dc", new Object[0]),bankResponse.getResponseCode(), bankResponse.getResponseMessage());

            logger.error(errorMsg);
            throw EBExceiptionUtil.serviceException(errorMsg);
        }
        Element bodyNode = JDomUtils.getChildElement(root, "Body");
        Element childElement = bodyNode.getChild("List");

        List<Element> allMapChildren = childElement.getChildren("Map");

        // No per-Map ReturnCode is checked here; each Map is read as a balance row unless its date
        // fails to parse.
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        for (int i = 0; i < allMapChildren.size(); i++) {
            BalanceInfo hisBalanceInfo = new BalanceInfo();
            hisBalanceInfo.setBankAcnt(bankBalanceRequest.getAcnt());

            Element map = allMapChildren.get(i);
            String transDate = map.getChildText("TransDate");
            String transTime = map.getChildText("TransTime");
            // Date and time are joined with a space to fit the pattern below: a TransTime of
            // "09:30:15" fits, but a compact time such as "093015" does not.
            String balanceDateTime = transDate + " " + transTime;
            try {
                LocalDateTime overDueDate = LocalDateTime.parse(balanceDateTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                hisBalanceInfo.setBalanceDateTime(overDueDate);

            } catch (Exception e) {
                // The failing row is logged and dropped with continue, so the response can hold
                // fewer balances than the reply had Maps.
                logger.error("银行返回历史余额日期" + balanceDateTime + "与预期格式不一致", e);
                continue;
            }
            // Each amount element must be present and numeric, or BigDecimal throws and the whole
            // parse fails, unlike the tolerated date error above.
            hisBalanceInfo.setCurrentBalance(new BigDecimal(map.getChildText("Avaibal")));
            hisBalanceInfo.setBankCurrency(map.getChildText("Currency"));
            // 可用余额
            hisBalanceInfo.setAvailableBalance(new BigDecimal(map.getChildText("Balance")));
            hisBalanceInfo.setLastDayAvlBalance(new BigDecimal(map.getChildText("Avalcredit")));

            balanceInfos.add(hisBalanceInfo);
        }
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }


    @Override
    public LocalDate limitDate() {
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EHisActBalQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额", "HisBalanceImpl_2", "ebg-aqap-banks-gsb-dc", new Object[0]);
    }

}
