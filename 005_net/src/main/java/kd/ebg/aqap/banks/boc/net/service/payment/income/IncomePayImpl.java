/*
 * Builds and reads the bank's b2e0015 collection request for a batch of payments whose sub-type is
 * income. pack takes a login token from LoginAccessManager under a lock, and packIncomeMessage
 * turns the batch into one XML record. That record's payee and totals come from the first payment,
 * with one hisDetail child per payment. parse maps the response codes onto every payment in the
 * request, and status lookups are delegated to IncomeQueryPayImpl.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.income;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class IncomePayImpl extends AbstractPayImpl implements IPay {

    private static final String SPECIALCHARS = "`~$^_|}{\\][:'oOiI\"%";

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Every request of this class is posted to this servlet path on the bank connection.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        // Batches passed to pack hold at most this many payments, and each payment becomes one
        // hisDetail element.
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Status follow-ups for submitted batches go through IncomeQueryPayImpl.
        return IncomeQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "wang fang";
    }

    @Override
    public String getBizCode() {
        // Also written as trncod in the header built by packIncomeMessage, and its response node
        // is read back in parse.
        return "b2e0015";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("4.14代收业务(b2e0015); 4.27代收代发业务明细查询(b2e0032)", "IncomePayImpl_0", "ebg-aqap-banks-boc-net");
    }

    @Override
    public boolean match(PaymentInfo info) {
        // Case-insensitive, so a sub-type of "INCOME" or "Income" also selects this class.
        return "income".equalsIgnoreCase(info.getSubBizType());
    }

    @Override
    public String pack(BankPayRequest request) {
        // The token is read while this lock is held, and the finally block releases it even when
        // packing throws.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            List<PaymentInfo> paymentInfos = request.getPaymentInfos();
            // When the config flag is on, each payment's KD flag is set from its bank batch
            // sequence before the message is built.
            if (BankBusinessConfig.isAddKDFlagToPay()) {
                PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos);
            }
            String token = la.getToken();
            return packIncomeMessage(
                    paymentInfos.toArray(new PaymentInfo[paymentInfos.size()]),
                    token);

        } finally {
            try {
                // A failing release is swallowed, so it cannot hide the packed message or the
                // original exception.
                la.unavailableRelease();
            } catch (Exception e) {
                // release failures are ignored
            }
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        Element root = JDomUtils.string2Root(
                responseStr,
                RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // When parserB2eError reports an error, the payments are returned as that call left them,
        // without reading the trans section.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0015-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");

        // The top-level response code goes to checkTokenValid before any state is set, so a token
        // problem is seen even when the batch fails.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);

        // A top-level 1011 marks the whole batch FAIL; any other code except B001 leaves it
        // UNKNOWN, since the per-record results were not reached.
        if ("1011".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(
                    paymentInfos,
                    PaymentState.FAIL,
                    "",
                    rspcod,
                    rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }
        if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(
                    paymentInfos,
                    PaymentState.UNKNOWN,
                    "",
                    rspcod,
                    rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }
        // Each record's status is applied to the whole payment list, not to one payment, so with
        // several records the last one decides the final state.
        List list = trn.getChildren("b2e0015-rs");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Element rs = (Element) list.get(i);
            Element another_status = rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            // B001 means submitted, 1014 stays unknown, and codes listed by FailCode mean failed;
            // any other code is unknown with a note asking for manual checking with the bank.
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(
                        paymentInfos,
                        PaymentState.SUBMITED,
                        "",
                        another_rspcod,
                        another_rspmsg);
            } else if ("1014".equalsIgnoreCase(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(
                        paymentInfos,
                        PaymentState.UNKNOWN,
                        "",
                        another_rspcod,
                        another_rspmsg);
            } else if (FailCode.getInstance().isFail(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(
                        paymentInfos,
                        PaymentState.FAIL,
                        "",
                        another_rspcod,
                        another_rspmsg);
            } else {
                EBGBusinessUtils.setPaymentState(
                        paymentInfos,
                        PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "IncomePayImpl_1", "ebg-aqap" +
                                "-banks-boc-net"),
                        another_rspcod,
                        another_rspmsg);
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    /**
     * Needs a non-empty array, because the batch-level fields are read from paymentInfos[0]; head
     * fields come from the termid, custid and cusopr bank parameters.
     */
    private String packIncomeMessage(PaymentInfo[] paymentInfos, String token) {
        Element root = BocNetUtils.createRoot();

        Element head = JDomUtils.addChild(root, "head");
        JDomUtils.addChild(
                head,
                "termid",
                RequestContextUtils
                        .getBankParameterValue("termid"));
        JDomUtils.addChild(head, "trnid", Packer.getTrnid());
        JDomUtils.addChild(
                head,
                "custid",
                RequestContextUtils
                        .getBankParameterValue("custid"));
        JDomUtils.addChild(
                head,
                "cusopr",
                RequestContextUtils
                        .getBankParameterValue("cusopr"));
        JDomUtils.addChild(head, "trncod", "b2e0015");
        JDomUtils.addChild(head, "token", token);

        Element trans = JDomUtils.addChild(root, "trans");

        Element action = JDomUtils.addChild(trans, "trn-b2e0015-rq");
        Element record = JDomUtils.addChild(action, "b2e0015-rq");

        // insid is taken from the first payment before the BANK_BATCH_SEQ_ID field is overwritten
        // on all payments with the sequence part derived from that same first payment.
        JDomUtils.addChild(record, "insid", BocNetUtils.getBankBatchSeqId(paymentInfos[0]));
        BocNetUtils.batchSetReservedSysField(
                paymentInfos,
                PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID,
                BocNetUtils.getSeqIdFromInsid(paymentInfos[0].getBankBatchSeqID()));
        Element toactn = JDomUtils.addChild(record, "toactn");

        // The collecting account (area code, number and name) is taken only from the first
        // payment, so a batch is expected to share one payee account.
        JDomUtils.addChild(toactn, "toibkn", paymentInfos[0].getAreaCode());
        JDomUtils.addChild(toactn, "toactacn", paymentInfos[0].getAccNo());
        JDomUtils.addChild(toactn, "toname", paymentInfos[0].getAccName());
        JDomUtils.addChild(record, "pybcur", "CNY");
        // The batch total is written with two decimals, for example 10.5 and 2.25 give 12.75.
        JDomUtils.addChild(record, "pybamt", BigDecimalHelper.plain2(calcTotalAmt(paymentInfos)));
        // The count is the array length, which matches the number of hisDetail elements added
        // below.
        JDomUtils.addChild(record, "pybnum", "" + paymentInfos.length);
        // The first payment's same-bank flag decides the batch type code: 1 for same bank, 6
        // otherwise.
        if (paymentInfos[0].getSameBank()) {
            JDomUtils.addChild(record, "crdtpy", "1");
        } else {
            JDomUtils.addChild(record, "crdtpy", "6");
        }
        JDomUtils.addChild(record, "touseinf", "0");
        // The transfer date is today's local date in eight-digit year-month-day form.
        JDomUtils.addChild(record, "trfdate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        JDomUtils.addChild(
                record, "tofurinf", ResManager.loadKDString("代扣", "IncomePayImpl_2", "ebg-aqap-banks-boc-net"));

        for (int i = 0; i < paymentInfos.length; i++) {
            Element detail = new Element("hisDetail");
            PaymentInfo info = paymentInfos[i];
            // The payer bank code is the area code for same-bank batches and the CNAPS code
            // otherwise, chosen by the first payment's flag.
            if (paymentInfos[0].getSameBank()) {
                JDomUtils.addChild(detail, "fribkn", info.getIncomeAreaCode());
            } else {
                JDomUtils.addChild(detail, "fribkn", info.getIncomeCnaps());
            }
            JDomUtils.addChild(detail, "frbank", info.getIncomeBankName());
            JDomUtils.addChild(detail, "pydcur", info.getCurrency());
            JDomUtils.addChild(detail, "pydamt", BigDecimalHelper.plain2(info.getAmount()));
            JDomUtils.addChild(detail, "fractacn", info.getIncomeAccNo());
            JDomUtils.addChild(detail, "frname", info.getIncomeAccName());
            // Explanations are cleaned first, for example "a_b%c" becomes "abc".
            JDomUtils.addChild(detail, "frfurinf", filterSpecialChars(info.getExplanation()));

            // The contract number stays empty for same-bank payments; otherwise it is looked up by
            // the payer account in BankBusinessConfig.
            if (paymentInfos[i].getSameBank()) {
                JDomUtils.addChild(detail, "cntnum", "");
            } else {
                JDomUtils.addChild(
                        detail,
                        "cntnum",
                        BankBusinessConfig.getCntNumByAcnt(info.getIncomeAccNo()));
            }

            JDomUtils.addChild(record, detail);
        }
        // Serialized with the request charset, the same one parse uses to read the response.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    /**
     * Removes every character listed in SPECIALCHARS from the explanation.
     */
    private String filterSpecialChars(String explanation) {
        // Null or empty input gives an empty string, so frfurinf is always written as an element.
        if (StrUtil.isEmpty(explanation)) {
            return "";
        }

        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < explanation.length(); i++) {
            // A character is kept only when indexOf finds no match in SPECIALCHARS.
            if (-1 == SPECIALCHARS.indexOf(explanation.charAt(i))) {
                buffer.append(explanation.charAt(i));
            }
        }
        return buffer.toString();
    }

    private BigDecimal calcTotalAmt(PaymentInfo[] paymentInfos) {
        // Starting at 0.00 makes an empty array give a zero total with scale two; each amount is
        // added with BigDecimalHelper.add.
        BigDecimal total = new BigDecimal("0.00");
        for (int i = 0; i < paymentInfos.length; i++) {
            total = BigDecimalHelper.add(total, paymentInfos[i].getAmount());
        }
        return total;
    }
}
