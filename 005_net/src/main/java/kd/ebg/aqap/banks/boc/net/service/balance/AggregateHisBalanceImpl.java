/*
 * Builds and reads the bank's b2e0051 XML messages that query historical balances of an aggregate
 * account over a date range. pack borrows a LoginAccess for the session token, writes account,
 * currency and datescope blocks plus a record count derived from the range, and releases the
 * access in a finally block. parse checks the root error and the outer status, then turns every
 * b2e0051-rs record into a BalanceInfo holding its bokendbal as the available balance. Both
 * messages go to the servlet path set in configFactory.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 归集户历史可用余额查询
 */
public class AggregateHisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {
    EBGLogger log = EBGLogger.getInstance().getLogger(AggregateHisBalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public String pack(BankBalanceRequest request) {
        // Both dates are needed here because they fill datescope and the record count; a missing
        // one fails before a login access is borrowed.
        Objects.requireNonNull(request.getStartDate(), ResManager.loadKDString("开始日期不能为空",
                "AggregateHisBalanceImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
        Objects.requireNonNull(request.getEndDate(), ResManager.loadKDString("截止日期不能为空",
                "AggregateHisBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));

        LoginAccess la = LoginAccessManager.searchLock();
        try {
            BankAcnt acnt = request.getAcnt();
            final String token = la.getToken();

            Element root = Packer.getHeader(token, "b2e0051");

            Element trn = JDomUtils.addChild(root, "trn-b2e0051-rq");
            Element rq = JDomUtils.addChild(trn, "b2e0051-rq");

            Element account = JDomUtils.addChild(rq, "account");
            JDomUtils.addChild(account, "ibknum",acnt.getCnaps());
            JDomUtils.addChild(account, "actacn",acnt.getAccNo());
            JDomUtils.addChild(account, "actcur",acnt.getCurrency());
            // curflag is written as an empty element, as is begnum below.
            JDomUtils.addChild(account, "curflag");

            Element datescope = JDomUtils.addChild(rq, "datescope");
            // BASIC_ISO_DATE writes each date as eight digits, yyyyMMdd, with no separators.
            JDomUtils.addChild(datescope, "from", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            JDomUtils.addChild(datescope, "to", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));

            // 查询天数，多于一天时作为记录数，不足两位补0
            long count = 1 + request.getStartDate().until(request.getEndDate(), ChronoUnit.DAYS);
            String rec = "";
            if (count > 1) {
                // Counts 2 to 9 are padded to two digits; counts of 10 or more are sent as they
                // are, so 100 or more yields three digits.
                if (count < 10) {
                    rec = "0" + count;
                } else {
                    rec = count + "";
                }
            }

            JDomUtils.addChild(rq, "begnum");
            JDomUtils.addChild(rq, "recnum", rec);
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                // Release failures are swallowed so they cannot mask the packed string or an
                // earlier exception.
                la.unavailableRelease();
            } catch (Exception e) {
                //nothing
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        log.info("历史可用余额查询返回报文{}",responseStr);
        //处理根节点错误
        Parser.parserB2eError(root);

        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0051-rs");
        //检查 trn 节点的 status 的 rspcod 是否为 B001,若不是，抛出包含错误码和错误信息的异常。
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        // The outer code is passed to checkTokenValid before the B001 test, so the token is
        // checked on failed responses too.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // Case is ignored, and code and message are concatenated without a separator in the error
        // text.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询历史余额失败:%s",
                    "AggregateHisBalanceImpl_5", "ebg-aqap-banks-boc-net", new Object[0]), rspcod + rspmsg));
        }

        //若成功，分别处理申请获取的信息。

        List<Element> childen = trn.getChildren("b2e0051-rs");

        List<BalanceInfo> hisBalanceList = new ArrayList<>(16);

        // Every b2e0051-rs child is read in document order; with none, an empty balance list is
        // returned without error.
        for (Element child : childen) {
            // No per-record status is read; each record must contain a balance node, since
            // getChild's result is used directly.
            Element balance = child.getChild("balance");
            String bokendbal = balance.getChildTextTrim("bokendbal");
            log.info("取到的可用余额为{}",bokendbal);
            // One empty bokendbal aborts the whole parse and discards records already collected; a
            // non-numeric value throws NumberFormatException from BigDecimal.
            if (StringUtils.isEmpty(bokendbal)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("返回的历史可用余额字段为空，查询失败",
                        "AggregateHisBalanceImpl_3", "ebg-aqap-banks-boc-net", new Object[0]));
            }
            else {
                // Only the available balance is filled and no date is set on the entry, so callers
                // get the balances in response order only.
                BalanceInfo info = new BalanceInfo();
                info.setAvailableBalance(new BigDecimal(bokendbal));
                hisBalanceList.add(info);
            }
        }
        return new EBBankBalanceResponse(hisBalanceList);
    }

    public LocalDate limitDate() {
        return null;
    }

    @Override
    public String getDeveloper() {
        return "devA";
    }

    @Override
    public String getBizCode() {
        return "b2e0051";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("归集户历史可用余额查询", "AggregateHisBalanceImpl_4",
                "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
