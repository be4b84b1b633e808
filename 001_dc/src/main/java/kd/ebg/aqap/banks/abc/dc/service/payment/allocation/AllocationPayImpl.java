/*
 * Sends one same-bank capital allocation, either an upward collection or a downward transfer, as a
 * CFRT00 XML message and reads the bank's immediate reply. pack builds the message from a single
 * PaymentInfo. parse reads only the header response code and sets the payment state in place. A
 * success only marks the payment as submitted, and AllocationQueryPayImpl is the query class that
 * follows it up. match repeats the conditions under which PretreatmentImpl routes here.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.allocation;

import java.io.OutputStream;
import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.utils.MessageUtil;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFieldConstants;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.UseConvertor;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class AllocationPayImpl extends AbstractPayImpl implements IPay {

    /**
     * 关闭
     */
    @Override
    public void closeOutputStreamQuietly(OutputStream os) {
        IOUtils.closeOutputStreamQuietly(os);
    }

    @Override
    public int getBatchSize() {
        // One payment per request; pack rejects more.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return AllocationQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_b";
    }

    @Override
    public String getBizCode() {
        return "CFRT00";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("农行划拨业务(自主归集 (CFRT00交易)", "AllocationPayImpl_0", "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Covers the two routes that lead here: the explicit capital-allocation sub-type, or plain
        // "pay" marked as a transfer. Both need the allocation-through-corporate-pay switch off
        // and a same-bank payee.
        return ("pay_for_capital_allocation".equalsIgnoreCase(paymentInfo.getSubBizType()) && !BankBusinessConfig.isAllocationToCompanyPay() && paymentInfo.is2SameBank())
                || ("pay".equalsIgnoreCase(paymentInfo.getSubBizType()) && UseConvertor.isTransfer(paymentInfo) && !BankBusinessConfig.isAllocationToCompanyPay() && paymentInfo.is2SameBank());
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        // More than one payment is refused. An empty array would fail on paymentInfos[0] with an
        // ArrayIndexOutOfBoundsException.
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("农行划拨业务(自主归集 (CFRT00交易))不支持批量", "AllocationPayImpl_1", "ebg-aqap-banks-abc-dc", new Object[0]));
        }
        return createTransMessage(paymentInfos[0]);
    }

    /**
     * 组单笔
     */
    private static String createTransMessage(PaymentInfo paymentInfo) {
        // The bank detail seq id serves as the message serial and is also stored as the bank batch
        // seq id system field on the payment.
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT00", paymentInfo.getBankDetailSeqId());
        PaymentInfoSysFiled.set(paymentInfo, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, paymentInfo.getBankDetailSeqId());
        // The amount is rounded half-up to two decimals. For example, 10.005 becomes "10.01" and 7
        // becomes "7.00".
        String amout = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        JDomUtils.addChild(root, "Amt", amout);
        String upAccno = "";//上收
        String lowAccno = "";//下拨
        boolean isTransUp = UseConvertor.isTransUp(paymentInfo);
        // Account sides: in an upward collection the payer account is debited and the payee
        // credited. In a downward transfer the payee account is debited and the payer account
        // credited.
        if (isTransUp) {
            lowAccno = paymentInfo.getAccNo();
            upAccno = paymentInfo.getIncomeAccNo();
        } else {
            upAccno = paymentInfo.getAccNo();
            lowAccno = paymentInfo.getIncomeAccNo();
        }
        Element Cmp = JDomUtils.addChild(root, "Cmp");
        JDomUtils.addChild(Cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(lowAccno));
        // The province flag passed for the debit side is always the opposite of the one passed for
        // the credit side.
        JDomUtils.addChild(Cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, !isTransUp));
        JDomUtils.addChild(Cmp, "DbCur", paymentInfo.getCurrency());
        JDomUtils.addChild(Cmp, "CrAccNo", AcntNumberHelper.fixAccNoTo15Or19(upAccno));
        JDomUtils.addChild(Cmp, "CrProv", AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, isTransUp));
        JDomUtils.addChild(Cmp, "CrCur", paymentInfo.getCurrency());
        // 划拨，上划：0   下划：1
        JDomUtils.addChild(Cmp, "TrFlag", UseConvertor.isTransUp(paymentInfo) ? "0" : "1");
        Element Corp = JDomUtils.addChild(root, "Corp");
        String exp = paymentInfo.getExplanation();
        // The explanation is passed through the fixed-30 postscript helper before it is placed in
        // Postscript.
        JDomUtils.addChild(Corp, "Postscript", MessageUtil.getFixed30PostScript(exp));
        // 摘要   "上划" 或 "下拨"
        JDomUtils.addChild(Corp, "Abstract", UseConvertor.isTransUp(paymentInfo) ? ResManager.loadKDString("上划", "AllocationPayImpl_2", "ebg-aqap-banks-abc-dc", new Object[0]) : ResManager.loadKDString("下拨", "AllocationPayImpl_3", "ebg-aqap-banks-abc-dc", new Object[0]));
        //要素信息，默认传送0
        JDomUtils.addChild(Corp, "ActInf", "0");
        //凭证类型，默认传送0
        JDomUtils.addChild(Corp, "VoucherType", "0");
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = paymentInfos[0];
        // Only the header response code decides the state, and no code maps to failure. "0000"
        // means submitted, while an empty code, "9999", "CICS" and any other code all leave the
        // state unknown for the query to settle.
        Element root = ABC_DC_Parser.parseString2Root(responseStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);//解析头结点
        if (StrUtil.isEmpty(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空", "AllocationPayImpl_4", "ebg-aqap-banks-abc-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        } else if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            String WaitFlag =ABC_DC_Parser.parseWaitFlagMsg(root);
            // On acceptance, the bank code is left empty and the wait flag parsed from the body is
            // stored as the bank message.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("农行已接收", "AllocationPayImpl_5", "ebg-aqap-banks-abc-dc", new Object[0]),
                    "",WaitFlag);
        } else if ("9999".equalsIgnoreCase(rsp.getResponseCode()) || "CICS".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确定", "AllocationPayImpl_6", "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回未知状态", "AllocationPayImpl_7", "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        }
        // The response wraps the request's own payment list, whose first element was updated in
        // place above.
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }
}
