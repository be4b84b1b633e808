/*
 * Queries the intraday balance of one account. pack builds a simulator XML request with a BALANCE
 * head and a single account entry. parse checks the header code, then the first list entry's
 * account, status and amounts, and turns them into one BalanceInfo. A failed code at either level,
 * a mismatched account, a missing list or an unreadable timestamp each raise a service exception.
 * Both methods use the request context charset for the XML.
 */
package kd.ebg.aqap.banks.scb.h2h.service.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.scb.h2h.service.SCBH2H_Packer;
import kd.ebg.aqap.banks.scb.h2h.service.SCBH2H_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 日间余额
 */
public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        // The head comes from the shared packer with business code BALANCE, the same value
        // getBizCode returns.
        Element simulator = JDomUtils.createRoot("simulator");
        // head
        Element head = SCBH2H_Packer.createHead(
                "BALANCE");
        JDomUtils.addChild(simulator, head);

        // body
        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        // reqCount is fixed at 1 because the list below carries exactly one account.
        JDomUtils.addChild(reqPara, "reqCount", "1");
        // When the request has no start date, today's date is used, formatted by
        // SCBH2H_Packer.formatDate.
        JDomUtils.addChild(reqPara,"balDate",SCBH2H_Packer.formatDate(Objects.isNull(bankBalanceRequest.getStartDate())?LocalDate.now():bankBalanceRequest.getStartDate()));
        Element list = JDomUtils.addChild(reqPara,"list");
        JDomUtils.addChild(list, "acntNo", bankBalanceRequest.getAcnt().getAccNo());
        JDomUtils.addChild(list, "acntNo", bankBalanceRequest.getAcnt().getAccNo());
        JDomUtils.addChild(list, "acntType", "");
        JDomUtils.addChild(list, "currency", bankBalanceRequest.getBankCurrency());
        JDomUtils.addChild(list, "acntCountry", bankBalanceRequest.getAcnt().getCountry());
        // The request is serialized with the context charset; parse reads the reply with the same
        // charset.
        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        BankResponse rsp = SCBH2H_Parser.parseHeader(root);
        // Header-level check, case-insensitive, so a lower-case "biz_success" also passes. Any
        // other code stops parsing before the body is read.
        if (!"BIZ_SUCCESS".equalsIgnoreCase(rsp.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败,%1$s,%2$s","TodayBalanceImpl_15",
                    "ebg-aqap-banks-scb-h2h", new Object[0]), rsp.getResponseCode(), rsp
                    .getResponseMessage()));
        }
        Element body = JDomUtils.getChildElementNotNull(root, "body");
        Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");
        // getChildren returns a raw list, hence the cast below. Only the first entry is used; any
        // further entries are ignored.
        List lists = rspPara.getChildren("list");
        if (null != lists && lists.size() >= 1) {
            Element list = (Element) lists.get(0);
            Element status = JDomUtils.getChildElementNotNull(list, "status");
            // Each NotNull getter throws with the localized field name when the element is absent,
            // so a reply without balance, aviBalance, balDate or lastDayBalance fails here.
            String ReturnCode = JDomUtils.getChildTextTrimNotNull(status, "code", ResManager.loadKDString("业务状态码","TodayBalanceImpl_2",
                    "ebg-aqap-banks-scb-h2h", new Object[0]));
            String ReturnMsg = JDomUtils.getChildTextTrim(status, "msg");

            String acNo = JDomUtils.getChildTextTrimNotNull(list, "acntNo", ResManager.loadKDString("帐号","TodayBalanceImpl_3",
                    "ebg-aqap-banks-scb-h2h", new Object[0]));
            String currency = JDomUtils.getChildTextTrimNotNull(list, "currency", ResManager.loadKDString("币种代码","TodayBalanceImpl_4",
                    "ebg-aqap-banks-scb-h2h", new Object[0]));
            String bal = JDomUtils.getChildTextTrimNotNull(list, "balance", ResManager.loadKDString("帐户余额","TodayBalanceImpl_5",
                    "ebg-aqap-banks-scb-h2h", new Object[0]));
            String availBal = JDomUtils.getChildTextTrimNotNull(list, "aviBalance", ResManager.loadKDString("可用余额","TodayBalanceImpl_6",
                    "ebg-aqap-banks-scb-h2h", new Object[0]));
            String balDate = JDomUtils.getChildTextTrimNotNull(list, "balDate", ResManager.loadKDString("余额日期","TodayBalanceImpl_7",
                    "ebg-aqap-banks-scb-h2h", new Object[0]));
            String lastDayBalance = JDomUtils.getChildTextTrimNotNull(list, "lastDayBalance", ResManager.loadKDString("上日余额","TodayBalanceImpl_8",
                    "ebg-aqap-banks-scb-h2h", new Object[0]));

            // The account is compared case-insensitively and is checked before the entry status,
            // so a mismatch is reported even when the status is also a failure.
            if (!(bankBalanceRequest.getAcnt().getAccNo()).equalsIgnoreCase(acNo)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败,返回账号%1$s和请求账号%2$s不一致.","TodayBalanceImpl_16",
                        "ebg-aqap-banks-scb-h2h", new Object[0]), acNo, bankBalanceRequest.getAcnt().getAccNo()));
            }

            // Entry-level status. It reuses the header's failure message but fills in the entry's
            // own code and message.
            if (!"BIZ_SUCCESS".equalsIgnoreCase(ReturnCode)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("余额查询失败,%1$s,%2$s","TodayBalanceImpl_15",
                        "ebg-aqap-banks-scb-h2h", new Object[0]), ReturnCode, ReturnMsg));
            }

            BalanceInfo balance = new BalanceInfo();
            balance.setBankCurrency(currency);
            balance.setBankAcnt(bankBalanceRequest.getAcnt());
            // The current balance must be numeric text; new BigDecimal throws
            // NumberFormatException on anything else, such as an empty value.
            balance.setCurrentBalance(new BigDecimal(bal));
            // The available and last-day balances must be present but may be empty. In that case
            // they are left unset instead of failing the conversion.
            if (!StringUtils.isEmpty(availBal)) {
                balance.setAvailableBalance(new BigDecimal(availBal));
            }
            if (!StringUtils.isEmpty(lastDayBalance)) {
                balance.setLastDayAvlBalance(new BigDecimal(lastDayBalance));
            }
            try{
                // Two timestamp layouts are accepted: first the dashed form with a space and
                // colons, then the compact 14-digit form; only if both fail is a service exception
                // raised.
                balance.setBalanceDateTime(LocalDateTime.parse(balDate, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }catch (Exception e){
                try{
                    balance.setBalanceDateTime(LocalDateTime.parse(balDate, DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                }catch (Exception e1){
                    // The exception from the second attempt is attached as the cause.
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("账户余额时间格式不正确。期待返回格式(yyyyMMddHHmmss)数据和实际返回数据[%s]不一致。","TodayBalanceImpl_17",
                            "ebg-aqap-banks-scb-h2h", new Object[0]),balDate),e1);
                }
            }
            // The response always holds exactly one BalanceInfo, for the requested account.
            return new EBBankBalanceResponse(Lists.newArrayList(balance));
        } else {
            // Reached when the reply has no list entry at all.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("余额查询失败 ,list节点为空","TodayBalanceImpl_1",
                    "ebg-aqap-banks-scb-h2h", new Object[0]));
        }
    }

    @Override
    public String getDeveloper() {
        return "Morgan";
    }

    @Override
    public String getBizCode() {
        // Must match the head's business code set in pack.
        return "BALANCE";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("余额查询","TodayBalanceImpl_14",
                "ebg-aqap-banks-scb-h2h", new Object[0]);
    }
}
