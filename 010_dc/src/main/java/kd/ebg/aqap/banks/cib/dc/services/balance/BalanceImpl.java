/*
 * Queries account balances for this bank, choosing the message type by the account's configured
 * type. Accounts of type fixed use a paged TIMEQUERYTRNRQ query that is built and parsed here, and
 * all other accounts use a single SCUSTSTMTTRNRQ query through TodayBalancePacker and
 * TodayBalanceParser. Paging state is shared across calls: parseFixedBalance sets the last-page
 * flag and advances the current page, and packFixedBalance reads the current page to pick the next
 * one. doBizWithPage repeats process until the last page and folds every page into one
 * BalanceInfo.
 */
package kd.ebg.aqap.banks.cib.dc.services.balance;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {

    private static final Logger logger = LoggerFactory.getLogger(BalanceImpl.class);

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Both the fixed and the current-account queries are posted to this same path.
        factory.setUri("/online/FOX4Securities");
    }


    @Override
    public EBBankBalanceResponse doBizWithPage(BankBalanceRequest request) {
        BalanceInfo balanceInfo = null;
        try {
            List<BalanceInfo> balances = new ArrayList<>(1);
            // Each pass runs one pack, send and parse round through process; the parse step
            // decides whether another page follows.
            do {
                EBBankBalanceResponse response = process(request);
                List<BalanceInfo> balanceInfos = response.getBalances();
                balanceInfo = mergeBalance(balanceInfo, balanceInfos, request);
                // The result list is rebuilt on each pass, so it holds only the merged record and
                // never one entry per page.
                balances = new ArrayList<>(1);
                balances.add(balanceInfo);
            } while (!isLastPage());

            return new EBBankBalanceResponse(balances);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    //merge balance info
    public BalanceInfo mergeBalance(BalanceInfo balanceInfo, List<BalanceInfo> balanceInfos, BankBalanceRequest request) {
        // An empty page returns the running record unchanged.
        if (balanceInfos.size() > 0) {
            BigDecimal totalBigDecimal = new BigDecimal("0.00");
            BigDecimal totalAvailableBalance = new BigDecimal("0.00");
            // On the first page the running record is null, so the page's first entry becomes that
            // record, and isFirstRecord stays true for the whole loop, so nothing is added. On
            // later pages every entry is summed and the sum is added to the record. Example: page
            // one gives 100.00 and page two gives 50.50, so the result is 150.50.
            boolean isFirstRecord = false;
            if (balanceInfo == null) {
                isFirstRecord = true;
                balanceInfo = balanceInfos.get(0);
            }
            for (int i = 0; i < balanceInfos.size(); i++) {
                //第一条记录已处理
                if (!isFirstRecord) {
                    BalanceInfo balanceInfoEntry = balanceInfos.get(i);
                    BigDecimal balance = balanceInfoEntry.getCurrentBalance();
                    if (balance != null) {
                        totalBigDecimal = totalBigDecimal.add(balance);
                    }
                    //可用余额累加
                    if (balanceInfoEntry.getAvailableBalance() != null) {
                        totalAvailableBalance = totalAvailableBalance.add(balanceInfoEntry.getAvailableBalance());
                    }
                }
            }
            //更新当前余额和可用余额
            balanceInfo.setCurrentBalance(balanceInfo.getCurrentBalance().add(totalBigDecimal));
            // The available balance accumulates in the same way as the current balance.
            balanceInfo.setAvailableBalance(balanceInfo.getAvailableBalance().add(totalAvailableBalance));
        }
        return balanceInfo;
    }

    @Override
    public String pack(BankBalanceRequest request) {
        // The routing by configured account type matches parse and isSupportPage, which test the
        // same fixed value, so each request is packed and parsed as the same kind.
        if ("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo()))) {
            return packFixedBalance(request);
        }
        // Current-account queries take a single round, so the last-page flag is set before
        // sending.
        setLastPage(true);
        return new TodayBalancePacker().packTodayBalance(request);
    }


    /**
     * 定期户余额
     */
    public String packFixedBalance(BankBalanceRequest request) {
        // The page requested is the current page plus one, and it is not stored here;
        // parseFixedBalance advances the current page only when the bank reports more data.
        // Example: current page 0 requests PAGE 1, a reply with MORE=Y moves the current page to
        // 1, and the next pack requests PAGE 2.
        int beginNumber = Integer.parseInt(getCurrentPage()) + 1;//当前页码+1
        String pageNo = String.valueOf(beginNumber);

        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element in = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element timeQueryTrqElement = JDomUtils.addChild(in, "TIMEQUERYTRNRQ");
        // The request sequence from the context serves as TRNUID.
        String packageID = RequestContextUtils.getRequestContext().getBankRequestSeq();
        JDomUtils.addChild(timeQueryTrqElement, "TRNUID", packageID);
        Element rQBODYElement = JDomUtils.addChild(timeQueryTrqElement, "RQBODY");
        rQBODYElement.setAttribute("PAGE", pageNo);
        JDomUtils.addChild(rQBODYElement, "ACCTID", request.getAcnt().getAccNo());

        String encoding = RequestContextUtils.getCharset();
        String reqMsg = JDomUtils.root2String(cms, encoding);
        logger.info("兴业银行-查询定期户余额-接口-请求流水号：{}，页码：{}", packageID, pageNo);
        return reqMsg;
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr) {
        if ("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo()))) {
            return parseFixedBalance(request, responseStr);
        }
        return new TodayBalanceParser().parseTodayBalance(request, responseStr);
    }

    public EBBankBalanceResponse parseFixedBalance(BankBalanceRequest request, String responseStr) {

        // Last page is set first and undone only by a MORE=Y reply, so any reply without that flag
        // ends the doBizWithPage loop.
        setLastPage(true);

        Element root = CIB_DC_Parser.parseString2Root(responseStr);

        // The sign-on block is optional in the reply; when it is present, its CODE must trim to 0
        // or a localized login-status exception is thrown.
        Element SIGNONMSGSRSV1 = root.getChild("SIGNONMSGSRSV1");
        if (null != SIGNONMSGSRSV1) {
            String CODE = SIGNONMSGSRSV1.getChild("SONRS").getChild("STATUS").getChildText("CODE");
            String MESSAGE = SIGNONMSGSRSV1.getChild("SONRS").getChild("STATUS").getChildText("MESSAGE");
            if (!"0".equalsIgnoreCase(CODE.trim())) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("登录响应状态异常：%1$s（期望值：0），状态信息：%2$s",
                        "BalanceImpl_7", "ebg-aqap-banks-cib-dc", new Object[0]), CODE, MESSAGE));
            }
        }

        Element eb1 = root.getChild("SECURITIES_MSGSRSV1");
        Element timeQueryTrnElement = eb1.getChild("TIMEQUERYTRNRS");
        Element status = timeQueryTrnElement.getChild("STATUS");
        String iRetCode = status.getChildTextTrim("CODE");
        String msg = status.getChildTextTrim("MESSAGE");
        // The business status must be 0 after trimming; otherwise the code and message go into the
        // exception.
        if (!"0".equalsIgnoreCase(iRetCode)) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回状态码：%1$s（期望值：0），状态信息：%2$s",
                    "BalanceImpl_8", "ebg-aqap-banks-cib-dc", new Object[0]), iRetCode, msg));
        }

        Element rsBodyElement = timeQueryTrnElement.getChild("RSBODY");
        //判断是否有下一页
        String more = rsBodyElement.getAttributeValue("MORE");
        //Y:有下一页；N:没有下一页
        if ("Y".equalsIgnoreCase(more)) {
            setLastPage(false);
            int beginNumber = Integer.parseInt(getCurrentPage()) + 1;//当前页码+1
            String pageNo = String.valueOf(beginNumber);
            setCurrentPage(pageNo);
        }

        List<Element> contentElementList = rsBodyElement.getChildren("CONTENT");
        BankAcnt acnt = request.getAcnt();

        // Each page yields a single BalanceInfo, so mergeBalance sees one entry per page.
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setBankAcnt(acnt);
        BigDecimal totalBalance = new BigDecimal("0.00");
        // Every CONTENT entry must belong to the requested account, compared without case, and the
        // BALAMT values are summed, skipping empty ones. Example: 1000.00 and 250.50 give 1250.50.
        // The currency ends up as that of the last entry.
        for (int i = 0; i < contentElementList.size(); i++) {
            Element contentElement = contentElementList.get(i);
            String timeAcctId = contentElement.getChildTextTrim("TIMEACCTID");
            if (!acnt.getAccNo().equalsIgnoreCase(timeAcctId)) {
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回账号[%1$s]与请求账号[%2$s]不一致",
                        "BalanceImpl_9", "ebg-aqap-banks-cib-dc", new Object[0]), timeAcctId, acnt.getAccNo()));
            }
            String bankCurrency = contentElement.getChildTextTrim("CURRENCY");
            balanceInfo.setBankCurrency(bankCurrency);
            String balanceStr = contentElement.getChildTextTrim("BALAMT");
            if (StringUtils.isNotEmpty(balanceStr)) {
                BigDecimal balance = new BigDecimal(balanceStr);
                totalBalance = totalBalance.add(balance);
            }
        }
        balanceInfo.setCurrentBalance(totalBalance);
        // No time is read from the reply; the balance is stamped with the local current time.
        balanceInfo.setBalanceDateTime(LocalDateTime.now());
        return new EBBankBalanceResponse(Lists.newArrayList(balanceInfo));
    }

    @Override
    public String getDeveloper() {
        return "developer1";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("兴业银行-余额查询", "BalanceImpl_6",
                "ebg-aqap-banks-cib-dc", new Object[0]);
    }

    /**
     * Only fixed accounts are paged; current accounts report no paging support.
     */
    @Override
    public boolean isSupportPage(BankBalanceRequest request) {
        //定期户支持分页查询
        if ("fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(request.getAcnt().getAccNo()))) {
            return true;
        }
        return false;
    }
}
