/*
 * Runs each job for a second bank code through Example.run and checks the parsed result and every
 * received message, which includes signing-service XML alongside the bank requests. The run helper
 * accepts a message if it is either a signing request or a bank request that starts with the given
 * code and carries the login's customer and branch values. Tests read received by index, and where
 * signing happens a signing request comes just before the bank request that carries its result.
 */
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
 * Each job of HSURB_DC (022_dc, "CODE|#" + XML over HTTP in GBK, signed through a signing service on
 * signPort) run the way the example runs it, against the bank front stand-in answering with the
 * hsurb-* replies in input/ (the signing service's reply too, where signPort is "front").
 */
class HsurbJobsTest extends JobsTestBase {

    /** Runs the job and checks every bank message (not the signing ones): its code (a pattern) and the login's CustomerId/BranchId. */
    private static Example.Run run(String job, String input, String code) throws IOException {
        // The bank code is fixed here, so each test chooses only the job name, the reply file and
        // the code pattern.
        Example.Run run = Example.run("HSURB_DC", job, Paths.get("input", input));
        for (String message : run.received) {
            // && binds tighter than ||, so a message passes either as signing XML (an XML
            // declaration plus msg_id 1005) or as a bank message with the code prefix and both
            // login tags. The code is spliced in as a regex, so CBE00[34] accepts two codes, and
            // \\|# matches the literal separator that follows the code.
            assertTrue(message.startsWith("<?xml") && message.contains("<msg_id>1005</msg_id>")
                    || message.matches("(?s)" + code + "\\|#.*") && message.contains("<cstNo>HS0001</cstNo>")
                    && message.contains("<branchId>3401</branchId>"), message);
        }
        return run;
    }

    @Test
    void balance() throws IOException {
        // This job's result is a BatchBalanceResponse, whose body holds the list of balances.
        Example.Run run = run("dispatchBalance", "hsurb-balance.json", "CBE002");
        List<Balance> balances = JobsTestBase.<BatchBalanceResponse>result(run).getBody().getBalances();
        assertEquals(new BigDecimal("60500.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("7300.25"), balances.get(1).getCurrentBalance());
        // signDataStr is the customer, the account and the branch joined with |.
        assertTrue(run.received.get(1).contains("<signDataStr>HS0001|2201000102|3401</signDataStr>"));
        assertTrue(!run.received.get(1).contains("<signData>"), "signPort 1000 sends unsigned");
    }

    @Test
    void balanceError() throws IOException {
        Example.Run run = run("balance", "hsurb-balance-error.json", "CBE002");
        // The bank's error code and text are embedded in a fixed sentence, so the wording here
        // must match the job's template.
        assertEquals("余额查询失败，原因：errorCode = EBLN0001 , errorMessage = 账户不存在", run.error.getMessage());
        // The first message asks the signing service to sign the same customer|account|branch
        // string, and the bank request that follows carries the signature from the reply.
        assertTrue(run.received.get(0).contains("<origin_data>HS0001|2201000109|3401</origin_data>"));
        assertTrue(run.received.get(1).contains("<signData>MIIBSIGNEDDATA01</signData>"));
    }

    @Test
    void detail() throws IOException {
        Example.Run run = run("detail", "hsurb-detail.json", "CBE006");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(new BigDecimal("1500.00"), details.get(0).getDebitAmount());
        assertEquals("合肥客户有限公司", details.get(1).getOppAccName());
        // The bank request asks for pages of 7 rows.
        assertTrue(run.received.get(1).contains("<turnPageShowQnt>7</turnPageShowQnt>"));
    }

    @Test
    void detailPages() throws IOException {
        // a full page of 7 asks next for the rows from the 8th on
        Example.Run run = run("detail", "hsurb-detail-pages.json", "CBE006");
        // The 9 rows are one full page of 7 plus a page of 2.
        assertEquals(9, JobsTestBase.<EBBankDetailResponse>result(run).getDetails().size());
        // The start position is 8, which is 7 + 1, and the page size stays 7 on the later request.
        assertTrue(run.received.get(3).contains("<turnPageBgnPos>8</turnPageBgnPos><turnPageShowQnt>7</turnPageShowQnt>"));
    }

    @Test
    void hisDetail() throws IOException {
        Example.Run run = run("hisDetail", "hsurb-hisdetail.json", "CBE006");
        List<DetailInfo> details = JobsTestBase.<EBBankDetailResponse>result(run).getDetails();
        assertEquals(List.of("HS240601001", "HS240603002"), details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
        assertEquals("2024-06-03T00:00", details.get(1).getTransTime().toString());
        assertTrue(run.received.get(1).contains("<beginDate>20240601</beginDate><endDate>20240603</endDate>"));
        // For detail queries the signed string is the account, the currency, the begin date and
        // the end date joined with |.
        assertTrue(run.received.get(1).contains("<signDataStr>2201000101|CNY|20240601|20240603</signDataStr>"));
    }

    @Test
    void pay() throws IOException {
        // The two payments use different codes, so the pattern accepts both CBE003 and CBE004.
        Example.Run run = run("pay", "hsurb-pay.json", "CBE00[34]");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("EBPY0009", response.getPaymentInfos().get(1).getBankStatus());
        assertTrue(run.received.get(1).startsWith("CBE003|#") && run.received.get(1).contains("<serialNo>HSP0001</serialNo>"));
        assertTrue(run.received.get(3).startsWith("CBE004|#") && run.received.get(3).contains("<recBankCode>103290000017</recBankCode>"));
        // The signed data is the payer account, payer name, payee account, payee name, receiving
        // bank code and amount, joined with |.
        assertTrue(run.received.get(2).contains("<origin_data>2201000101|Example Trading Co.|6228000012|上海物流有限公司|103290000017|450.00</origin_data>"));
    }

    @Test
    void queryPay() throws IOException {
        Example.Run run = run("queryPay", "hsurb-querypay.json", "CBE005");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        // The fourth message queries the second payment by its serial number and start date.
        assertTrue(run.received.get(3).contains("<serialNo>HSP0022</serialNo>"));
        assertTrue(run.received.get(3).contains("<beginDate>20240603</beginDate>"));
    }

    @Test
    void groupPay() throws IOException {
        Example.Run run = run("pay", "hsurb-group.json", "CBE013");
        EBBankPayResponse response = result(run);
        assertEquals(List.of("SUBMITED", "UNKNOWN"), states(response));
        assertEquals("EBPY0012", response.getPaymentInfos().get(1).getBankStatus());
        // The group payment request carries the receiving bank type and the group ID.
        assertTrue(run.received.get(1).contains("<recBankType>0</recBankType>") && run.received.get(1).contains("<groupId>G3401001</groupId>"));
        assertTrue(run.received.get(2).contains("<origin_data>2201000301|Example Group Co.|6228000013|合肥物流有限公司|103361000019|650.50</origin_data>"));
    }

    @Test
    void groupQuery() throws IOException {
        Example.Run run = run("queryPay", "hsurb-group-query.json", "CBE016");
        assertEquals(List.of("SUCCESS", "FAIL"), states(result(run)));
        // The serial number, currency and begin date must appear adjacent and in this order.
        assertTrue(run.received.get(3).contains("<serialNo>HSG0032</serialNo><currencyType>CNY</currencyType><beginDate>20240604</beginDate>"));
    }
}
