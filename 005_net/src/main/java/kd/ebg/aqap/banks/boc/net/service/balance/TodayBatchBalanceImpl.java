/*
 * Queries today's balances for several accounts in one b2e0005 request. match accepts a request
 * only when batch querying is enabled and the start date is today. pack writes one request block
 * per account, and parse turns each reply entry into a BalanceInfo, recording a failed account as
 * an error on its own entry. Aggregator accounts get their available balance from
 * AggregateBalanceImpl. Yesterday's available balances come from HisBatchBalanceImpl and are
 * matched to today's entries by account number.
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
import kd.ebg.aqap.business.balance.atomic.ITodayBatchBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayBatchBalanceImpl
        extends AbstractBalanceImpl
        implements ITodayBatchBalance {

    EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBatchBalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // The cash-pool check reads the header's account and the fixed-account check reads the
        // request's account. Batch querying must also be enabled in the bank business
        // configuration.
        boolean flag = !CashPoolHelper.isCashPoolAcnt(request.getHeader().getAcnt().getAccNo()) && !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
        flag &= BankBusinessConfig.isBatchBalanceQuery();
        // A null start date returns false even when every other check passes. A start date of
        // yesterday also returns false, so only today's date matches.
        if (request.getStartDate() != null && flag) {
            return LocalDate.now().equals(request.getStartDate());
        }
        return false;
    }

    @Override
    public String pack(BankBalanceRequest request) {
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        // The login access is released in finally. A release failure is logged, not thrown, so it
        // cannot replace the XML being returned.
        LoginAccess la = LoginAccessManager.searchLock();
        try {

            String token = la.getToken();

            //1.2.交易报文头
            Element root = Packer.getHeader(token, "b2e0005");
            //1.3.交易报文体
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0005-rq");
            // Blocks are written in account-list order. That order matters because parse pairs
            // reply entries with request accounts by position.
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
                logger.error("批量当日余额接口查询打包异常", e);
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Parser.parserB2eError(root);
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0005-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // Unlike the single-account version, this comparison is case-sensitive. A failure here
        // stops the whole batch.
        if (!"B001".equals(rspcod)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询余额失败:%s", "TodayBatchBalanceImpl_2", "ebg-aqap-banks-boc-net", new Object[0]), rspcod + rspmsg));
        }

        // 解析b2e0005返回报文
        List<Element> elements = trn.getChildren("b2e0005-rs");
        // The list starts with 16 slots, which is above the limit of 15 accounts.
        List<BalanceInfo> balances = new ArrayList<>(16);
        // 聚合账户处理
        AggregateBalanceImpl impl = new AggregateBalanceImpl();
        // request1 and its header are created once and reused. The header's account is replaced
        // before each aggregate query.
        BankBalanceRequest request1 = new BankBalanceRequest();
        BankHeader head = new BankHeader();
        request1.setHeader(head);
        // 全量账户
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        // index pairs the nth reply entry with the nth request account, which assumes the bank
        // replies in request order. When the reply has more entries than the request list, the
        // aggregator check is skipped for the extra entries.
        int index = 0;
        for (Element rs : elements) {
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");

            Element account = rs.getChild("account");

            String actacn = account.getChildTextTrim("actacn");
            logger.info("解析到中行返回的'账号'为" + actacn);
            BalanceInfo balanceInfo = new BalanceInfo();
            BankAcnt bankAcnt = new BankAcnt();
            bankAcnt.setAccNo(actacn);

            balanceInfo.setBankAcnt(bankAcnt);
            balanceInfo.setBankCurrency(request.getBankCurrency());
            balanceInfo.setBalanceDateTime(LocalDateTime.now());

            // A failed account is recorded on its own entry instead of throwing, so the other
            // accounts still return. That entry keeps its account number, currency and time but
            // has no balances.
            if (!"B001".equals(another_rspcod)) {
                balanceInfo.setError(String.format(ResManager.loadKDString("查询余额失败:%s", "TodayBatchBalanceImpl_2", "ebg-aqap-banks-boc-net", new Object[0]), another_rspcod + another_rspmsg));
            } else {
                String acntname = account.getChildTextTrim("actname");
                logger.info("解析到中行返回的'账户名称'为" + acntname);

                Element balance = rs.getChild("balance");

                String bokbal = balance.getChildTextTrim("bokbal");/*当前余额*/
                logger.info("解析到中行返回的'当前余额'为" + bokbal + "元");

                String avabal = balance.getChildTextTrim("avabal");/*可用余额*/
                //聚合账户处理
                if (index < bankAcntList.size() && BankBusinessConfig.isAggregatorsAcnt(bankAcntList.get(index).getAccNo())) {
                    head.setAcnt(bankAcntList.get(index));
                    EBBankBalanceResponse ebBankBalanceResponse = impl.doBiz(request1);
                    avabal = ebBankBalanceResponse.getBalances().get(0).getAvailableBalance().toPlainString();
                }
                logger.info("解析到中行返回的'可用余额'为" + avabal + "元");

                String baldat = rs.getChildTextTrim("baldat");/*余额日期*/
                logger.info("解析到中行返回的'余额日期'为" + baldat + "");

                // An empty bokbal or avabal leaves that field unset rather than zero.
                if (!StringUtils.isEmpty(bokbal)) {
                    balanceInfo.setCurrentBalance(new BigDecimal(bokbal));
                }
                if (!StringUtils.isEmpty(avabal)) {
                    balanceInfo.setAvailableBalance(new BigDecimal(avabal));
                }
            }
            balances.add(balanceInfo);
            index++;
        }

        /*********************************** 设置上日可用余额 begin实现: 批量查询当日余额时查询上日余额 *****************************************/
        List<BalanceInfo> lastDayBalanceList = getBatchLastDayBalance(request);
        // null means either no history rows or a failed query. In both cases the last-day balance
        // stays unset.
        if (lastDayBalanceList != null) {
            for (int i = 0; i < lastDayBalanceList.size(); i++) {
                for (int j = 0; j < balances.size(); j++) {
                    // Entries are matched by account number, and break keeps only the first match.
                    // With 3 history rows and 3 entries, at most 9 comparisons are made, and an
                    // entry with no match keeps no last-day balance.
                    if (lastDayBalanceList.get(i).getBankAcnt().getAccNo().equals(balances.get(j).getBankAcnt().getAccNo())) {
                        balances.get(j).setLastDayAvlBalance(lastDayBalanceList.get(i).getAvailableBalance());
                        logger.info("上日余额匹配成功，账号：" + lastDayBalanceList.get(i).getBankAcnt().getAccNo());
                        break;
                    }
                }
            }
        }
        /*********************************** 设置上日可用余额 end *****************************************/
        return new EBBankBalanceResponse(balances);
    }

    /**
     * 批量查询当日余额时查询上日余额
     *
     * @param rqst
     * @return
     */
    private List<BalanceInfo> getBatchLastDayBalance(BankBalanceRequest rqst) {
        try {
            LocalDate yesterday = LocalDate.now().minusDays(1);

            // These setters change the caller's request, so after parse returns its start and end
            // dates are yesterday.
            rqst.setStartDate(yesterday);
            rqst.setEndDate(yesterday);
            EBBankBalanceResponse hisBalance = new HisBatchBalanceImpl().batchBalance(rqst);
            List<BalanceInfo> balanceInfos = hisBalance.getBalances();
            // An empty result returns null, the same as a failed query, so callers cannot tell the
            // two apart.
            if (null == balanceInfos || balanceInfos.size() <= 0) {
                return null;
            }
            return balanceInfos;

        } catch (Exception e) {
            logger.error("查询中行上日余额出错.", e);
        }
        return null;
    }

    @Override
    public EBBankBalanceResponse batchBalance(BankBalanceRequest request) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<BalanceInfo>(16);
        try {
            // The balances from doBiz are copied into a new list. An EBServiceException is wrapped
            // in a new one.
            EBBankBalanceResponse response = this.doBiz(request);
            balanceInfos.addAll(response.getBalances());
        } catch (EBServiceException e) {
            throw new EBServiceException(e);
        }
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    /**
     * 最多15个
     *
     * @return
     */
    @Override
    public int limit() {
        // The maximum number of accounts one b2e0005 batch request may carry.
        return 15;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("b2e0005当日余额查询", "TodayBatchBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
