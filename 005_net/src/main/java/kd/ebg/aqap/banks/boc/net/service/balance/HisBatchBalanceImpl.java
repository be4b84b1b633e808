/*
 * Batch form of the b2e0012 historical balance query, chosen only when a system setting enables
 * batch queries and the end date is before today. pack writes one b2e0012-rq per account with the
 * shared date range, using a token read while a LoginAccess is held. parse checks the overall
 * status, then builds one BalanceInfo per successful record in the requested currency with a
 * usable date. For aggregator accounts the available balance is taken by position from an
 * AggregateHisBalanceImpl query. batchBalance runs the inherited doBiz and copies its balances
 * into a new response.
 */
package kd.ebg.aqap.banks.boc.net.service.balance;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.service.CashPoolHelper;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBatchBalance;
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
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HisBatchBalanceImpl extends AbstractBalanceImpl implements IHisBatchBalance {
    EBGLogger logger = EBGLogger.getInstance().getLogger(HisBatchBalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        // Same account filter as the single query: a cash-pool header account or a fixed request
        // account declines the request.
        boolean flag = !CashPoolHelper.isCashPoolAcnt(request.getHeader().getAcnt().getAccNo()) && !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
        // The batch path also needs BankBusinessConfig.isBatchBalanceQuery to be on; otherwise
        // flag is false and the method returns false.
        flag &= BankBusinessConfig.isBatchBalanceQuery(); // 系统参数配置
        // Strictly before today: an end date of yesterday passes, today or a later date fails, and
        // a null end date always returns false.
        if (request.getEndDate() != null && flag) {
            // 批量历史余额仅支持查询昨日及更之前，不可查当日的余额
            return LocalDate.now().isAfter(request.getEndDate());
        }
        return false;
    }

    @Override
    public String pack(BankBalanceRequest request) {
        Objects.requireNonNull(request.getStartDate(), ResManager.loadKDString("开始日期不能为空", "HisBatchBalanceImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
        // These null checks run before the lock is taken, so a missing date never holds the
        // LoginAccess.
        Objects.requireNonNull(request.getEndDate(), ResManager.loadKDString("截止日期不能为空", "HisBatchBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        LoginAccess la = LoginAccessManager.searchLock(); // 加锁
        try {
            String token = la.getToken();
            Element root = Packer.getHeader(token, "b2e0012");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0012-rq");
            // Each account gets its own b2e0012-rq with identical from/to dates in yyyyMMdd form,
            // in the order of the request's account list.
            for (BankAcnt acnt : bankAcntList) {
                Element rq = JDomUtils.addChild(trn, "b2e0012-rq");
                Element account = JDomUtils.addChild(rq, "account");
                JDomUtils.addChild(account, "ibknum", acnt.getCnaps());
                JDomUtils.addChild(account, "actacn", acnt.getAccNo());
                Element datescope = JDomUtils.addChild(rq, "datescope");
                JDomUtils.addChild(datescope, "from", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
                JDomUtils.addChild(datescope, "to", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
                // A release failure is logged here but still not rethrown.
                logger.error("批量历史余额接口查询打包异常", e);
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        Parser.parserB2eError(root);
        // 交易信息段
        Element trans = root.getChild("trans");
        // b2e0012的返回信息
        Element trn = trans.getChild("trn-b2e0012-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        // 判断非法tokencode
        LoginAccessManager.searchLock().checkTokenValid(rspcod);
        // Exact, case-sensitive match on B001, unlike the case-insensitive check in
        // HisBalanceImpl; any other code aborts the whole batch.
        if(!"B001".equals(rspcod)){
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("查询历史余额失败:%s", "HisBatchBalanceImpl_4", "ebg-aqap-banks-boc-net", new Object[0]), rspcod + rspmsg));
        }

        //归集户的历史余额查询走归集户的查询逻辑
        AggregateHisBalanceImpl impl = new AggregateHisBalanceImpl();
        EBBankBalanceResponse avail = new EBBankBalanceResponse();
        boolean isAggregator = BankBusinessConfig.isAggregatorsAcnt(request.getAcnt().getAccNo());
        if (isAggregator) {
            logger.info("调用归集户历史余额查询接口");
            // The aggregate query is made once per parse, after the top-level status check, and
            // its list is indexed by record position below.
            avail = impl.doBiz(request);
        }
        // For non-aggregator accounts this reads the balances of an empty response, which are
        // never indexed.
        List<BalanceInfo> use = avail.getBalances();
        int i = 0;
        List<BalanceInfo> hisBalanceList = new ArrayList<>(16);

        List rsList = trn.getChildren("b2e0012-rs");
        Iterator iterator = rsList.iterator();
        // Records with a non-B001 status are skipped but still advance i, so the aggregate list
        // stays matched to the records in order.
        while (iterator.hasNext()) {
            Element rs = (Element) iterator.next();
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            // Only logged and skipped, so one failed account does not lose the others in the
            // batch.
            if(!"B001".equals(another_rspcod)){
                logger.error("查询历史余额失败:" + another_rspcod + another_rspmsg);
                i++;
                continue;
            }

            Element account = rs.getChild("account");
            String actacn = account.getChildTextTrim("actacn");
            logger.info("解析到中行返回的'账号'为" + actacn);
            String curcde = account.getChildTextTrim("curcde");
            logger.info("解析到中行返回的'余额币别'为" + curcde);
            Element balance = rs.getChild("balance");
            String bokbal = balance.getChildTextTrim("bokbal");
            logger.info("解析到中行返回的'本日期初余额'为" + bokbal + "元");
            String avabal = balance.getChildTextTrim("avabal");
            String avai = "";
            if (isAggregator) {
                logger.info("第{}次获得到的可用余额为：{}", i, use.get(i).getAvailableBalance().toPlainString());
                // If the aggregate query returned fewer entries than there are records, this get
                // throws IndexOutOfBoundsException and the whole parse fails.
                avai = use.get(i).getAvailableBalance().toPlainString();
            }
            // Advanced before the currency and date checks, so records dropped by them still use
            // up their aggregate entry.
            i++;
            logger.info("解析到中行返回的'本日期末余额'为" + avabal + "元");
            String baldat = rs.getChildTextTrim("baldat");
            logger.info("解析到中行返回的'余额日期'为" + baldat + "");
            BalanceInfo balanceInfo = new BalanceInfo();
            // A missing or non-numeric bokbal or avabal makes new BigDecimal throw, failing the
            // whole batch rather than skipping that record.
            balanceInfo.setLastDayAvlBalance(new BigDecimal(bokbal));  // 昨日可用余额 即bokbal
            balanceInfo.setCurrentBalance(new BigDecimal(avabal));
            if (isAggregator) {
                balanceInfo.setAvailableBalance(new BigDecimal(avai));
            } else {
                balanceInfo.setAvailableBalance(new BigDecimal(avabal));

            }

            BankAcnt bankAcnt = new BankAcnt();
            balanceInfo.setBankAcnt(bankAcnt);
            // Case-sensitive currency comparison; a null request currency throws
            // NullPointerException here.
            if(!request.getCurrency().equals(curcde)){
                // 返回币别与查询币别不一致，过滤掉
                logger.info("银行返回历史余额币别" + curcde + "与查询币别" + request.getCurrency() + "不一致，忽略该条记录");
                continue;
            }
            balanceInfo.setBankCurrency(request.getBankCurrency());
            // An empty or unparsable baldat drops the record after logging instead of failing the
            // batch.
            if (!StrUtil.isEmpty(baldat)) {
                try {
                    // 用银行返回余额日期补充23:59:59
                    balanceInfo.setBalanceDateTime(LocalDateTime.parse(baldat + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                } catch (Exception e) {
                    logger.error("银行返回历史余额日期" + baldat + "与预期格式不一致", e);
                    continue;
                }

            } else {
                logger.error("银行返回的历史余额日期为空.");
                continue;
            }
            // Set only for records that pass every check, so each returned BalanceInfo carries the
            // bank-reported actacn.
            bankAcnt.setAccNo(actacn);
            hisBalanceList.add(balanceInfo);
        }

        return new EBBankBalanceResponse(hisBalanceList);
    }

    /**
     * 批量链接方法接口
     *
     * @param bankBalanceRequest 银行余额请求数据模型
     * @return EBBankBalanceResponse
     */
    @Override
    public EBBankBalanceResponse batchBalance(BankBalanceRequest bankBalanceRequest) {
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        try {

            // doBiz comes from AbstractBalanceImpl; its balances are copied into a new list, and a
            // service exception is rewrapped in a new EBServiceException.
            EBBankBalanceResponse response = this.doBiz(bankBalanceRequest);
            balanceInfos.addAll(response.getBalances());
        } catch (EBServiceException e) {
            throw new EBServiceException(e);
        }

        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    @Override
    public int limit() {
        return 15;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "b2e0012";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("b2e0012历史余额查询", "HisBatchBalanceImpl_3", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
