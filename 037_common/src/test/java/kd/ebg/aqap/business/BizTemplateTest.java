/*
 * Both tests call login(), which saves a bank login whose ip and port point at a local BankFront
 * and then sets EBContext for the request; an @AfterEach hook removes that context. The balance
 * test checks the parsed amounts and the exact text the front received. The paged detail test
 * checks that the page number counts up from 0 and that requests stop at the reply the parser
 * marks as last. Each BankFront is built with port 0, and its real port is read back through
 * getPort().
 */
package kd.ebg.aqap.business;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import bankfront.BankFront;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.bank.info.BankHeader;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfigKey;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The business template end to end: a small bank service packs, the message goes over a socket to
 * the bank front stand-in of the stored bank login, and what the service parses comes back.
 */
class BizTemplateTest {

    /**
     * CUSTOM_ID keys every saved login config row and the context, so the logins saved here are
     * told apart from other customers' rows.
     */
    private static final String CUSTOM_ID = "biz-template-test";
    /**
     * GBK encodes the replies and decodes the received bytes, and it matches the login's "charset"
     * setting, so the Chinese prefixes round-trip; with a different charset the received-message
     * asserts would fail.
     */
    private static final Charset GBK = Charset.forName("GBK");

    /** Asks "余额|accNo|currency", the bank answers "current|available". */
    static class PipeBalanceImpl extends AbstractBalanceImpl implements IBalance {
        @Override
        public String pack(BankBalanceRequest request) {
            // For the test account and the header currency "01" this yields
            // "余额|6222000011112222|01", the exact text the balance test expects at the front.
            return "余额|" + request.getAcnt().getAccNo() + "|" + request.getBankCurrency();
        }

        @Override
        public EBBankBalanceResponse parse(BankBalanceRequest request, String response) {
            // split takes a regex, so the pipe must be escaped, and "1234.56|1000.00" gives two
            // fields; a reply without a pipe makes fields[1] throw ArrayIndexOutOfBoundsException.
            String[] fields = response.split("\\|");
            BalanceInfo info = new BalanceInfo();
            info.setBankAcnt(request.getAcnt());
            // new BigDecimal keeps the text's scale, so "1000.00" equals new BigDecimal("1000.00")
            // in the assert but would not equal new BigDecimal("1000").
            info.setCurrentBalance(new BigDecimal(fields[0]));
            info.setAvailableBalance(new BigDecimal(fields[1]));
            return new EBBankBalanceResponse(List.of(info));
        }
    }

    /** Asks "明细|page", the bank answers "last(Y/N)|detail no,detail no,...". */
    static class PagedDetailImpl extends AbstractDetailImpl implements IDetail {
        @Override
        public boolean isSupportPage() {
            return true;
        }

        @Override
        public String pack(BankDetailRequest request) {
            // getCurrentPage() yields text here (parse reads it with Integer.parseInt), so the
            // first request is "明细|0".
            return "明细|" + getCurrentPage();
        }

        @Override
        public EBBankDetailResponse parse(BankDetailRequest request, String response) {
            String[] fields = response.split("\\|");
            // Only the reply's first field sets the flag: "Y" marks the last page, while "N" or
            // any other text counts as not last.
            setLastPage("Y".equals(fields[0]));
            // The page advances inside parse, so the next pack sends the following number; after
            // three replies the page stands at 3.
            setCurrentPage(Integer.parseInt(getCurrentPage()) + 1);
            List<DetailInfo> details = new ArrayList<>();
            // Each comma-separated number becomes one DetailInfo with only its bank detail number
            // set, so "D1,D2" gives two entries in order.
            for (String no : fields[1].split(",")) {
                DetailInfo detail = new DetailInfo();
                detail.setBankDetailNo(no);
                details.add(detail);
            }
            return new EBBankDetailResponse(details);
        }
    }

    @AfterEach
    void clearContext() {
        // login() sets a context through EBContext.setContext, and destroying it after each test
        // keeps it from carrying into the next one.
        EBContext.destroy();
    }

    /**
     * Stores a GBK login of bank version TEST that points at the front (as the host does), and
     * runs the request in a context of that login (as BalanceService does).
     */
    private static BankHeader login(BankFront front, String job) {
        BankLoginConfigService service = BankLoginConfigService.getInstance();
        // The same version number goes into the login id ("TEST-" + version) and into save, so the
        // saved rows and the context name one login.
        int version = service.getMaxVersionValue("TEST", CUSTOM_ID);
        String bankLoginID = "TEST-" + version;
        List<BankLoginConfig> configs = new ArrayList<>();
        // Map.of has no fixed iteration order, so the configs list order can vary between runs;
        // each of the five keys still gets exactly one row.
        Map.of("ip", "127.0.0.1", "exchangePort", String.valueOf(front.getPort()), "exchangeProtocol", "TCP",
                "charset", "GBK", "timeout", "1").forEach((k, v) -> {
            BankLoginConfig config = new BankLoginConfig();
            config.setKey(new BankLoginConfigKey(CUSTOM_ID, bankLoginID, k));
            config.setBankConfigName(k);
            config.setBankConfigValue(v);
            configs.add(config);
        });
        // The login is saved before the context is set, so the login the context names exists by
        // the time the request runs.
        service.save(configs, "TEST", "Test bank", version, CUSTOM_ID);

        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("6222000011112222");
        acnt.setCustomID(CUSTOM_ID);
        acnt.setBankVersionId("TEST");
        acnt.setBankLoginId(bankLoginID);
        EBContext context = new EBContext();
        context.setCustomID(CUSTOM_ID);
        context.setBizName(job);
        // System.nanoTime makes the business sequence id differ from run to run.
        context.setBizSeqID("T" + System.nanoTime());
        context.setBankVersionID("TEST");
        context.setBankLoginID(bankLoginID);
        context.setAcnt(acnt);
        EBContext.setContext(context);

        BankHeader header = new BankHeader();
        header.setCustomerID(CUSTOM_ID);
        header.setBankVersionID("TEST");
        header.setBankLoginID(bankLoginID);
        header.setBizSeqID(context.getBizSeqID());
        header.setAcnt(acnt);
        // The header carries the bank-side code "01" while the request carries "CNY"; the
        // received-message assert ending in "|01" shows that pack uses the header's code.
        header.setBankCurrency("01");
        return header;
    }

    @Test
    void balancePacksSendsToTheLoginsFrontAndReturnsTheParse() throws Exception {
        // The front gets a single reply, and try-with-resources closes it even when an assert
        // fails.
        try (BankFront front = new BankFront(0, GBK, List.of("1234.56|1000.00".getBytes(GBK)))) {
            BankHeader header = login(front, "balance");
            BankBalanceRequest request = new BankBalanceRequest();
            request.setHeader(header);
            request.setBankAcntList(List.of(header.getAcnt()));
            request.setCurrency("CNY");
            request.setStartDate(LocalDate.now());
            request.setEndDate(LocalDate.now());

            // The call goes through the inherited balance method rather than pack or parse
            // directly, so the socket exchange is part of what is tested.
            List<BalanceInfo> balances = new PipeBalanceImpl().balance(request).getBalances();

            assertEquals(1, balances.size());
            assertEquals("6222000011112222", balances.get(0).getBankAcnt().getAccNo());
            assertEquals(new BigDecimal("1234.56"), balances.get(0).getCurrentBalance());
            assertEquals(new BigDecimal("1000.00"), balances.get(0).getAvailableBalance());
            // Exactly one message must have arrived; a second request would add an element and
            // fail the equality.
            assertEquals(List.of("余额|6222000011112222|01"),
                    front.getReceived().stream().map(b -> new String(b, GBK)).collect(Collectors.toList()));
        }
    }

    @Test
    @Timeout(20) // the front repeats its last reply, which is not a last page: a loop that ignores the flag never ends
    void pagedDetailAsksPageAfterPageUntilTheParserMarksTheLast() throws Exception {
        // Pages 0, 1 and 2 receive "N|D1,D2", "N|D3" and "Y|D4"; after the Y no page 3 request is
        // expected, so NEVER must not appear among the details.
        List<byte[]> replies = List.of("N|D1,D2".getBytes(GBK), "N|D3".getBytes(GBK), "Y|D4".getBytes(GBK),
                "N|NEVER".getBytes(GBK));
        try (BankFront front = new BankFront(0, GBK, replies)) {
            BankDetailRequest request = new BankDetailRequest();
            request.setHeader(login(front, "detail"));
            request.setStartDate(LocalDate.now());
            request.setEndDate(LocalDate.now());

            List<DetailInfo> details = new PagedDetailImpl().detail(request).getDetails();

            // Details are expected in page order, D1 to D4, with none lost or repeated across
            // pages.
            assertEquals(List.of("D1", "D2", "D3", "D4"),
                    details.stream().map(DetailInfo::getBankDetailNo).collect(Collectors.toList()));
            // Exactly three requests are expected; a fourth, for page 3, would mean the Y flag was
            // ignored.
            assertEquals(List.of("明细|0", "明细|1", "明细|2"),
                    front.getReceived().stream().map(b -> new String(b, GBK)).collect(Collectors.toList()));
        }
    }
}
