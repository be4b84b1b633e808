/*
 * Both public methods resolve the account through findAcnt, which throws when the customer has
 * none, and build an EBHeader with a fresh sequence number through header. todayBalance sends a
 * one-account, one-day balance request to the dispatcher. detail may first have queryBank fetch
 * and store bank details, then reads a page of stored DetailInfo rows and converts each into a
 * Detail. todayBalance and queryBank each replace the thread's EBContext for their call and
 * restore the caller's in a finally block.
 */
package kd.ebg.aqap.formplugin.service.biz;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailConvert;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequest;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequestBody;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.entity.biz.detail.Detail;
import kd.ebg.aqap.common.entity.biz.detail.DetailResponse;
import kd.ebg.aqap.common.entity.biz.detail.DetailResponseBody;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.services.DetailInfoService;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.log.MDCUtil;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;

import org.springframework.stereotype.Service;

/**
 * What the admin screens ask of the gateway for one account: today's balance (through the host
 * dispatcher's "balance" service, as the gateway API does) and a page of its details, fetched from
 * the bank and stored first when asked to. The balance query runs in a context with its own log
 * numbers, logged as a "batchBalance" (as the link check task names one), whose log the balance
 * screen opens.
 */
@Service
public class BizService {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BizService.class);

    private final BankAcntRepository bankAcntRepository;
    private final DetailInfoService detailInfoService;

    public BizService(BankAcntRepository bankAcntRepository, DetailInfoService detailInfoService) {
        this.bankAcntRepository = bankAcntRepository;
        this.detailInfoService = detailInfoService;
    }

    /**
     * Asks the host's balance service about one account for the single day today; an unknown
     * account fails in findAcnt before any request is built.
     */
    public BatchBalanceResponse todayBalance(String customerID, String accNo) {
        BankAcnt acnt = findAcnt(customerID, accNo);
        BatchBalanceRequest request = new BatchBalanceRequest();
        request.setHeader(header(customerID, acnt, "batchBalance", "today_balance"));
        BatchBalanceRequestBody body = new BatchBalanceRequestBody();
        // BASIC_ISO_DATE writes the date as eight digits with no separators; start and end are the
        // same string, so the range is today only.
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        body.setStartDate(today);
        body.setEndDate(today);
        body.setAccNos(Collections.singletonList(accNo));
        request.setBody(body);
        // The header's sequence number is reused as the business sequence and as all three log
        // numbers, so every log line of this query carries that one value.
        String seq = request.getHeader().getBizSeqID();
        EBContext context = EBContext.builder().customID(customerID).bizName("batchBalance").subBizName("batchBalance")
                .bankVersionID(acnt.getBankVersionId()).bankLoginID(acnt.getBankLoginId()).bizSeqID(seq)
                .loggerBankNo(seq).loggerBatchNo(seq).loggerDetailNo(seq).build();
        context.setAcnt(acnt);
        // The caller's context is saved before the switch so the finally block can put it back
        // even when the dispatcher throws.
        EBContext callerContext = EBContext.getContext();
        EBContext.setContext(context);
        // The business MDC is emptied and then filled from the new context, so this query's log
        // lines carry its numbers rather than values left on the thread.
        MDCUtil.clearBussinessMDC();
        MDCUtil.initMDC(context);
        logger.infoIndex("");
        try {
            return (BatchBalanceResponse) DispatchServiceHelper.invokeBizService("ebg", "aqap", "balance", "balance", request);
        } finally {
            // The MDC is emptied again but not refilled for the caller; only the caller's
            // EBContext is restored.
            MDCUtil.clearBussinessMDC();
            EBContext.setContext(callerContext);
        }
    }

    /**
     * Page currentPage (from 1) of the stored details in the date range. With downloadFromBank the
     * bank is asked first (today's details when the range starts today or later, else the
     * history) and its details are stored. A blank currency means the account's own.
     */
    public DetailResponse detail(String customerID, String accNo, LocalDate startDate, LocalDate endDate, String currency,
                                 Integer isKeyRepeat, int currentPage, int pageSize, boolean downloadFromBank) {
        BankAcnt acnt = findAcnt(customerID, accNo);
        // The sub-business type follows the start date: a start of yesterday gives history_detail,
        // and a start of today or later gives today_detail. queryBank makes the same split to pick
        // the bank interface.
        EBHeader header = header(customerID, acnt, "detail", startDate.isBefore(LocalDate.now()) ? "history_detail" : "today_detail");
        // Only null or an empty string keeps the header's currency; a string of spaces is set as
        // given. The resulting header currency drives both the bank query and the page read.
        if (currency != null && !currency.isEmpty()) {
            header.setCurrency(currency);
        }
        // The bank fetch runs before the page read, so details it stores can already appear in the
        // page; its response itself is not used here.
        if (downloadFromBank) {
            queryBank(header, acnt, startDate, endDate);
        }
        Page<DetailInfo> page = detailInfoService.selectForPage(customerID, acnt.getBankVersionId(), accNo, header.getCurrency(),
                startDate, endDate, currentPage, pageSize, true, isKeyRepeat);
        List<Detail> details = new ArrayList<>(16);
        for (DetailInfo info : page.getContent()) {
            details.add(DetailConvert.convert(info));
        }
        DetailResponseBody body = new DetailResponseBody();
        body.setDetails(details);
        // The long total is cast to int, which keeps only its low 32 bits for counts above
        // Integer.MAX_VALUE.
        body.setTotalCount((int) page.getTotalElements());
        DetailResponse response = new DetailResponse();
        response.setHeader(header);
        response.setBody(body);
        return response;
    }

    /**
     * Fetches the bank's details for the range under a temporary EBContext built from the header
     * and account. It stamps each detail with the account, customer and bank version, then stores
     * them through insertOrUpdate.
     */
    private EBBankDetailResponse queryBank(EBHeader header, BankAcnt acnt, LocalDate startDate, LocalDate endDate) {
        BankHeader bankHeader = new BankHeader();
        bankHeader.setCustomerID(header.getCustomId());
        bankHeader.setBankVersionID(acnt.getBankVersionId());
        bankHeader.setBankLoginID(acnt.getBankLoginId());
        bankHeader.setBizSeqID(header.getBizSeqID());
        // The bank request gets a fresh sequence number of its own, while the header's bizSeqID is
        // kept as the business sequence.
        bankHeader.setRequestSeqID(Sequence.genSequence());
        bankHeader.setAcnt(acnt);
        BankDetailRequest request = new BankDetailRequest();
        request.setHeader(bankHeader);
        request.setStartDate(startDate);
        request.setEndDate(endDate);

        EBContext callerContext = EBContext.getContext();
        EBContext context = new EBContext();
        context.setCustomID(header.getCustomId());
        context.setBizName("detail");
        context.setSubBizName(header.getSubBizType());
        context.setBizSeqID(header.getBizSeqID());
        context.setBankVersionID(acnt.getBankVersionId());
        context.setBankLoginID(acnt.getBankLoginId());
        context.setAcnt(acnt);
        EBContext.setContext(context);
        try {
            // the bank's code of the currency is looked up by the bank version of this context
            bankHeader.setBankCurrency(CurrencyUtils.convert2Bank(header.getCurrency()));
            BankBundleManager manager = BankBundleManager.getInstance();
            // The same date test as in detail picks the interface, looked up by the account's bank
            // version: a start before today calls hisDetail, otherwise detail.
            EBBankDetailResponse response = startDate.isBefore(LocalDate.now())
                    ? manager.getImpl(acnt.getBankVersionId(), IHisDetail.class, request).hisDetail(request)
                    : manager.getImpl(acnt.getBankVersionId(), IDetail.class, request).detail(request);
            // stored in the bank's context, for the account, its customer and bank version
            response.getDetails().forEach(d -> {
                d.setAccNo(acnt.getAccNo());
                d.setCustomID(header.getCustomId());
                d.setBankVersionID(acnt.getBankVersionId());
            });
            // The range is passed with the details, and insertOrUpdate is called even when the
            // bank returns an empty list.
            detailInfoService.insertOrUpdate(response.getDetails(), acnt, header.getCustomId(), startDate, endDate);
            return response;
        } finally {
            // Unlike todayBalance, this swap leaves the MDC untouched; only the EBContext is
            // replaced and restored.
            EBContext.setContext(callerContext);
        }
    }

    /**
     * Throws a pre-check exception whose localised message includes the account number, so callers
     * use the result without a null check.
     */
    private BankAcnt findAcnt(String customerID, String accNo) {
        BankAcnt acnt = bankAcntRepository.findByAccNoAndCustomID(accNo, customerID);
        if (acnt == null) {
            throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("银行账号%s不存在",
                    "BizService_0", "ebg-aqap-formplugin"), accNo));
        }
        return acnt;
    }

    /** The request header the admin screens send; an account without currency is taken as CNY. */
    private static EBHeader header(String customerID, BankAcnt acnt, String bizType, String subBizType) {
        EBHeader header = new EBHeader();
        header.setCustomId(customerID);
        header.setAccNo(acnt.getAccNo());
        header.setBizType(bizType);
        header.setSubBizType(subBizType);
        header.setBizSeqID(Sequence.genSequence());
        String currency = acnt.getCurrency();
        header.setCurrency(currency == null || currency.isEmpty() ? "CNY" : currency);
        header.setClientName("EBG_ADMIN");
        header.setClientVersion("1.0");
        header.setRequestTime(System.currentTimeMillis());
        return header;
    }
}
