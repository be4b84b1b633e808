/*
 * Builds the XML request for the bank's quick single salary disbursement transaction (b2e0078) and
 * turns the bank's reply into payment states. pack reads the request's payment infos, borrows a
 * login token under the LoginAccessManager lock, writes a header, a batch summary taken from the
 * first payment info, and one detail element per payment, then releases the lock. parse checks for
 * generic errors, then the top-level response code, then each per-transaction result, and sets the
 * state on every payment info. Later results are fetched through SalaryQueryPayImpl, and
 * configFactory sets the servlet path that requests are sent to.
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

/**
 * 中国银行网银代发工资
 *
 */
public class SingleSalaryPayImpl extends AbstractPayImpl implements IPay {

    public SingleSalaryPayImpl() {
    }

    /**
     * Reports a batch size of one, yet pack and parse still iterate over the whole payment list
     * they are given.
     */
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments submitted here are later checked through the salary detail query class rather
        // than a generic payment query.
        return SalaryQueryPayImpl.class;
    }

    public String getDeveloper() {
        return "wang wu";
    }

    public String getBizCode() {
        return "b2e0078";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("单笔快捷代发业务(b2e0078);快捷代发业务明细查询 (b2e0079)", "SingleSalaryPayImpl_0", "ebg-aqap-banks-boc-net",
                new Object[0]);
    }

    /**
     * Returns false for every payment info, whatever its content.
     */
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

    /**
     * 打包
     */
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // When the business config asks for it, flag IDs derived from the bank batch sequence ID
        // are stamped on the infos before any XML is built.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos);
        }

        // The token is taken while holding the lock; the finally block releases it even if
        // building the XML throws, and any error from releasing is swallowed so it cannot replace
        // the packed result or the original exception.
        LoginAccess la = LoginAccessManager.searchLock();
        try {
            String token = la.getToken();

            Element root = BocNetUtils.createRoot();

            Element head = JDomUtils.addChild(root, "head");
            JDomUtils.addChild(head, "termid", RequestContextUtils.getBankParameterValue("termid")); // 终端号
            JDomUtils.addChild(head, "trnid", Packer.getTrnid());
            JDomUtils.addChild(head, "custid", RequestContextUtils.getBankParameterValue("custid"));
            JDomUtils.addChild(head, "cusopr", RequestContextUtils.getBankParameterValue("cusopr"));
            JDomUtils.addChild(head, "trncod", "b2e0078");
            JDomUtils.addChild(head, "token", token);

            Element trans = JDomUtils.addChild(root, "trans");
            Element trn = JDomUtils.addChild(trans, "trn-b2e0078-rq");
            JDomUtils.addChild(trn, "transtype", "");

            Element b2e0078 = JDomUtils.addChild(trn, "b2e0078-rq");
            // insid comes from the first payment info, and every info then gets the same
            // BANK_BATCH_SEQ_ID reserved field, extracted from that first info's batch sequence
            // ID; an empty list fails here on index 0.
            JDomUtils.addChild(b2e0078, "insid", BocNetUtils.getBankBatchSeqId(paymentInfos.get(0)));
            BocNetUtils.batchSetReservedSysField(paymentInfos, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID,
                    BocNetUtils.getSeqIdFromInsid(paymentInfos.get(0).getBankBatchSeqID()));
            // The payer block (area code, account number, account name) is taken only from the
            // first payment info, so all infos in a request are treated as sharing one payer
            // account.
            Element fractn = JDomUtils.addChild(b2e0078, "fractn");
            JDomUtils.addChild(fractn, "fribkn", paymentInfos.get(0).getAreaCode());
            JDomUtils.addChild(fractn, "actacn", paymentInfos.get(0).getAccNo());
            JDomUtils.addChild(fractn, "actnam", paymentInfos.get(0).getAccName());
            JDomUtils.addChild(b2e0078, "pybcur", "CNY");
            // For example, amounts 100.00 and 50.50 give a pybamt of 150.50 and a pybnum of 2.
            JDomUtils.addChild(b2e0078, "pybamt", BigDecimalHelper.plain2(calcTotalAmt(paymentInfos)));
            JDomUtils.addChild(b2e0078, "pybnum", "" + paymentInfos.size());
            // The card type follows only the first info's same-bank flag (7 for same bank, 6
            // otherwise), while each detail chooses its own bank code.
            JDomUtils.addChild(b2e0078, "crdtyp", paymentInfos.get(0).getSameBank() ? "7" : "6");
            JDomUtils.addChild(b2e0078, "furinfo", BOCUseConvertor.getBocSalaryUse(paymentInfos.get(0).getUseCN()));
            // The batch usage text is cut to at most 200 by PaymentUtil.substringChinese using the
            // request charset.
            JDomUtils.addChild(b2e0078, "useinf", PaymentUtil.substringChinese(true, paymentInfos.get(0).getExplanation(), 200,
                    RequestContextUtils.getCharset()));
            // The transfer date is always today's local date in yyyyMMdd form, not a date carried
            // on the payment.
            JDomUtils.addChild(b2e0078, "trfdate", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));

            // 代发明细
            for (int i = 0; i < paymentInfos.size(); i++) {
                Element detail = JDomUtils.addChild(b2e0078, "detail");
                PaymentInfo info = paymentInfos.get(i);
                // Same-bank payees are identified by a province code looked up from income
                // province and city; other payees by their CNAPS number.
                if (info.getSameBank()) {
                    JDomUtils.addChild(detail, "toibkn", BOC_NET_ProvinceCode.getprovinceCode(info.getIncomeProvince(), info.getIncomeCity()));
                } else {
                    JDomUtils.addChild(detail, "toibkn", info.getIncomeCnaps());
                }
                JDomUtils.addChild(detail, "tobank", info.getIncomeBankName());
                JDomUtils.addChild(detail, "toactn", info.getIncomeAccNo());
                JDomUtils.addChild(detail, "pydcur", info.getCurrency());
                JDomUtils.addChild(detail, "pydamt", BigDecimalHelper.plain2(info.getAmount()));
                JDomUtils.addChild(detail, "toname", info.getIncomeAccName());
                JDomUtils.addChild(detail, "toidtp", "");
                JDomUtils.addChild(detail, "toidet", "");
                // Each detail's text is cut to 80; when the explanation is null, a localized
                // default salary text is sent instead.
                String explanation = PaymentUtil.substringChinese(true, info.getExplanation(), 80,
                        RequestContextUtils.getCharset());
                JDomUtils.addChild(detail, "furinfo", null == info.getExplanation()
                        ? ResManager.loadKDString("代发工资", "SingleSalaryPayImpl_1", "ebg-aqap-banks-boc-net", new Object[0]) : explanation);
                JDomUtils.addChild(detail, "reserve1", "");
                JDomUtils.addChild(detail, "reserve2", "");
                JDomUtils.addChild(detail, "reserve3", "");
                JDomUtils.addChild(detail, "reserve4", "");
            }
            return JDomUtils.root2String(root, RequestContextUtils.getCharset());
        } finally {
            try {
                la.unavailableRelease();
            } catch (Exception e) {
            }
        }
    }

    /***
     * 计算总金额
     * @param paymentInfos
     * @return
     */
    private BigDecimal calcTotalAmt(List<PaymentInfo> paymentInfos) {
        // Starts at scale two so that an empty list still totals 0.00.
        BigDecimal total = new BigDecimal("0.00");
        for (int i = 0; i < paymentInfos.size(); i++) {
            //一般情况默认2位小数
            total = BigDecimalHelper.add(total, paymentInfos.get(i).getAmount());
        }
        return total;
    }

    /**
     * 中国银行 网银 返回值类型
     * 1011 失败
     * 1014 状态未知，需后续查询
     * B001 代表成功
     */
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {

        // The response is decoded with the same charset used to build the request.
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // When the generic error check reports an error, the states it set are returned as they
        // are, without reading the trans section.
        boolean isError = Parser.parserB2eError(root, paymentInfos);
        if (isError) {
            return new EBBankPayResponse(paymentInfos);
        }

        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0078-rs");
        Element status = trn.getChild("status");
        String rspcod = status.getChildTextTrim("rspcod");
        String rspmsg = status.getChildTextTrim("rspmsg");
        // The token is checked against the top-level code before that code is interpreted.
        LoginAccessManager.searchLock().checkTokenValid(rspcod);

        // Code 1011 fails every payment; any other code except B001 leaves every payment unknown.
        if ("1011".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        } else if (!"B001".equalsIgnoreCase(rspcod)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", rspcod, rspmsg);
            return new EBBankPayResponse(paymentInfos);
        }

        // Each result element applies its state to all payment infos, so with several result
        // elements the last one decides; with none, states are left as the earlier steps set them.
        List<Element> b2eList = trn.getChildren("b2e0078-rs");
        int size = b2eList.size();
        for (int i = 0; i < size; i++) {
            Element b2e0078Rs = b2eList.get(i);
            b2e0078Rs.getChildTextTrim("insid");
            Element another_status = b2e0078Rs.getChild("status");
            String another_rspcod = another_status.getChildTextTrim("rspcod");
            String another_rspmsg = another_status.getChildTextTrim("rspmsg");
            if ("B001".equalsIgnoreCase(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", another_rspcod, another_rspmsg);
            } else if ("1014".equalsIgnoreCase(another_rspcod)) {
                // 结果未知，需后续查询
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", another_rspcod, another_rspmsg);
            } else if (FailCode.getInstance().isFail(another_rspcod)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", another_rspcod, another_rspmsg);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认,请人工咨询银行确认该交易结果.", "SingleSalaryPayImpl_2", "ebg-aqap-banks-boc-net",
                                new Object[0]), another_rspcod, another_rspmsg);
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }


    @Override
    public void configFactory(ConnectionFactory factory) {
        // Requests are sent to this path on the configured bank host.
        factory.setUri("/B2EC/E2BServlet");//银企直连
    }
}
