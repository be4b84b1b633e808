/*
 * Answers a batch balance request. balance parses the yyyyMMdd start and end dates, then handles
 * each account number in turn: it looks up the account, installs a per-account EBContext built by
 * context, runs query through AbstractProcess.invoke and turns each returned BalanceInfo into a
 * Balance with toBalance. A finally block puts the caller's context back once all accounts are
 * done. The log numbers held by the caller's context are copied into every account context and, at
 * the end, into the header's ext data.
 */
package kd.ebg.aqap.business.balance;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.AbstractProcess;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceRequest;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponseBody;
import kd.ebg.aqap.common.framework.biz.BizName;
import kd.ebg.aqap.common.framework.utils.CurrencyUtils;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.entity.base.EBHeader;
import kd.ebg.egf.common.entity.base.EBResponseException;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;

import org.springframework.stereotype.Component;

/**
 * The balance service the host dispatcher reaches as bean "balance": one bank query per account
 * through the task executor, today's balance when the range starts today or later, else the
 * history, each run in a request context of the account's bank login. A failed account gets a Balance that
 * carries the error; one that fails because the front machine cannot be reached also marks the
 * response with a connection exception. The accounts' queries are logged under the log numbers of
 * the caller's context, whose log row names the caller's business (e.g. "batchBalance"; the
 * account's context names "balance" for the process); the response header's ext data gives them back.
 */
@Component("balance")
public class BalanceService {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceService.class);

    /**
     * Formats the balance time as date and time separated by T, with no zone or fraction.
     */
    private static final DateTimeFormatter BALANCE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public BatchBalanceResponse balance(BatchBalanceRequest request) {
        EBHeader header = request.getHeader();
        // A date not in yyyyMMdd form throws here, before any account is queried and outside the
        // per-account catch, so it fails the whole call.
        LocalDate startDate = LocalDate.parse(request.getBody().getStartDate(), DateTimeFormatter.BASIC_ISO_DATE);
        LocalDate endDate = LocalDate.parse(request.getBody().getEndDate(), DateTimeFormatter.BASIC_ISO_DATE);
        BatchBalanceResponse response = new BatchBalanceResponse();
        response.setHeader(header);
        List<Balance> balances = new ArrayList<>(16);
        BankAcntRepository bankAcntRepository = SpringContextUtil.getBean(BankAcntRepository.class);
        // Saved so the finally block can restore it and so each account context can inherit its
        // log numbers.
        EBContext callerContext = EBContext.getContext();
        try {
            for (String accNo : request.getBody().getAccNos()) {
                try {
                    // Accounts are looked up within the header's custom id. An unknown number
                    // becomes an error entry through the catch below, not a failure of the batch.
                    BankAcnt acnt = bankAcntRepository.findByAccNoAndCustomID(accNo, header.getCustomId());
                    if (acnt == null) {
                        throw EBExceiptionUtil.preCheckException(String.format(ResManager.loadKDString("银行账号%s不存在",
                                "BalanceService_0", "ebg-aqap-business"), accNo));
                    }
                    // The account context must be current before query runs, because query passes
                    // EBContext.getContext() to invoke.
                    EBContext.setContext(context(header, acnt, startDate, callerContext));
                    // One account may yield several BalanceInfo entries; each becomes its own
                    // Balance with the header's currency.
                    for (BalanceInfo info : query(header, acnt, startDate, endDate).getBalances()) {
                        balances.add(toBalance(acnt, header.getCurrency(), info));
                    }
                } catch (Exception e) {
                    logger.error("余额查询失败：" + accNo, e);
                    Balance balance = new Balance();
                    balance.setAccNo(accNo);
                    balance.setCurrency(header.getCurrency());
                    // The error entry keeps the requested account number and currency, with the
                    // exception message as its error.
                    balance.setError(e.getMessage());
                    balances.add(balance);
                    if (isConnectionFailure(e)) {
                        // Each connection failure replaces the response exception, so the last one
                        // wins. Other failures only mark their own entry.
                        response.setException(new EBResponseException(e.getMessage(), true));
                    }
                }
            }
        } finally {
            EBContext.setContext(callerContext);
        }
        // Ext data is written only when the caller had a logger batch number; the detail and bank
        // numbers are copied as they are.
        if (callerContext != null && callerContext.getLoggerBatchNo() != null) {
            header.setExtData(new JSONObject().fluentPut("loggerBatchNo", callerContext.getLoggerBatchNo())
                    .fluentPut("loggerDetailNo", callerContext.getLoggerDetailNo())
                    .fluentPut("loggerBankNo", callerContext.getLoggerBankNo()).toJSONString());
        }
        BatchBalanceResponseBody body = new BatchBalanceResponseBody();
        body.setBalances(balances);
        response.setBody(body);
        return response;
    }

    private EBBankBalanceResponse query(EBHeader header, BankAcnt acnt, LocalDate startDate, LocalDate endDate) {
        BankHeader bankHeader = new BankHeader();
        bankHeader.setCustomerID(header.getCustomId());
        bankHeader.setBankVersionID(acnt.getBankVersionId());
        bankHeader.setBankLoginID(acnt.getBankLoginId());
        bankHeader.setBizSeqID(header.getBizSeqID());
        bankHeader.setAcnt(acnt);
        // The header currency is converted to the bank's code for the bank header, while the
        // request keeps the gateway currency.
        bankHeader.setBankCurrency(CurrencyUtils.convert2Bank(header.getCurrency()));
        BankBalanceRequest bankRequest = new BankBalanceRequest();
        bankRequest.setHeader(bankHeader);
        // Each bank request carries this single account, so invoke runs once per account.
        bankRequest.setBankAcntList(Collections.singletonList(acnt));
        bankRequest.setCurrency(header.getCurrency());
        bankRequest.setStartDate(startDate);
        bankRequest.setEndDate(endDate);
        return AbstractProcess.invoke(bankRequest, EBContext.getContext(), null);
    }

    private static EBContext context(EBHeader header, BankAcnt acnt, LocalDate startDate, EBContext callerContext) {
        EBContext context = new EBContext();
        context.setCustomID(header.getCustomId());
        context.setBizName("balance");
        // A start date before today selects HISTORY_BALANCE, and today or later selects
        // TODAY_BALANCE. For example, a range starting yesterday is a history query.
        context.setSubBizName((startDate.isBefore(LocalDate.now()) ? BizName.Balance.HISTORY_BALANCE : BizName.Balance.TODAY_BALANCE).name());
        context.setBizSeqID(header.getBizSeqID());
        context.setBankVersionID(acnt.getBankVersionId());
        context.setBankLoginID(acnt.getBankLoginId());
        context.setAcnt(acnt);
        // Without a caller context, the account context has no log numbers.
        if (callerContext != null) {
            context.setLoggerBatchNo(callerContext.getLoggerBatchNo());
            context.setLoggerDetailNo(callerContext.getLoggerDetailNo());
            context.setLoggerBankNo(callerContext.getLoggerBankNo());
        }
        return context;
    }

    private static Balance toBalance(BankAcnt acnt, String currency, BalanceInfo info) {
        Balance balance = new Balance();
        balance.setAccNo(acnt.getAccNo());
        balance.setAccName(acnt.getAccName());
        balance.setCurrency(currency);
        balance.setCurrentBalance(info.getCurrentBalance());
        balance.setAvailableBalance(info.getAvailableBalance());
        // A missing balance time stays null instead of being formatted.
        balance.setBalanceDateTime(info.getBalanceDateTime() == null ? null : info.getBalanceDateTime().format(BALANCE_TIME));
        // An error the bank reports for this account passes into the Balance.
        balance.setError(info.getError());
        return balance;
    }

    /**
     * An I/O failure anywhere in the cause chain means the front machine was not reached or did not
     * answer.
     */
    private static boolean isConnectionFailure(Throwable e) {
        // Walks getCause from the exception itself, so an exception wrapping an IOException at any
        // depth still counts.
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (t instanceof IOException) {
                return true;
            }
        }
        return false;
    }
}
