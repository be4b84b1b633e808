/*
 * Packs and reads the single-item CFRT01 transfer. It is chosen when the sub-business type is
 * "pay" and BankBusinessConfig treats the payer and payee accounts as a group pool transfer. pack
 * accepts one PaymentInfo and hands it to createMessage, which builds an XML tree with the amount,
 * a Cmp block and a Corp block. Cmp pairs the payer account (debit side) with the payee account
 * (credit side); Corp carries names, purpose and postscript. parse reads the reply header, writes
 * the state back onto that same PaymentInfo and returns it wrapped in an EBBankPayResponse.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.group;

import java.io.OutputStream;
import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.abc.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Parser;
import kd.ebg.aqap.banks.abc.dc.service.AcntNumberHelper;
import kd.ebg.aqap.banks.abc.dc.service.WaitFlagHelper;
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
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.util.IOUtils;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 农行的集团内汇兑-单笔 (CFRT01交易)
 */
public class GroupPayImpl extends AbstractPayImpl implements IPay {

    @Override
    public void closeOutputStreamQuietly(OutputStream outputStream) {
        IOUtils.closeOutputStreamQuietly(outputStream);
    }

    @Override
    public int getBatchSize(){
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return GroupQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "ada kern";
    }

    @Override
    public String getBizCode() {
        return "CFRT01";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("付款:6.4集团内汇兑-单笔 (CFRT01交易)",
                "GroupPayImpl_0",
                "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo info) {
        // Both conditions must hold, and the sub-business type comparison ignores case, so "PAY"
        // also matches.
        return "pay".equalsIgnoreCase(info.getSubBizType()) && BankBusinessConfig.isGroupAcntPoolTransfer(info.getAccNo(), info.getIncomeAccNo());
    }

    @SuppressWarnings("Duplicates")
    @Override
    public String pack(BankPayRequest request){
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();

        // Only arrays longer than one are rejected; an empty array passes this check and fails at
        // index 0 below with ArrayIndexOutOfBoundsException.
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("农行的集团内汇兑-单笔 (CFRT01交易)支付业务不支持批量",
                    "GroupPayImpl_1",
                    "ebg-aqap-banks-abc-dc", new Object[0]));
        }
        return createMessage(paymentInfos[0]);
    }

    private static String createMessage(PaymentInfo paymentInfo) {
        // The bank detail sequence id is the serial in the root header and is also copied into
        // BANK_BATCH_SEQ_ID, so for this single-item transaction both ids hold the same value.
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT01", paymentInfo.getBankDetailSeqId());
        PaymentInfoSysFiled.set(paymentInfo, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, paymentInfo.getBankDetailSeqId());
        // Rounds half up to two decimals before conversion to text, e.g. 1234.5 becomes "1234.50"
        // and 10.005 becomes "10.01".
        String amout = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        JDomUtils.addChild(root, "Amt", amout);

        Element cmp = JDomUtils.addChild(root, "Cmp");

        // The debit fields describe the payer from getAccNo. The area-code helper is called with
        // false here and with true for the credit side.
        JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, false));
        JDomUtils.addChild(cmp, "DbAccNo", AcntNumberHelper.fixAccNoTo15Or19(paymentInfo.getAccNo()));
        JDomUtils.addChild(cmp, "DbLogAccNo", "");
        JDomUtils.addChild(cmp, "DbCur", paymentInfo.getCurrency());
        // The payee's area code is filled only for a same-bank payee; for another bank CrProv is
        // sent as an empty element.
        if (paymentInfo.getSameBank()) {
            JDomUtils.addChild(cmp, "CrProv", AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, true));
        } else {
            JDomUtils.addChild(cmp, "CrProv", "");
        }
        // The payee number is normalized only for same-bank payees; another bank's number is sent
        // exactly as entered.
        String incomeAccNo = paymentInfo.getIncomeAccNo();
        if (paymentInfo.getSameBank()) {
            incomeAccNo = AcntNumberHelper.fixAccNoTo15Or19(incomeAccNo);
        }
        JDomUtils.addChild(cmp, "CrAccNo", incomeAccNo);
        JDomUtils.addChild(cmp, "CrLogAccNo", "");
        JDomUtils.addChild(cmp, "CrCur", paymentInfo.getCurrency());
        JDomUtils.addChild(cmp, "ConFlag", "1");
        Element corp = JDomUtils.addChild(root, "Corp");
        //(同行 行内转账)
        boolean flag = BankBusinessConfig.isInnerPoolTransfer(paymentInfo.getAccNo(), paymentInfo.getIncomeAccNo());
        // OthBankFlag is "0" only for a same-bank payee outside an inner pool transfer. Same bank
        // with an inner pool transfer gives "1", same bank without one gives "0", and any
        // other-bank payee gives "1".
        if (paymentInfo.getSameBank() && flag) {
            JDomUtils.addChild(corp, "OthBankFlag", "1");
        } else {
            JDomUtils.addChild(corp, "OthBankFlag", paymentInfo.getSameBank() ? "0" : "1");
        }
        JDomUtils.addChild(corp, "CrAccName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(corp, "DbAccName", paymentInfo.getAccName());
        JDomUtils.addChild(corp, "WhyUse", paymentInfo.getUseCn());
        String exp = paymentInfo.getExplanation();
        JDomUtils.addChild(corp, "Postscript", MessageUtil.getFixed30PostScript(exp));
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @SuppressWarnings("Duplicates")
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        // Only the first PaymentInfo is read and updated, consistent with the one-item batch size.
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = ABC_DC_Parser.parseString2Root(responseStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);
        // A missing or empty RespCode marks the payment UNKNOWN and returns at once, so wait-flag
        // handling is skipped.
        if (StrUtil.isEmpty(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空",
                            "GroupPayImpl_2",
                            "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }
        // When the reply carries a non-empty wait-flag message, WaitFlagHelper processes the root
        // for this payment before the response code sets the state.
        String WaitFlag = ABC_DC_Parser.parseWaitFlagMsg(root);
        if (!StrUtil.isEmpty(WaitFlag)) {
            WaitFlagHelper.parseWaitFlag(root, paymentInfo);
        }
        // On "0000" the state becomes SUBMITED. An empty string and the wait-flag text go where
        // the other branches pass the response code and message.
        if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                    ResManager.loadKDString("农行已受理",
                            "GroupPayImpl_3",
                            "ebg-aqap-banks-abc-dc", new Object[0]),
                    "", WaitFlag);
        } else if ("9999".equalsIgnoreCase(rsp.getResponseCode()) || "CICS".equalsIgnoreCase(rsp.getResponseCode())) {
            // Codes "9999" and "CICS", compared ignoring case, mark the outcome as undetermined.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确定",
                            "GroupPayImpl_4",
                            "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Every other code also ends as UNKNOWN rather than FAIL, so this class never marks a
            // CFRT01 payment as failed from the submit reply.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行返回未知状态",
                            "GroupPayImpl_5",
                            "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
