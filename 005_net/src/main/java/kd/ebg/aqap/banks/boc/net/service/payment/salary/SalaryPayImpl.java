/*
 * Sends a whole salary batch to the bank as one b2e0078 request and reads the bank's immediate
 * answer. pack takes the batch-level fields from the first payment, the total and count from all
 * payments, and adds one detail element per payment. parse applies a single state to every payment
 * in the batch, because the reply is not matched per payment. match accepts payments whose sub
 * business type is pay_for_salary. Batches hold up to 200 payments, and later status checks go to
 * SalaryQueryPayImpl. The login token is read under a lock in pack and released in finally.
 */
package kd.ebg.aqap.banks.boc.net.service.payment.salary;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.BankBusinessConfig;
import kd.ebg.aqap.banks.boc.net.kit.FailCode;
import kd.ebg.aqap.banks.boc.net.service.BOC_NET_ProvinceCode;
import kd.ebg.aqap.banks.boc.net.service.BocNetUtils;
import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccess;
import kd.ebg.aqap.banks.boc.net.service.login.LoginAccessManager;
import kd.ebg.aqap.banks.boc.net.service.payment.BOCUseConvertor;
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
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SalaryPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public void configFactory(ConnectionFactory factory) {
        // Every request from this implementation is posted to this servlet path on the configured
        // connection.
        factory.setUri("/B2EC/E2BServlet");
    }

    @Override
    public int getBatchSize() {
        // At most 200 payments go into one request, each becoming one detail element under
        // b2e0078-rq.
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments left SUBMITED or UNKNOWN by parse are followed up through this query
        // implementation.
        return SalaryQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "alex doe";
    }

    @Override
    public String getBizCode() {
        return "b2e0078";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("快捷代发业务(b2e0078);快捷代发业务明细查询 (b2e0079)", "SalaryPayImpl_0","ebg-aqap-banks-boc-net", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // equalsIgnoreCase returns false for null, so a payment without a sub business type is not
        // matched rather than throwing.
        return "pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    @Override
    public String pack(BankPayRequest bankRequest) {
        List<PaymentInfo> paymentInfos = bankRequest.getPaymentInfos();
        // Runs before any XML is built, so whatever it sets on the payments is already in place
        // when the batch sequence id is read below.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            //设置银行/网银/付款明细流水
            PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos);
        }
        // 查询最新的token信息
        LoginAccess la = LoginAccessManager.searchLock();
        // The try block starts right after the lock is taken so that unavailableRelease in finally
        // always runs.
        try {
            String termId = RequestContextUtils.getBankParameterValue("termid");
            String token = la.getToken();
            String custId = RequestContextUtils.getBankParameterValue("custid");
            String custOpr = RequestContextUtils.getBankParameterValue("cusopr");
            String trnid = Packer.getTrnid();
            String bizCode = "b2e0078";

            Element root = BocNetUtils.createRoot();
            Element head = JDomUtils.addChild(root, "head");

            JDomUtils.addChild(head, "termid", termId);
            JDomUtils.addChild(head, "trnid", trnid);
            JDomUtils.addChild(head, "custid", custId);
            JDomUtils.addChild(head, "cusopr", custOpr);
            JDomUtils.addChild(head, "trncod", bizCode);
            JDomUtils.addChild(head, "token", token);

            Element trans = JDomUtils.addChild(root, "trans");
            Element action = JDomUtils.addChild(trans, "trn-b2e0078-rq");
            JDomUtils.addChild(action, "transtype", "");
            Element record = JDomUtils.addChild(action, "b2e0078-rq");
            // The batch insid comes from the first payment only, so every payment in the batch
            // must share one batch sequence id. An empty list throws IndexOutOfBoundsException
            // here.
            JDomUtils.addChild(record, "insid", BocNetUtils.getBankBatchSeqId(paymentInfos.get(0)));
            // Copies the sequence id parsed from the first payment's batch insid into the reserved
            // BANK_BATCH_SEQ_ID field of every payment, so each payment carries the same key the
            // bank received.
            BocNetUtils.batchSetReservedSysField(paymentInfos, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, BocNetUtils.getSeqIdFromInsid(paymentInfos.get(0).getBankBatchSeqID()));
            Element fractn = JDomUtils.addChild(record, "fractn");
            // The payer area code, account and name are taken from the first payment, so the whole
            // batch must be paid from one account.
            JDomUtils.addChild(fractn, "fribkn", paymentInfos.get(0).getAreaCode());
            JDomUtils.addChild(fractn, "actacn", paymentInfos.get(0).getAccNo());
            JDomUtils.addChild(fractn, "actnam", paymentInfos.get(0).getAccName());
            JDomUtils.addChild(record, "pybcur", "CNY");
            // The total is the sum of all detail amounts, computed by calcTotalAmt. For example,
            // details of 100.00 and 50.50 give a pybamt of 150.50.
            JDomUtils.addChild(record, "pybamt", BigDecimalHelper.plain2(calcTotalAmt(paymentInfos)));
            // The count equals the number of detail elements added below, since both come from the
            // same list.
            JDomUtils.addChild(record, "pybnum", "" + paymentInfos.size());
            // The card type is 7 when the first payment is same-bank and 6 otherwise; it is not
            // checked per payment.
            JDomUtils.addChild(record, "crdtyp", paymentInfos.get(0).getSameBank() ? "7" : "6");
            JDomUtils.addChild(record, "furinfo", BOCUseConvertor.getBocSalaryUse(paymentInfos.get(0).getUseCN()));
            // The first payment's explanation is cut to 200 by substringChinese under the request
            // charset before it is sent as useinf.
            JDomUtils.addChild(record, "useinf", PaymentUtil.substringChinese(true,
                    paymentInfos.get(0).getExplanation(), 200, RequestContextUtils.getCharset()));
            // The transfer date is always the server's current local date in BASIC_ISO_DATE form
            // (yyyyMMdd), never a date carried by the payments.
            JDomUtils.addChild(record, "trfdate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
            for (int i = 0; i < paymentInfos.size(); i++) {
                Element details = JDomUtils.addChild(record, "detail");
                PaymentInfo info = paymentInfos.get(i);
                //如果是行内，采用行政区域省市编码，否则采用联行号
                if (info.getSameBank()) {
                    JDomUtils.addChild(details, "toibkn", BOC_NET_ProvinceCode.getprovinceCode(info.getIncomeProvince(), info.getIncomeCity()));
                } else {
                    JDomUtils.addChild(details, "toibkn", info.getIncomeCnaps());
                }
                JDomUtils.addChild(details, "tobank", info.getIncomeBankName());
                JDomUtils.addChild(details, "toactn", info.getIncomeAccNo());
                JDomUtils.addChild(details, "pydcur", info.getCurrency());
                JDomUtils.addChild(details, "pydamt", BigDecimalHelper.plain2(info.getAmount()));
                JDomUtils.addChild(details, "toname", info.getIncomeAccName());
                JDomUtils.addChild(details, "toidtp", "");
                JDomUtils.addChild(details, "toidet", "");
                // The truncated explanation is computed every time, but a null explanation sends
                // the default salary text instead.
                String explanation = PaymentUtil.substringChinese(true, info.getExplanation(), 80, RequestContextUtils.getCharset());
                JDomUtils.addChild(details, "furinfo", null == info.getExplanation() ? ResManager.loadKDString("代发工资","SalaryPayImpl_1","ebg-aqap-banks-boc-net",new Object[0]) : explanation);
                // The four reserve fields are always sent empty.
                JDomUtils.addChild(details, "reserve1", "");
                JDomUtils.addChild(details, "reserve2", "");
                JDomUtils.addChild(details, "reserve3", "");
                JDomUtils.addChild(details, "reserve4", "");
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Adds the amounts with BigDecimalHelper.add, starting from 0.00, so an empty list yields
     * 0.00.
     */
    private BigDecimal calcTotalAmt(List<PaymentInfo> paymentInfos) {
        BigDecimal totalAmt = new BigDecimal("0.00");
        for (int i = 0; i < paymentInfos.size(); i++) {
            totalAmt = BigDecimalHelper.add(totalAmt, paymentInfos.get(i).getAmount());
        }
        return totalAmt;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankRequest, String responseStr) {
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = bankRequest.getPaymentInfos();
        // When parserB2eError reports an error, the payments are returned in whatever state that
        // call left them, and no further parsing is done.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }
        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0078-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        LoginAccess la = LoginAccessManager.searchLock();
        // The token check receives the batch code before it is interpreted, as in QueryPayParser.
        la.checkTokenValid(rspcod);
        // Code 1011 fails the entire batch. Any other code that is not B001 leaves every payment
        // UNKNOWN rather than failed.
        if ("1011".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        } else if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }
        // Each record sets the state of the whole list, not of one matched payment. If several
        // records come back, the last record's code decides the final state.
        List subRs = trn.getChildren("b2e0078-rs");
        for (int i = 0, size = subRs.size(); i < size; i++) {
            Element rs = (Element) subRs.get(i);
            String insid = rs.getChildTextTrim("insid");
            Element subStatus = rs.getChild("status");
            String subRspcod = subStatus.getChildTextTrim("rspcod");

            String subRspmsg = subStatus.getChildTextTrim("rspmsg");

            // B001 here means the batch was accepted, so payments become SUBMITED, not SUCCESS.
            // The final result comes from the query class.
            if ("B001".equalsIgnoreCase(subRspcod)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", subRspcod, subRspmsg);
            } else if ("1014".equalsIgnoreCase(subRspcod)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", subRspcod, subRspmsg);
            } else {
                // As in QueryPayParser, only a code FailCode recognises fails the batch; any other
                // code stays UNKNOWN with the manual-confirmation message.
                if (FailCode.getInstance().isFail(subRspcod)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", subRspcod, subRspmsg);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.","SalaryPayImpl_2","ebg-aqap-banks-boc-net", new Object[0]),
                            subRspcod, subRspmsg);
                }
            }
        }
        // Returns the same list instance whose states were set above.
        return new EBBankPayResponse(paymentInfos);
    }
}
