/*
 * Queries one account's current-day balance from the bank with the b2e0005 transaction. pack
 * builds the request XML using a token from the shared login access, and parse checks the reply's
 * outer and per-account status before reading the book and available balances. For aggregator
 * accounts, parse runs a second query through AggregateBalanceImpl, and its figures replace the
 * bank's. Yesterday's available balance is added by a separate history query through
 * HisBalanceImpl; if that query fails, today's result is still returned.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.service.CashPoolHelper;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.apache.commons.lang3.StringUtils;
import org.jdom.Element;

public class TodayBalanceImpl
        extends AbstractBalanceImpl
        implements IBalance {


    EBGLogger log = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);

    /**
     * Both b2e0005 implementations send their request to this servlet path.
     */
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // The cash-pool check reads the header's account and the fixed-account check reads the
        // request's account, so the two checks can apply to different objects.
        return !CashPoolHelper.isCashPoolAcnt(request.getHeader().getAcnt().getAccNo()) && !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
    }

    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<BalanceInfo>(1);
        try {
            // The balances from doBiz are copied into a new list. An EBServiceException is wrapped
            // in a new one, and any other exception passes through unchanged.
            EBBankBalanceResponse response = this.doBiz(request);
            balanceInfos.addAll(response.getBalances());
        } catch (EBServiceException e) {
            throw new EBServiceException(e);
        }
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    @Override
    public String pack(BankBalanceRequest request) {
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        // The token comes from the shared login access. The finally block releases it even when
        // building the XML fails, and it ignores release errors so they cannot hide the returned
        // XML or the original exception.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();
            Element root = Packer.getHeader(token, "b2e0005");
            Element trans = JDomUtils.addChild(root, "trans");

            Element trn = JDomUtils.addChild(trans, "trn-b2e0005-rq");
            // Each account adds one b2e0005-rq block, so two accounts produce two blocks under the
            // same trn element. An empty list produces a trn element with no requests.
            for (BankAcnt acnt : bankAcntList) {
                Element rq = JDomUtils.addChild(trn, "b2e0005-rq");

                Element account = JDomUtils.addChild(rq, "account");
                JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
                JDomUtils.addChild(account, "actacn", acnt.getAccNo());
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        BankAcnt acnt = request.getHeader().getAcnt();
        if (CashPoolHelper.isCashPoolAcnt(acnt.getAccNo())) {

        }

        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");

        Element trn = trans.getChild("trn-b2e0005-rs");

        Element status = trn.getChild("status");

        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The raw code goes to the token check before the B001 test, so an expired-token reply
        // reaches the login manager even though this method then throws.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // This is the transaction-level status, compared without regard to case. The error text is
        // the code joined directly to the message.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询余额失败:%s", "TodayBalanceImpl_2", "ebg-aqap-banks-boc-net", new Object[0]), rspcod + rspmsg));
        }

        // getChild returns only the first b2e0005-rs, so this path reads a single account's result
        // even if the request listed several.
        Element rs = trn.getChild("b2e0005-rs");

        Element another_status = rs.getChild("status");

        String another_rspcod = another_status.getChildTextTrim("rspcod");
        String another_rspmsg = another_status.getChildTextTrim("rspmsg");

        // This is the per-account status. A failure here throws just like a failure of the outer
        // status.
        if (!"B001".equalsIgnoreCase(another_rspcod)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询余额失败:%s", "TodayBalanceImpl_2", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod + another_rspmsg));
        }

        Element account = rs.getChild("account");

        String actacn = account.getChildTextTrim("actacn");
        log.info("解析到中行返回的'账号'为" + actacn);
        String acntname = account.getChildTextTrim("actname");
        log.info("解析到中行返回的'账户名称'为" + acntname);

        Element balance = rs.getChild("balance");

        String bokbal = balance.getChildTextTrim("bokbal");/*当前余额*/
        // A blank avabal becomes "0.00". bokbal is used exactly as returned, so it must be numeric
        // text when it reaches the BigDecimal constructor.
        String avabal = StringUtils.defaultIfBlank(balance.getChildTextTrim("avabal"), "0.00");/*可用余额*/
        //聚合账户
        if (BankBusinessConfig.isAggregatorsAcnt(acnt.getAccNo())) {
            // This second query reuses the same request. Its first entry replaces both balances,
            // so the values logged below are the aggregate figures, not the bank's.
            AggregateBalanceImpl impl = new AggregateBalanceImpl();
            EBBankBalanceResponse ebBankBalanceResponse = impl.doBiz(request);
            avabal = ebBankBalanceResponse.getBalances().get(0).getAvailableBalance().toPlainString();
            bokbal = ebBankBalanceResponse.getBalances().get(0).getCurrentBalance().toPlainString();
        }

        log.info("解析到中行返回的'当前余额'为" + bokbal + "元");
        log.info("解析到中行返回的'可用余额'为" + avabal + "元");

        // baldat is only logged. The balance time stored in the result is the current system time.
        String baldat = rs.getChildTextTrim("baldat");/*余额日期*/
        log.info("解析到中行返回的'余额日期'为" + baldat + "");

        List<BalanceInfo> balances = new ArrayList<>(1);
        BalanceInfo balanceInfo = new BalanceInfo();
        balances.add(balanceInfo);

        balanceInfo.setCurrentBalance(new BigDecimal(bokbal));
        balanceInfo.setAvailableBalance(new BigDecimal(avabal));
        // The result's account is a new object that carries only the account number returned by
        // the bank.
        BankAcnt bankAcnt = new BankAcnt();
        balanceInfo.setBankAcnt(bankAcnt);
        balanceInfo.setBankCurrency(request.getBankCurrency());
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        bankAcnt.setAccNo(actacn);
        try {
            // getLastDayBalance catches everything itself, so this zero fallback seldom applies.
            // When there is no history row, the last-day balance is set to null instead.
            BalanceInfo lastDayBalance = getLastDayBalance(request);
            balanceInfo.setLastDayAvlBalance(lastDayBalance.getAvailableBalance());
        } catch (Exception e) {
            balanceInfo.setLastDayAvlBalance(BigDecimal.valueOf(0.0));
        }
        return new EBBankBalanceResponse(balances);
    }

    /**
     * 兼容中行上日可用余额
     *
     * @param rqst
     * @return
     */
    private BalanceInfo getLastDayBalance(BankBalanceRequest rqst) {
        BalanceInfo lastDayBalance = new BalanceInfo();
        try {
            // Yesterday is based on the system clock. The history request copies the account list,
            // currency, extra data and header, and it leaves the caller's request unchanged.
            LocalDate yesterday = LocalDate.now().minusDays(1);

            BankBalanceRequest bankHisBalanceRequest = new BankBalanceRequest();
            bankHisBalanceRequest.setBankAcntList(rqst.getBankAcntList());
            bankHisBalanceRequest.setCurrency(rqst.getCurrency());
            bankHisBalanceRequest.setStartDate(yesterday);
            bankHisBalanceRequest.setEndDate(yesterday);
            bankHisBalanceRequest.setExtData(rqst.getExtData());
            bankHisBalanceRequest.setHeader(rqst.getHeader());

            EBBankBalanceResponse hisBalance = new HisBalanceImpl().hisBalance(bankHisBalanceRequest);
            List<BalanceInfo> balances = hisBalance.getBalances();
            if (null != balances && balances.size() > 0) {
                // Only the first history entry's available balance is used.
                lastDayBalance.setAvailableBalance(balances.get(0).getAvailableBalance());
                log.info("中行上日余额:" + balances.get(0).getAvailableBalance());
            }
        } catch (Throwable t) {
            log.info("查询中行上日余额出错.", t);
        }
        return lastDayBalance;
    }


    @Override
    public String getDeveloper() {
        return "sam chen";
    }

    @Override
    public String getBizCode() {
        // This matches the transaction code written into the header in pack.
        return "b2e0005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("今日余额", "TodayBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]);
    }

}
