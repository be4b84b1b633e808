/*
 * Tests the bank task executor's failure path with a balance task for an unknown bank version.
 * Both tests build the task through failingTask, which also starts the application and installs
 * the task's context on the calling thread. clearContext removes that context after each test so
 * it cannot leak into the next.
 */
package kd.ebg.aqap.common.framework.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.mservice.boot.AqapApplication;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankHeader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * A task whose process fails gives its caller that failure, not a result without a response; run on
 * the caller's thread, it leaves the caller its context.
 */
class DefaultBankTaskExecutorTest {

    @AfterEach
    void clearContext() {
        EBContext.destroy();
    }

    @Test
    void failedTaskThrowsItsError() {
        BankTask task = failingTask();
        EBServiceException e = assertThrows(EBServiceException.class,
                () -> SpringContextUtil.getBean(IBankTaskExecutor.class).syncInvoke(task));
        // Checking the message ties the thrown exception to the unsupported bank version "NO_BANK"
        // set in failingTask.
        assertEquals("不支持的 bankVersionID：NO_BANK", e.getMessage());
    }

    @Test
    void directInvokeKeepsTheCallersContext() {
        BankTask task = failingTask();
        assertThrows(EBServiceException.class, () -> SpringContextUtil.getBean(IBankTaskExecutor.class).directInvoke(task));
        // assertSame demands that the very object installed before the call, not an equal copy, is
        // still the thread's context after the failure.
        assertSame(task.getContext(), EBContext.getContext());
    }

    private static BankTask failingTask() {
        AqapApplication.start();
        EBContext context = new EBContext();
        // "balance" and "TODAY_BALANCE" satisfy isBiz's case- and underscore-insensitive
        // comparison, so TodayBalanceProcess's match accepts this task.
        context.setBizName("balance");
        context.setSubBizName("TODAY_BALANCE");
        EBContext.setContext(context);
        BankHeader header = new BankHeader();
        header.setBankVersionID("NO_BANK");
        header.setBankLoginID("NO_BANK-1");
        BankBalanceRequest request = new BankBalanceRequest();
        request.setHeader(header);
        BankTask task = new BankTask();
        task.setId("failing-task");
        task.setRequest(request);
        task.setContext(context);
        return task;
    }
}
