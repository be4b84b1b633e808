/*
 * Queries one account's balance. pack builds a "simulator" XML request with a BALANCE head and one
 * account entry. parse reads the reply and checks the header code first. It then checks the first
 * "list" entry's account number and its own status code, and builds a single BalanceInfo. Any
 * failed check throws a service exception.
 */
package kd.ebg.aqap.banks.anz.dc.service.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.anz.dc.service.ANZ_DC_Packer;
import kd.ebg.aqap.banks.anz.dc.service.ANZ_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Description:余额类
 */
public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    /**
     * reqCount is fixed at 1 because exactly one account goes into the single "list" element.
     */
    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        Element simulator = JDomUtils.createRoot("simulator");
        Element head = ANZ_DC_Packer.createHead("BALANCE");
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        JDomUtils.addChild(reqPara, "reqCount", "1");
        LocalDate startDate = bankBalanceRequest.getStartDate();
        // Only the request's start date is sent, as eight digits in year-month-day order. The end
        // date is not used for a balance query.
        JDomUtils.addChild(reqPara, "balDate", startDate.format(DateTimeFormatter.ofPattern("yyyyMMdd")));

        Element list = JDomUtils.addChild(reqPara, "list");
        JDomUtils.addChild(list, "acntNo", bankBalanceRequest.getAcnt().getAccNo());
        // acntType is always sent empty, and the currency comes from the request.
        JDomUtils.addChild(list, "acntType", "");
        JDomUtils.addChild(list, "currency", bankBalanceRequest.getBankCurrency());

        // Serialized with the request-context charset, the same charset parse uses to read the
        // reply back.
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    @SuppressWarnings("rawtypes")
	@Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String rspStr) {
        BankAcnt acnt = bankBalanceRequest.getAcnt();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse rsp = ANZ_DC_Parser.parseHeader(root);

        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败 ,%1$s %2$s",
                    "BalanceImpl_14", "ebg-aqap-banks-anz-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage()));
        }

        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        // A reply without any "list" child is an error for balances, whereas the detail parser
        // treats it as an empty result.
        List lists= rspPara.getChildren("list");
        if (null == lists || lists.size() < 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询失败 ,list节点为空",
                    "BalanceImpl_1", "ebg-aqap-banks-anz-dc", new Object[0]));
        }
        
        // Only the first entry is read, since pack requested a single account.
        Element list = (Element) lists.get(0);
        Element status= JDomUtils.getChildElementNotNull(list, "status");
        
        String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code",
                ResManager.loadKDString("业务状态码", "BalanceImpl_2", "ebg-aqap-banks-anz-dc", new Object[0]));
        // The status message is optional and is used only in the error text.
        String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");

        String acNo = JDomUtils.getChildTextTrimNotNull(list, "acntNo",
                ResManager.loadKDString("帐号", "BalanceImpl_3", "ebg-aqap-banks-anz-dc", new Object[0]));
        String currency = JDomUtils.getChildTextTrimNotNull(list, "currency",
                ResManager.loadKDString("币种代码", "BalanceImpl_4", "ebg-aqap-banks-anz-dc", new Object[0]));
        String bal = JDomUtils.getChildTextTrimNotNull(list, "balance",
                ResManager.loadKDString("帐户余额", "BalanceImpl_5", "ebg-aqap-banks-anz-dc", new Object[0]));
        String availBal = JDomUtils.getChildTextTrimNotNull(list, "aviBalance",
                ResManager.loadKDString("可用余额", "BalanceImpl_6", "ebg-aqap-banks-anz-dc", new Object[0]));
        String balDate = JDomUtils.getChildTextTrimNotNull(list, "balDate",
                ResManager.loadKDString("余额日期", "BalanceImpl_7", "ebg-aqap-banks-anz-dc", new Object[0]));


        // lastDayBalance is fetched through the labelled getter, but is still checked for
        // emptiness before use below.
        String lastDayBalance = JDomUtils.getChildTextTrimNotNull(list, "lastDayBalance",
                ResManager.loadKDString("上日余额", "BalanceImpl_8", "ebg-aqap-banks-anz-dc", new Object[0]));

        // The account number from the bank must match the requested one, ignoring case, before any
        // amount is trusted.
        if (!acnt.getAccNo().equalsIgnoreCase(acNo)) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("余额查询失败 ,返回账号%1$s和请求账号%2$s不一致.",
                            "BalanceImpl_15", "ebg-aqap-banks-anz-dc", new Object[0]),
                            acNo, acnt.getAccNo()));
        }

        // Unlike the header check, this entry status comparison is case-sensitive, so
        // "biz_success" would fail here.
        if (!"BIZ_SUCCESS".equals(ReturnCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败 ,%1$s %2$s",
                    "BalanceImpl_14", "ebg-aqap-banks-anz-dc", new Object[0]), ReturnCode, ReturnMsg));
        }

        BalanceInfo balance = new BalanceInfo();
        balance.setBankCurrency(currency);
        balance.setBankAcnt(bankBalanceRequest.getAcnt());
        // The current balance text goes straight into BigDecimal, so a non-numeric value raises a
        // NumberFormatException that is not wrapped.
        balance.setCurrentBalance(new BigDecimal(bal));

        // An empty available or last-day balance leaves the corresponding field unset rather than
        // zero.
        if (!StringUtils.isEmpty(availBal))
            balance.setAvailableBalance(new BigDecimal(availBal));
        if (!StringUtils.isEmpty(lastDayBalance)) {
            balance.setLastDayAvlBalance(new BigDecimal(lastDayBalance));
        }

        try {
            // balDate must be exactly 14 digits, date plus HHmmss. An eight-digit date with no
            // time fails to parse and is rethrown with the received text.
            balance.setBalanceDateTime(LocalDateTime.parse(balDate, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("账户余额时间格式不正确。期待返回格式(yyyyMMddHHmmss)数据和实际返回数据[%1$s]不一致。",
                            "BalanceImpl_16", "ebg-aqap-banks-anz-dc", new Object[0]), balDate), e);

        }

        // The response always holds exactly one BalanceInfo.
        return new EBBankBalanceResponse(Lists.newArrayList(balance));
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
