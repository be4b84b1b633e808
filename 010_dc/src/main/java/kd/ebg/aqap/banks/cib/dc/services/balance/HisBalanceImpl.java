/*
 * Queries daily historical balances for current accounts over the request's date range. pack
 * refuses accounts configured as fixed and builds a HISBALQUERYTRNRQ request under the shared
 * sign-on header. parse checks the optional sign-on status and the business status, verifies the
 * returned account, and turns each DETAIL into one BalanceInfo. Unlike BalanceImpl there is no
 * paging, so one request yields every day the reply returns.
 */
package kd.ebg.aqap.banks.cib.dc.services.balance;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Description: 兴业银行当前仅支持查询活期账户
 */
public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    @Override
    public String pack(BankBalanceRequest request) {

        // Fixed accounts are rejected before anything is built, using the same account-type
        // setting that BalanceImpl reads.
        if ("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo()))) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("定期户余额不支持查询历史余额",
                    "HisBalanceImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]));
        }

        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element in = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element st = JDomUtils.addChild(in, "HISBALQUERYTRNRQ");
        String packageID = RequestContextUtils.getRequestContext().getBankRequestSeq();
        // TRNUID carries the request sequence from the context, as in the other balance queries.
        JDomUtils.addChild(st, "TRNUID", packageID);
        Element rd = JDomUtils.addChild(st, "HISBALQUERYRQ");
        Element ad = JDomUtils.addChild(rd, "HISBALQUERYINFO");
        JDomUtils.addChild(ad, "ACCTID", request.getAcnt().getAccNo());
        // Both ends of the range are sent as yyyy-MM-dd, formatted from the request's date values.
        JDomUtils.addChild(ad, "DTSTART", request.getStartDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
        JDomUtils.addChild(ad, "DTEND", request.getEndDate().format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));

        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(cms, encoding);
    }


    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {

        Element root = CIB_DC_Parser.parseString2Root(responseStr);

        // The sign-on block is checked only if the reply has it, and its CODE must trim to exactly
        // 0.
        Element SIGNONMSGSRSV1 = root.getChild("SIGNONMSGSRSV1");
        if (SIGNONMSGSRSV1 != null) {
            String CODE = SIGNONMSGSRSV1.getChild("SONRS").getChild("STATUS").getChildText("CODE");
            String MESSAGE = SIGNONMSGSRSV1.getChild("SONRS").getChild("STATUS").getChildText("MESSAGE");
            if (!"0".equals(CODE.trim())) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("登录响应状态异常：%1$s（期望值：0），状态信息：%2$s",
                        "HisBalanceImpl_8", "ebg-aqap-banks-cib-dc", new Object[0]), CODE, MESSAGE));
            }
        }

        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");
        Element eb = eb1.getChild("HISBALQUERYTRNRS");
        Element status = eb.getChild("STATUS");
        String iRetCode = status.getChildTextTrim("CODE");
        String msg = status.getChildTextTrim("MESSAGE");
        List<BalanceInfo> result = new ArrayList<>(16);
        // Any status other than 0 throws with the bank's code and message, so the result list is
        // filled only after this check passes.
        if (!"0".equals(iRetCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回状态码：%1$s（期望值：0），状态信息：%2$s",
                    "HisBalanceImpl_9", "ebg-aqap-banks-cib-dc", new Object[0]), iRetCode, msg));
        }
        Element rs = eb.getChild("HISBALQUERYRS");
        Element info = JDomUtils.getChildElement(rs, "HISBALQUERYINFO");
        String accNo = JDomUtils.getChildText(info, "ACCTID");
        BankAcnt acnt = request.getAcnt();
        // The returned ACCTID must equal the request's account number exactly, case included, or
        // the call fails with both numbers in the message.
        if (!acnt.getAccNo().equals(accNo)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回账号[%1$s]与请求账号[%2$s]不一致",
                    "HisBalanceImpl_10", "ebg-aqap-banks-cib-dc", new Object[0]), accNo, acnt.getAccNo()));
        }
        Element details = JDomUtils.getChildElement(info, "DETAILS");
        List<Element> detailList = details.getChildren("DETAIL");
        // Each DETAIL becomes its own BalanceInfo in reply order, so an empty DETAILS list gives
        // an empty response.
        for (Element detail : detailList) {
            String hisBalanceStr = JDomUtils.getChildText(detail, "HISBALANCE");
            String dateStr = JDomUtils.getChildText(detail, "DTFLOW");
            BalanceInfo balance = new BalanceInfo();
            balance.setBankAcnt(acnt);
            // The currency is taken from the request, not from the reply.
            balance.setBankCurrency(request.getBankCurrency());
            // DTFLOW is expected as a yyyy-MM-dd day, and appending 235959 stamps the balance at
            // 23:59:59 of that day; a DTFLOW in any other shape fails to parse.
            balance.setBalanceDateTime(LocalDateTime.parse(dateStr + "235959", DateTimeFormatter.ofPattern("yyyy-MM-ddHHmmss")));
            // HISBALANCE must be a plain decimal string, and it becomes the current balance for
            // that day.
            balance.setCurrentBalance(new BigDecimal(hisBalanceStr));
            result.add(balance);
        }

        return new EBBankBalanceResponse(result);
    }


    @Override
    public LocalDate limitDate() {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "vendor";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额", "HisBalanceImpl_7",
                "ebg-aqap-banks-cib-dc", new Object[0]);
    }
}
