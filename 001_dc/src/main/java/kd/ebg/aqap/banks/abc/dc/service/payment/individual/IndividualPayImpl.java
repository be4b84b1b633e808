/*
 * Sends one payment to the bank as a CFRT21 XML request and turns the bank's reply into a payment
 * state. match decides which payments are routed here, from the sub-business type, same-bank and
 * individual-payee flags, merge flag, count and bank configuration switches. pack builds the
 * request with createMessage, which uses getCrProvForCFRT21 for the payee area code, and parse
 * reads the response header and sets the payment's state in place. Accepted payments are followed
 * up through IndividualQueryPayImpl, named by defaultQueryClass.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.individual;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.WaitFlagHelper;
import kd.ebg.aqap.banks.abc.dc.service.payment.individual.salary.SalaryParser;
import kd.ebg.aqap.banks.abc.dc.utils.MessageUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.INativeLinkPayable;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class IndividualPayImpl extends AbstractPayImpl implements IPay, INativeLinkPayable {
    @Override
    public void closeOutputStreamQuietly(OutputStream streamIn) {
        IOUtils.closeOutputStreamQuietly(streamIn);
    }

    @Override
    public int getBatchSize() {
        // Each request carries exactly one payment, which matches pack rejecting any request with
        // more than one.
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        // Payments submitted here have their final status fetched through IndividualQueryPayImpl.
        return IndividualQueryPayImpl.class;
    }

    public String getDeveloper() {
        return "alex doe";
    }

    public String getBizCode() {
        return "CFRT21";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("公对私付款(非代发工资),汇兑-单笔对私 (CFRT21交易)", "IndividualPayImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Five alternatives are OR-ed, each keyed on the sub-business type: salary, capital
        // allocation, salary-use pay, transfer-use allocation and plain pay to an individual. The
        // count test lets multi-item payments through only when batch conversion is off: a
        // same-bank "pay" to an individual with totalCount 3 matches only if isTrans2Batch() is
        // false. Both salary alternatives also exclude merged payments.
        boolean match =
                // 工资
                ("pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType()) && paymentInfo.is2SameBank()
                        && !paymentInfo.is2Merge()
                        && (paymentInfo.getTotalCount() <= 1 || !BankBusinessConfig.isTrans2Batch()))
                        ||
                        // 归集
                        ("pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType()) && BankBusinessConfig.isAllocationToCompanyPay()
                                && paymentInfo.is2Individual())
                        ||
                        // 支付-汇兑-对私
                        ("pay".equalsIgnoreCase(paymentInfo.getSubBizType())
                                && !BankBusinessConfig.isGroupAcntPoolTransfer(paymentInfo.getAccNo(), paymentInfo.getIncomeAccNo())
                                && UseConvertor.isSalary(paymentInfo) && paymentInfo.is2SameBank() && !paymentInfo.is2Merge()
                                && (paymentInfo.getTotalCount() <= 1 || !BankBusinessConfig.isTrans2Batch()))
                        ||
                        //转账归集
                        ("pay".equalsIgnoreCase(paymentInfo.getSubBizType())
                                && UseConvertor.isTransfer(paymentInfo)
                                && BankBusinessConfig.isAllocationToCompanyPay()
                                && paymentInfo.is2Individual())
                        ||
                        // 支付
                        ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && paymentInfo.is2Individual()
                                && paymentInfo.is2SameBank()
                                && (paymentInfo.getTotalCount() <= 1 || !BankBusinessConfig.isTrans2Batch()));

        return match;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        // Only a single payment can be packed; any other count raises a service exception.
        if (paymentInfos.length == 1) {
            return createMessage(paymentInfos[0]);
        }
        throw EBExceiptionUtil.serviceException(
                ResManager.loadKDString("汇兑-单笔对私 (CFRT21交易)不支持批量", "IndividualPayImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]));

    }

    private static String createMessage(PaymentInfo paymentInfo) {

        // The detail sequence id is passed to the root builder together with the transaction code.
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT21", paymentInfo.getBankDetailSeqId());

        // When configured, the KD flag id is derived from the detail sequence id before the
        // message is built.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
        }

        // With one payment per request, the batch sequence id is simply the detail sequence id.
        PaymentInfoSysFiled.set(paymentInfo, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, paymentInfo.getBankDetailSeqId());

        // Rounds half-up to two decimals, so 12.345 becomes "12.35" and 5 becomes "5.00".
        String amout = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        JDomUtils.addChild(root, "Amt", amout);

        Element cmp = JDomUtils.addChild(root, "Cmp");

        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, false));
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(paymentInfo.getAccNo()));
        // Logical account numbers are sent empty on both the debit and credit side.
        JDomUtils.addChild(cmp, "DbLogAccNo", "");
        JDomUtils.addChild(cmp, "DbCur", paymentInfo.getCurrency());
        JDomUtils.addChild(cmp, "CrProv", getCrProvForCFRT21(paymentInfo));
        JDomUtils.addChild(cmp, "CrAccNo", AcntNumberHelper.fixAccNoTo15Or19(paymentInfo.getIncomeAccNo()));
        JDomUtils.addChild(cmp, "CrLogAccNo", "");
        JDomUtils.addChild(cmp, "CrCur", paymentInfo.getCurrency());
        JDomUtils.addChild(cmp, "ConFlag", "1");


        Element corp = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corp, "PsFlag", "");
        // Booking date and time come from the server clock when packing, as yyyyMMdd and HHmmss.
        JDomUtils.addChild(corp, "BookingDate",
                LocalDate.now().format(
                        DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(corp, "BookingTime",
                LocalTime.now().format(
                        DateTimeFormatter.ofPattern("HHmmss")));


        JDomUtils.addChild(corp, "BookingFlag", "0");
        //Y： 自动
        //N： 不自动
        if (paymentInfo.getSameBank()) {
            JDomUtils.addChild(corp, "UrgencyFlag", "Y");
        } else {

            JDomUtils.addChild(corp, "UrgencyFlag", "N");
        }

        // The inner-pool check depends on both the payer and the payee account numbers.
        boolean flag = BankBusinessConfig.isInnerPoolTransfer
                (paymentInfo.getAccNo(), paymentInfo.getIncomeAccNo());

        // 同行的内部资金池转账按跨行标记
        if (paymentInfo.is2SameBank() && flag) {
            JDomUtils.addChild(corp, "OthBankFlag", "1");
        } else {
            JDomUtils.addChild(corp, "OthBankFlag", paymentInfo.is2SameBank() ? "0" : "1");
        }

        JDomUtils.addChild(corp, "CrAccName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(corp, "DbAccName", paymentInfo.getAccName());

        // whyuse置为付款用途
        JDomUtils.addChild(corp, "WhyUse", paymentInfo.getUseCn());

        String exp = paymentInfo.getExplanation();

        // 附言：同行最长35，跨行最长30
        JDomUtils.addChild(corp, "Postscript", paymentInfo.is2SameBank() ? MessageUtil.getFixed35PostScript(exp) : MessageUtil.getFixed30PostScript(exp));

        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    /**
     * Works out the payee area code. A payee number that trims to 16 or 19 characters is taken as
     * a card number and gets an empty code. Any other length, including a null number treated as
     * "", gets the area code from the helper with its flag set to true.
     */
    private static String getCrProvForCFRT21(PaymentInfo paymentInfo) {
        String bankLineNumber = paymentInfo.getIncomeAccNo();

        bankLineNumber = bankLineNumber == null ? "" : bankLineNumber.trim();
        //卡号必须传空
        if (bankLineNumber.length() == 16 || bankLineNumber.length() == 19) {
            return "";
        }

        return AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, true);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        if (paymentInfos.length == 1) {
            PaymentInfo paymentInfo = paymentInfos[0];
            // The response is parsed into an XML root, and its header supplies the return code and
            // message.
            Element root = ABC_DC_Parser.parseString2Root(responseStr);
            BankResponse header = ABC_DC_Parser.parseHeader(root);
            // Without a return code the outcome cannot be read, so the payment is left UNKNOWN
            // rather than failed.
            if (StrUtil.isEmpty(header.getResponseCode())) {
                //不存在RspCode节点或该节点为空
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.UNKNOWN,
                        ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空", "IndividualPayImpl_2", "ebg-aqap-banks-abc-dc", new Object[0]),
                        header.getResponseCode(), header.getResponseMessage());
            } else if ("0000".equalsIgnoreCase(header.getResponseCode())) {//交易成功
                // "0000" means the bank accepted the payment, not that it has completed. The state
                // becomes SUBMITED, and the wait flag is stored on the payment and used as the
                // state message.
                WaitFlagHelper.parseWaitFlag(root, paymentInfo);
                String WaitFlag = ABC_DC_Parser.parseWaitFlagMsg(root);
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.SUBMITED,
                        ResManager.loadKDString("农行已接收", "IndividualPayImpl_3", "ebg-aqap-banks-abc-dc", new Object[0]),
                        "",
                        WaitFlag);
            } else if ("9999".equalsIgnoreCase(header.getResponseCode())
                    || "CICS".equalsIgnoreCase(header.getResponseCode())) {
                //CICS， 特殊场景，『系统错误』 9999 系统错误
                EBGBusinessUtils.setPaymentState(paymentInfo,
                        PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确定", "IndividualPayImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]),
                        header.getResponseCode(),
                        header.getResponseMessage());
            } else {
                // Every other return code marks the payment as failed and keeps the bank's code
                // and message.
                EBGBusinessUtils.setPaymentFailState(paymentInfo,
                        ResManager.loadKDString("交易失败", "IndividualPayImpl_5", "ebg-aqap-banks-abc-dc", new Object[0]),
                        header.getResponseCode(),
                        header.getResponseMessage());
            }
        } else {
            // A request with several payments is handed to the salary parser to parse as a batch.
            SalaryParser parser = new SalaryParser();
            parser.parsePay(paymentInfos, responseStr);
        }
        // The states were set on the request's own payment objects, so the response simply wraps
        // them.
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }
}
