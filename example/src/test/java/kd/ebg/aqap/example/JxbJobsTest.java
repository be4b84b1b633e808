package kd.ebg.aqap.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.model.DetailInfo;

import org.junit.jupiter.api.Test;

/**
 * Each job of JXB_DC (024_service, XML over HTTP in UTF-8) run the way the example runs it, against
 * the bank front stand-in answering with the jxb-* replies in input/.
 */
class JxbJobsTest extends JobsTestBase {

    /** Runs the job and checks every message the bank received: the login's HttpUserId in the head and the body field. */
    private static Example.Run run(String job, String input, String bodyField) throws IOException {
        Example.Run run = Example.run("JXB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // Only the opening tag of the body field is matched, so the field's value is left to
            // each test.
            assertTrue(message.contains("<HttpUserId>910088</HttpUserId>") && message.contains("<" + bodyField + ">"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        Example.Run run = run("dispatchBalance", "jxb-balance.json", "AcNo");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("42800.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("990.10"), balances.get(1).getCurrentBalance());
        assertTrue(run.received.get(1).contains("<AcNo>7901000102</AcNo>"));
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "jxb-balance-error.json", "AcNo");
        // The message is compared whole, with the reply's code and text inside it.
        assertEquals("本次余额查询异常，异常返回码：ACC0404，异常信息：账户不存在", run.error.getMessage());
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "jxb-detail.json", "AcNo");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("2100.00"), details.get(0).getDebitAmount());
        assertEquals("赣州客户有限公司", details.get(1).getOppAccName());
        // Detail paging starts from index 0 in the first request.
        assertTrue(run.received.get(0).contains("<currentIndex>0</currentIndex>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "jxb-hisdetail.json", "AcNo");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("JX0601001", "JX0603002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals(new BigDecimal("600.00"), details.get(1).getCreditAmount());
        // A record with only a date shows as midnight in the string form.
        assertEquals("2024-06-03T00:00", details.get(1).getTransTime().toString());
        assertTrue(run.received.get(0).contains("<BeginDate>20240601</BeginDate>"));
        // The whole date range is fetched with a single request here.
        assertEquals(1, run.received.size());
    }

    @Test
    void pay() throws IOException {
        Example.Run run = run("pay", "jxb-pay.json", "PayerAcNo");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        // The failed payment stays UNKNOWN, and the bank's status code is kept on it.
        assertEquals("TRS0901", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(1).contains("<HttpOtherJnlNo>JXP0002</HttpOtherJnlNo>"));
        assertTrue(run.received.get(1).contains("<SysFlag>0</SysFlag>"));
    }

    @Test
    void outerPayWithoutClearingBank() throws IOException {
        Example.Run run = run("pay", "jxb-pay-outer.json", "PayerAcNo");
        // The job stops with this message before anything is sent, so the helper's loop had no
        // messages to check.
        assertEquals("未维护清算行行号,请在清算行管理页面维护清算行号", run.error.getMessage());
        assertEquals(0, run.received.size());
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "jxb-querypay.json", "OrigHttpOtherJnlNo");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        // The query refers to the payment by its original journal number.
        assertTrue(run.received.get(1).contains("<OrigHttpOtherJnlNo>JXP0022</OrigHttpOtherJnlNo>"));
    }
}
