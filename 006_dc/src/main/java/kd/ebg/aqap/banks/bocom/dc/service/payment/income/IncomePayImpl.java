/*
 * Builds and reads the bank's batch collection request (code 210209), in which one receiving
 * account collects from many paying accounts in a single message. pack takes the header fields
 * from the first payment, and sends the amounts and the summed total formatted by
 * BigDecimalHelper.plain2. It joins each detail column across all payments into one
 * pipe-terminated string, in the same payment order. parse applies the bank's one reply to every
 * payment in the batch. Final results are fetched by IncomeQueryPayImpl, which is named as the
 * default query class.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.income;

import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_PayParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * Handles payments whose sub-business type is "income", ignoring case, in batches of up to 100.
 */
public class IncomePayImpl extends AbstractPayImpl implements IPay {
    @Override
    public int getBatchSize() {
        return 100;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IncomeQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "zhang san";
    }

    @Override
    public String getBizCode() {
        return "210209";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("4.1.3.银企直联批量代收（210209）(只支持人民币)",
                "IncomePayImpl_0", "ebg-aqap-banks-bocom-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Throws if the payment has no sub-business type, because equalsIgnoreCase is called on
        // the literal.
        return "income".equalsIgnoreCase(paymentInfo.getSubBizType());
    }

    public String pack(BankPayRequest request) {
        // Index 0 is read for the header, so the request must hold at least one payment.
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();

        Element root = BOCOM_DC_Packer.packRoot(getBizCode());

        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "dealNo", paymentInfos[0].getBatchSeqId());
        JDomUtils.addChild(body, "recAccNo", paymentInfos[0].getAccNo());// 收款方账号
        JDomUtils.addChild(body, "recAccName", paymentInfos[0].getAccName());
        // Both count fields get the same number because the whole batch is sent in one message
        // starting at offset 0.
        JDomUtils.addChild(body, "totalNum", "" + paymentInfos.length);
        JDomUtils.addChild(body, "batchSum", "" + paymentInfos.length);
        JDomUtils.addChild(body, "offset", "0");
        String totalAmt = getTotalAmt(paymentInfos);
        JDomUtils.addChild(body, "totalAmt", totalAmt);
        // The batch sum repeats the total because this message carries the entire batch.
        JDomUtils.addChild(body, "batchSumAmt", totalAmt);
        boolean needSubSummary = BankBusinessConfig.isNeedSubSummary();
        String exp = paymentInfos[0].getExplanation();
        // When enabled, the kd flag id is set first and the bank batch seq id is then joined to
        // the explanation by BizNoUtil.cont, so the summary can be matched back to this batch.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankBatchSeqID(paymentInfos[0]);
            exp = BizNoUtil.cont(paymentInfos[0].getBankBatchSeqId(), exp);
        }
        // Cut to 60 by substringChinese using the request charset, when the config asks for it.
        JDomUtils.addChild(body, "summary", PaymentUtil.substringChinese(needSubSummary, exp, 60,
                RequestContextUtils.getCharset()));

        JDomUtils.addChild(body, "reqReserved1", "");
        JDomUtils.addChild(body, "reqReserved2", "");
        StringBuilder serialNo = new StringBuilder();
        StringBuilder payAccNo = new StringBuilder();
        StringBuilder payAccName = new StringBuilder();
        StringBuilder tranAmt = new StringBuilder();
        StringBuilder purpose = new StringBuilder();
        StringBuilder contractNo = new StringBuilder();
        StringBuilder rem = new StringBuilder();
        // Each value is followed by "|", so two payments give "S1|S2|" with a trailing separator,
        // and position i in every column refers to the same payment.
        for (int i = 0; i < paymentInfos.length; i++) {
            serialNo.append(paymentInfos[i].getBankSerialNo()).append("|");
            payAccNo.append(paymentInfos[i].getIncomeAccNo()).append("|");// 付款账号
            payAccName.append(paymentInfos[i].getIncomeAccName()).append("|");
            tranAmt.append(BigDecimalHelper.plain2(paymentInfos[i].getAmount())).append("|");
            // The purpose column carries the bank serial number again.
            purpose.append(paymentInfos[i].getBankSerialNo()).append("|");
            contractNo.append(getContractNo(paymentInfos[i])).append("|");
            // The rem column carries the bank detail seq id of each payment.
            rem.append(paymentInfos[i].getBankDetailSeqId()).append("|");
        }
        JDomUtils.addChild(body, "serialNo", serialNo.toString());
        JDomUtils.addChild(body, "payAccNo", payAccNo.toString());
        JDomUtils.addChild(body, "payAccName", payAccName.toString());
        JDomUtils.addChild(body, "tranAmt", tranAmt.toString());
        JDomUtils.addChild(body, "purpose", purpose.toString());
        JDomUtils.addChild(body, "contractNo", contractNo.toString());
        JDomUtils.addChild(body, "rem", rem.toString());
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    /**
     * Starts from 0.00 and adds each amount with BigDecimalHelper.add; for example, 10.50 and 2.00
     * sum to 12.50 before formatting.
     */
    private String getTotalAmt(PaymentInfo[] paymentInfos) {
        BigDecimal totalAmt = new BigDecimal("0.00");
        for (int i = 0; i < paymentInfos.length; i++) {
            totalAmt = BigDecimalHelper.add(totalAmt, paymentInfos[i].getAmount());
        }
        return BigDecimalHelper.plain2(totalAmt);
    }

    /**
     * The contract number is looked up from the paying account, here the payment's income account
     * number.
     */
    private String getContractNo(PaymentInfo paymentInfo) {
        return BankBusinessConfig.getContractNo(paymentInfo.getIncomeAccNo());// 根据付款账号取对应的合同号
    }

    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // The batch has one reply, and the parser sets the first payment it is given: each takes it.
        for (PaymentInfo paymentInfo : request.getPaymentInfos()) {
            BOCOM_DC_PayParser.parsePay(new PaymentInfo[]{paymentInfo}, responseStr);
        }
        // Returns the same payment objects that the parser has updated.
        return new EBBankPayResponse(request.getPaymentInfos());
    }


}
