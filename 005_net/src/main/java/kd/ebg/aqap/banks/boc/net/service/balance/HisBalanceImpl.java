/*
 * Builds and reads the b2e0012 historical balance exchange for one or more accounts. pack writes
 * one b2e0012-rq per account, all with the request's start and end dates, using a token read while
 * a LoginAccess is held and released in finally. parse checks the overall status and then turns
 * each successful b2e0012-rs record into a BalanceInfo, dropping records with a failed status,
 * another currency or an empty or unparsable date. For aggregator accounts the available balance
 * comes from a separate AggregateHisBalanceImpl query and is paired with records by position.
 * hisBalance runs the inherited doBiz and returns its balances in a new response.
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
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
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

public class HisBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    EBGLogger log = EBGLogger.getInstance().getLogger(HisBalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/B2EC/E2BServlet");
    }

    /**
     * @param request
     * @return boolean
     * @title match
     * @description 判断是否支持历史余额查询
     **/
    @Override
    public boolean match(BankBalanceRequest request) {
        // Both conditions must hold: a cash-pool header account or a fixed request account makes
        // this implementation decline the request.
        return !CashPoolHelper.isCashPoolAcnt(request.getHeader().getAcnt().getAccNo())
                && !BankPropertyConfig.isFixedAcnt(request.getAcnt().getAccNo());
    }

    @Override
    public String pack(BankBalanceRequest request) {
        // Every account's datescope uses both dates, so a null start or end date throws
        // NullPointerException with the localized message before any lock is taken.
        Objects.requireNonNull(request.getStartDate(), ResManager.loadKDString("开始日期不能为空", "HisBalanceImpl_0", "ebg-aqap-banks-boc-net", new Object[0]));
        Objects.requireNonNull(request.getEndDate(), ResManager.loadKDString("截止日期不能为空", "HisBalanceImpl_1", "ebg-aqap-banks-boc-net", new Object[0]));
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        // The token must be read while this LoginAccess is held; the finally block releases it
        // even when building the XML throws.
        LoginAccess la = LoginAccessManager.searchLock(); // 加锁
        try {
            String token = la.getToken();
            Element root = Packer.getHeader(token, "b2e0012");
            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0012-rq");
            // BASIC_ISO_DATE writes the dates as yyyyMMdd; an empty account list yields a
            // trn-b2e0012-rq with no children.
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
                // A failure while releasing is swallowed, so it never replaces the returned XML or
                // an exception already in flight.
                la.unavailableRelease();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        // The top-level error check runs before trans is read; if trans or trn-b2e0012-rs is
        // absent, getChild returns null and the next dereference throws NullPointerException.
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
        // The token check sees the transaction-level rspcod before the success test; any code
        // other than B001, compared ignoring case, aborts the whole query with code and message
        // joined in one text.
        if (!"B001".equalsIgnoreCase(rspcod)) {
            // 单笔只抛异常
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("查询历史余额失败:%s", "HisBalanceImpl_4", "ebg-aqap-banks-boc-net", new Object[0]), rspcod + rspmsg));
        }
        List<BalanceInfo> hisBalanceList = new ArrayList<>(16);
        List rsList = trn.getChildren("b2e0012-rs");
        Iterator iterator = rsList.iterator();
        //归集户的历史余额查询走归集户的查询逻辑
        AggregateHisBalanceImpl impl = new AggregateHisBalanceImpl();
        EBBankBalanceResponse avail = new EBBankBalanceResponse();
        boolean isAggregator = BankBusinessConfig.isAggregatorsAcnt(request.getAcnt().getAccNo());
        int i = 0;
        List<BalanceInfo> use = new ArrayList<>(1);
        if (isAggregator) {
            log.info("单批次调用归集户历史余额查询接口");
            // A second bank call is made here, only for aggregator accounts, and its balances are
            // consumed by position in the loop.
            avail = impl.doBiz(request);
            use = avail.getBalances();
        }
        // The index i walks the aggregate balances in step with every record, including those that
        // fail their own status check, so both lists must share the same order and length; a
        // shorter aggregate list throws IndexOutOfBoundsException.
        while (iterator.hasNext()) {
            Element rs = (Element) iterator.next();
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            // The failure is only logged, so the reply's other accounts are still returned.
            if (!"B001".equalsIgnoreCase(another_rspcod)) {
                log.error("查询历史余额失败:" + another_rspcod + another_rspmsg);
                i++;
                continue;
            }
            Element account = rs.getChild("account");
            String actacn = account.getChildTextTrim("actacn");
            log.info("解析到中行返回的'账号'为" + actacn);
            String curcde = account.getChildTextTrim("curcde");
            log.info("解析到中行返回的'余额币别'为" + curcde);
            Element balance = rs.getChild("balance");
            String bokbal = balance.getChildTextTrim("bokbal");
            log.info("解析到中行返回的'本日期初余额'为" + bokbal + "元");
            String avabal = balance.getChildTextTrim("avabal");
            String avai = "";
            if (isAggregator) {
                // Example: with records failed, ok, ok, the two good ones read use.get(1) and
                // use.get(2).
                log.info("第{}次获得到的可用余额为：{}", i, use.get(i).getAvailableBalance().toPlainString());
                avai = use.get(i).getAvailableBalance().toPlainString();
            }
            // Incremented before the currency and date checks, so a record rejected by them still
            // uses up its aggregate entry.
            i++;
            log.info("解析到中行返回的'本日期末余额'为" + avabal + "元");

            String baldat = rs.getChildTextTrim("baldat");
            log.info("解析到中行返回的'余额日期'为" + baldat + "");

            BalanceInfo balanceInfo = new BalanceInfo();
            // new BigDecimal throws on an empty, non-numeric or missing balance, which aborts the
            // whole parse instead of skipping the record.
            balanceInfo.setLastDayAvlBalance(new BigDecimal(bokbal));             //昨日可用余额 即bokbal
            balanceInfo.setCurrentBalance(new BigDecimal(avabal));                //当日余额
            if (isAggregator) {
                balanceInfo.setAvailableBalance(new BigDecimal(avai));            //归集户可用余额
            } else {
                balanceInfo.setAvailableBalance(new BigDecimal(avabal));
            }
            BankAcnt bankAcnt = new BankAcnt();
            balanceInfo.setBankAcnt(bankAcnt);
            // Compared ignoring case; a record in another currency is dropped after its balances
            // were already parsed.
            if (!request.getCurrency().equalsIgnoreCase(curcde)) {
                log.info("银行返回历史余额币别" + curcde + "与查询币别" + request.getCurrency() + "不一致，忽略该条记录");
                continue;
            }
            balanceInfo.setBankCurrency(request.getBankCurrency());

            if (!StrUtil.isEmpty(baldat)) {
                try {
                    // Appending 235959 to the yyyyMMdd bank date makes it parse as the last second
                    // of that day; a malformed date skips the record instead of failing the parse.
                    balanceInfo.setBalanceDateTime(LocalDateTime.parse(baldat + "235959", DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
                } catch (Exception e) {
                    log.error("银行返回历史余额日期" + baldat + "与预期格式不一致", e);
                    continue;
                }

            } else {
                log.error("银行返回的历史余额日期为空.");
                continue;
            }
            bankAcnt.setAccNo(actacn);
            hisBalanceList.add(balanceInfo);
        }

        return new EBBankBalanceResponse(hisBalanceList);
    }

    /**
     * @param bankBalanceRequest
     * @return EBBankBalanceResponse
     * @throws EBServiceException
     * @title hisBalance
     **/
    @Override
    public EBBankBalanceResponse hisBalance(BankBalanceRequest bankBalanceRequest) {
        // doBiz comes from AbstractBalanceImpl; its balances are copied into a fresh list and
        // response, and an EBServiceException is rewrapped in a new one.
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        try {
            EBBankBalanceResponse response = this.doBiz(bankBalanceRequest);
            balanceInfos.addAll(response.getBalances());
        } catch (EBServiceException e) {
            throw new EBServiceException(e);
        }
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    /**
     * 单笔查余历史最早可查询起始日期是1970-01-01
     *
     * @return
     */
    @Override
    public LocalDate limitDate() {
        return LocalDate.of(1970, 1, 1);
    }

    @Override
    public String getDeveloper() {
        return "jane doe";
    }

    @Override
    public String getBizCode() {
        return "b2e0012";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额", "HisBalanceImpl_3", "ebg-aqap-banks-boc-net", new Object[0]);
    }
}
