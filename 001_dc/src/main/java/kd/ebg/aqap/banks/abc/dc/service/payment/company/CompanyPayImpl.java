/*
 * Builds and reads the single-payment CFRT02 message for the ABC direct-connect channel. match
 * decides from the sub-business type, recipient kind and BankBusinessConfig switches whether a
 * payment is routed here. pack accepts only a one-item request and hands it to createMessage,
 * which writes the amount, the debit and credit account blocks and the corporate fields under an
 * ABC root element. parse reads the response header, records any wait flag and maps the response
 * code onto a PaymentState. Later status checks go through CompanyQueryPayImpl, which
 * defaultQueryClass returns.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.company;

import java.io.OutputStream;
import java.util.List;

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

public class CompanyPayImpl extends AbstractPayImpl implements IPay, INativeLinkPayable {
    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }

    /**
     * One payment per request, in line with pack, which throws for any other count.
     */
    public int getBatchSize() {
        return 1;
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyQueryPayImpl.class;
    }

    public String getDeveloper() {
        return "sample dev";
    }

    /**
     * The same code is written into the message root by createMessage.
     */
    public String getBizCode() {
        return "CFRT02";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("对公付款", "CompanyPayImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    /**
     * Eight alternatives joined by OR; any one matching is enough. The clause "getTotalCount() <=
     * 1 || !isTrans2Batch()" keeps multi-count payments here only while batch conversion is
     * switched off. Capital allocation depends on isAllocationToCompanyPay. When it is on, any
     * non-individual recipient matches whatever its bank. When it is off, only recipients where
     * is2SameBank is false match. The "pay" transfer cases follow the same split. Salary and other
     * non-transfer "pay" cases also exclude group account-pool transfers.
     */
    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return ("pay_for_salary".equalsIgnoreCase(paymentInfo.getSubBizType()) && !paymentInfo.is2SameBank() && (paymentInfo.getTotalCount() <= 1 || !BankBusinessConfig.isTrans2Batch())) || ("pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType()) && BankBusinessConfig.isAllocationToCompanyPay() && !paymentInfo.is2Individual()) || ("pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType()) && !BankBusinessConfig.isAllocationToCompanyPay() && !paymentInfo.is2SameBank()) || ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && !BankBusinessConfig.isGroupAcntPoolTransfer(paymentInfo.getAccNo(), paymentInfo.getIncomeAccNo()) && UseConvertor.isSalary(paymentInfo) && !paymentInfo.is2SameBank() && !paymentInfo.is2Merge() && (paymentInfo.getTotalCount() <= 1 || !BankBusinessConfig.isTrans2Batch())) || ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && UseConvertor.isTransfer(paymentInfo) && !BankBusinessConfig.isAllocationToCompanyPay() && !paymentInfo.is2SameBank()) || ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && UseConvertor.isTransfer(paymentInfo) && BankBusinessConfig.isAllocationToCompanyPay() && !paymentInfo.is2Individual()) || ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && paymentInfo.is2Individual() && !paymentInfo.is2SameBank() && (paymentInfo.getTotalCount() <= 1 || !BankBusinessConfig.isTrans2Batch())) || ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && !BankBusinessConfig.isGroupAcntPoolTransfer(paymentInfo.getAccNo(), paymentInfo.getIncomeAccNo()) && !UseConvertor.isTransfer(paymentInfo) && !UseConvertor.isSalary(paymentInfo) && !paymentInfo.is2Individual() && (paymentInfo.getTotalCount() <= 1 || !BankBusinessConfig.isTrans2Batch()));
    }

    /**
     * Builds the request text. A list of exactly one payment is packed; any other size, including
     * empty, raises a service exception.
     */
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfoList = bankPayRequest.getPaymentInfos();
        if (paymentInfoList.size() == 1) {
            return createMessage(paymentInfoList.get(0));
        }
        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("汇兑-单笔对公 (CFRT02交易)不支持批量", "CompanyPayImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]));
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseXmlStr) {
        List<PaymentInfo> paymentInfoList = bankPayRequest.getPaymentInfos();
        if (paymentInfoList.size() == 1) {
            PaymentInfo paymentInfo = paymentInfoList.get(0);
            Element subRoot = ABC_DC_Parser.parseString2Root(responseXmlStr);
            BankResponse response = ABC_DC_Parser.parseHeader(subRoot);
            // A missing or empty response code marks the payment UNKNOWN and returns early, before
            // the wait flag is examined.
            if (StrUtil.isEmpty(response.getResponseCode())) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                        ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空", "CompanyPayImpl_2", "ebg-aqap-banks-abc-dc", new Object[0]),
                        response.getResponseCode(), response.getResponseMessage());
                return new EBBankPayResponse(paymentInfoList);
            }
            // The wait flag is handled before the state is set, and its text is passed to the
            // SUBMITED call as the last argument.
            String WaitFlag = ABC_DC_Parser.parseWaitFlagMsg(subRoot);
            if (!StrUtil.isEmpty(WaitFlag))
                WaitFlagHelper.parseWaitFlag(subRoot, paymentInfo);
            // "0000" means accepted (SUBMITED). "9999" and "CICS" give UNKNOWN with the "not
            // confirmed" text. Any other code gives UNKNOWN with the "unknown status" text. Both
            // UNKNOWN branches keep the bank's code and message.
            if ("0000".equalsIgnoreCase(response.getResponseCode())) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("农行已受理", "CompanyPayImpl_3", "ebg-aqap-banks-abc-dc", new Object[0]), "", WaitFlag);
            } else if (!"9999".equalsIgnoreCase(response.getResponseCode()) && !"CICS".equalsIgnoreCase(response.getResponseCode())) {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回未知状态", "CompanyPayImpl_5", "ebg-aqap-banks-abc-dc", new Object[0]),
                        response.getResponseCode(), response.getResponseMessage());
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确定", "CompanyPayImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]), response
                        .getResponseCode(), response.getResponseMessage());
            }
        } else {
            // A request with other than one payment is parsed by SalaryParser against the whole
            // payment array.
            new SalaryParser().parsePay(bankPayRequest.getPaymentInfoAsArray(), responseXmlStr);
        }
        return new EBBankPayResponse(paymentInfoList);
    }

    /**
     * Builds the CFRT02 XML for one payment, using its bank detail sequence id as the message id.
     */
    private static String createMessage(PaymentInfo paymentInfo) {
        Element subRoot = ABC_DC_Packer.createABCRoot4New("CFRT02", paymentInfo.getBankDetailSeqId());
        if (BankBusinessConfig.isAddKDFlagToPay())
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
        // The batch sequence id is set to the detail sequence id, so this single payment carries
        // the same id at both levels.
        PaymentInfoSysFiled.set(paymentInfo, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, paymentInfo.getBankDetailSeqId());
        // Scale 2 with rounding mode 4 (HALF_UP): 12.345 becomes "12.35" and 1 becomes "1.00".
        String amout = paymentInfo.getAmount().setScale(2, 4).toString();
        JDomUtils.addChild(subRoot, "Amt", amout);
        Element cmp = JDomUtils.addChild(subRoot, "Cmp");
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, false));
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(paymentInfo.getAccNo()));
        JDomUtils.addChild(cmp, "DbLogAccNo", "");
        JDomUtils.addChild(cmp, "DbCur", paymentInfo.getCurrency());
        // The credit province stays blank for other-bank payments and for 19-character income
        // accounts. Otherwise the credit-side area code is sent.
        if (!paymentInfo.getSameBank() || paymentInfo.getIncomeAccNo().length() == 19) {
            JDomUtils.addChild(cmp, "CrProv", "");
        } else {
            JDomUtils.addChild(cmp, "CrProv", AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, true));
        }
        String incomeAccNo = paymentInfo.getIncomeAccNo();
        boolean sameBank2OtherBank = false;
        // For is2SameBank payments the flag starts true and later forces OthBankFlag to "1". It is
        // cleared only when the area-code prefix is stripped. Example: area code "12" and account
        // "12" plus 15 digits gives CrAccNo of those 15 digits and the flag false.
        if (paymentInfo.is2SameBank()) {
            sameBank2OtherBank = true;
            String areaCode = AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, true);
            // a 17-digit account prefixed with its 2-digit area code is sent without the prefix
            if (incomeAccNo.length() == 17 && areaCode.length() == 2 &&
                    incomeAccNo.startsWith(areaCode)) {
                incomeAccNo = incomeAccNo.substring(2, 17);
                sameBank2OtherBank = false;
            }
        }
        JDomUtils.addChild(cmp, "CrAccNo", incomeAccNo);
        JDomUtils.addChild(cmp, "CrLogAccNo", "");
        JDomUtils.addChild(cmp, "CrCur", paymentInfo.getCurrency());
        JDomUtils.addChild(cmp, "ConFlag", "1");
        Element corp = ABC_DC_Packer.packCorp(subRoot);
        JDomUtils.addChild(corp, "PsFlag", "");
        JDomUtils.addChild(corp, "UrgencyFlag", paymentInfo.getUrgent() ? "1" : "0");
        // Whether the two accounts form an inner pool transfer; this affects OthBankFlag for
        // same-bank payments.
        boolean flag = BankBusinessConfig.isInnerPoolTransfer(paymentInfo.getAccNo(), paymentInfo.getIncomeAccNo());
        // OthBankFlag is "1" for the same-bank-to-other-bank case and for same-bank inner pool
        // transfers. Otherwise it is "0" for same bank and "1" for other bank.
        if (sameBank2OtherBank) {
            JDomUtils.addChild(corp, "OthBankFlag", "1");
        } else if (paymentInfo.getSameBank() && flag) {
            JDomUtils.addChild(corp, "OthBankFlag", "1");
        } else {
            JDomUtils.addChild(corp, "OthBankFlag", paymentInfo.getSameBank() ? "0" : "1");
        }
        JDomUtils.addChild(corp, "CrBankType", "");
        JDomUtils.addChild(corp, "CrAccName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(corp, "CrBankName", paymentInfo.getIncomeBankName());
        // The CNAPS code is sent only for other-bank payments.
        if (!paymentInfo.getSameBank()) {
            JDomUtils.addChild(corp, "CrBankNo", paymentInfo.getIncomeCnaps());
        }
        JDomUtils.addChild(corp, "DbAccName", paymentInfo.getAccName());
        JDomUtils.addChild(corp, "WhyUse", paymentInfo.getUseCN());
        String exp = paymentInfo.getExplanation();
        // Same-bank payments use getFixed35PostScript and others use getFixed30PostScript.
        JDomUtils.addChild(corp, "Postscript", paymentInfo.getSameBank() ? MessageUtil.getFixed35PostScript(exp) : MessageUtil.getFixed30PostScript(exp));
        return ABC_DC_Packer.covert2ABCMessage(subRoot);
    }
}
