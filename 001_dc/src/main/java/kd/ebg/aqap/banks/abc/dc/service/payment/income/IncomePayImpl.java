/*
 * Packs and reads the single-item CFRT73 collection, in which money moves from the counterparty
 * (income) account into the own account. The Cmp debit fields carry getIncomeAccNo and the credit
 * fields carry getAccNo, the reverse of the CFRT01 layout in GroupPayImpl. match delegates to the
 * inherited isIncome check. pack accepts one PaymentInfo and hands it to createMessage; parse maps
 * the reply code onto that PaymentInfo and wraps it in an EBBankPayResponse.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.income;

import java.io.OutputStream;
import java.math.BigDecimal;

import kd.bos.dataentity.resource.ResManager;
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
 * 农行的 单笔代扣 (CFRT73交易)
 */
public class IncomePayImpl extends AbstractPayImpl implements IPay {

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
        return IncomeQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "ada kern";
    }

    @Override
    public String getBizCode() {
        return "CFRT73";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("付款:  单笔代扣 (CFRT73交易)",
                "IncomePayImpl_0",
                "ebg-aqap-banks-abc-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo info) {
        return isIncome(info);
    }

    @SuppressWarnings("Duplicates")
    @Override
    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();

        // Only arrays longer than one are rejected; an empty array fails at index 0 below with
        // ArrayIndexOutOfBoundsException.
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("农行的 单笔代扣 (CFRT73交易)支付业务不支持批量",
                    "IncomePayImpl_1",
                    "ebg-aqap-banks-abc-dc", new Object[0]));
        }
        return createMessage(paymentInfos[0]);
    }

    private static String createMessage(PaymentInfo paymentInfo) {
        // The detail sequence id is the message serial and, through BANK_BATCH_SEQ_ID, also the
        // batch id, so both hold one value.
        Element root = ABC_DC_Packer.createABCRoot4New("CFRT73", paymentInfo.getBankDetailSeqId());

        PaymentInfoSysFiled.set(paymentInfo, PaymentInfoSysFieldConstants.BANK_BATCH_SEQ_ID, paymentInfo.getBankDetailSeqId());
        // Half-up rounding to two places, e.g. 99.995 becomes "100.00" and 7 becomes "7.00".
        String amout = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        JDomUtils.addChild(root, "Amt", amout);

        Element cmp = JDomUtils.addChild(root, "Cmp");
        String incomeAccNo = paymentInfo.getIncomeAccNo();
        // The debited counterparty number is normalized only when it is at the same bank;
        // otherwise it is sent as entered.
        if (paymentInfo.getSameBank()) {
            incomeAccNo = AcntNumberHelper.fixAccNoTo15Or19(incomeAccNo);
        }
        JDomUtils.addChild(cmp, "DbAccNo", incomeAccNo);

        // For individuals or other-bank counterparties, DbProv is left out of the message entirely
        // rather than sent empty.
        if (!paymentInfo.getIndividual() && paymentInfo.getSameBank()) {
            //对公且同行时填入扣款方省市代码
            JDomUtils.addChild(cmp, "DbProv", AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, true));
        }
        JDomUtils.addChild(cmp, "DbCur", paymentInfo.getCurrency());

        // The credited own account is normalized and given an area code unconditionally; the
        // same-bank check applies only to the debit side.
        JDomUtils.addChild(cmp, "CrAccNo", AcntNumberHelper.fixAccNoTo15Or19(paymentInfo.getAccNo()));
        JDomUtils.addChild(cmp, "CrProv", AcntNumberHelper.getAreaCodeByPaymentInfo(paymentInfo, false));
        JDomUtils.addChild(cmp, "CrCur", paymentInfo.getCurrency());
        JDomUtils.addChild(cmp, "CrLogAccNo", "");

        Element corp = JDomUtils.addChild(root, "Corp");
        // The names follow the swapped accounts: the counterparty name is the debit name and the
        // own account name is the credit name.
        JDomUtils.addChild(corp, "DbAccName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(corp, "CrAccName", paymentInfo.getAccName());
        // These three values are constants, sent unchanged on every CFRT73 request whatever the
        // payment holds.
        JDomUtils.addChild(corp, "CshDraFlag", "0");
        JDomUtils.addChild(corp, "SpAccInd", "1");
        JDomUtils.addChild(corp, "ExchangeType", "000000");

        String exp = paymentInfo.getExplanation();
        JDomUtils.addChild(corp, "Postscript", MessageUtil.getFixed30PostScript(exp));
        return ABC_DC_Packer.covert2ABCMessage(root);
    }

    @SuppressWarnings("Duplicates")
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = ABC_DC_Parser.parseString2Root(responseStr);
        BankResponse rsp = ABC_DC_Parser.parseHeader(root);

        // An empty RespCode gives UNKNOWN. The else-if chain then goes straight to the return
        // without touching wait flags.
        if (StrUtil.isEmpty(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("银行响应报文不存在RespCode节点或该节点为空",
                            "IncomePayImpl_2",
                            "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());

        } else if ("0000".equalsIgnoreCase(rsp.getResponseCode())) {
            // Wait flags are handled only after a "0000" reply. WaitFlagHelper runs whether or not
            // a wait-flag message exists, unlike GroupPayImpl, which checks first.
            WaitFlagHelper.parseWaitFlag(root, paymentInfo);
            String WaitFlag = ABC_DC_Parser.parseWaitFlagMsg(root);
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                    ResManager.loadKDString("农行已受理",
                            "IncomePayImpl_3",
                            "ebg-aqap-banks-abc-dc", new Object[0]),
                    "", WaitFlag);
        } else if ("9999".equalsIgnoreCase(rsp.getResponseCode()) || "CICS".equalsIgnoreCase(rsp.getResponseCode())) {
            // "9999" or "CICS", compared ignoring case, leave the outcome undetermined.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确定", "IncomePayImpl_4",
                            "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        } else {
            // Any other non-empty code marks the payment FAIL, whereas GroupPayImpl keeps such
            // codes UNKNOWN.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "IncomePayImpl_5",
                            "ebg-aqap-banks-abc-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
