/*
 * Sends a single CBE013 group outbound payment and reads the bank's immediate reply. pack rejects
 * empty or multi-payment requests. It then builds the common head with the package id as the
 * request number and fills payer and payee fields that differ for same-bank and cross-bank
 * transfers. It signs a pipe-joined string and prefixes the trade code. parse only decides whether
 * the bank took the order, setting SUBMITED or UNKNOWN. defaultQueryClass names
 * QryGroupPaymentImpl as the paired query class.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.payment.group;

import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.SignUtils;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TPacker;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 集团对外付款（CBE013）
 */
public class GroupPaymentImpl extends AbstractPayImpl implements IPay {
    /**
     * Records the same-bank flag and signature source during pack.
     */
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(GroupPaymentImpl.class);

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QryGroupPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Both checks throw a service exception before any message is built, so exactly one
        // payment reaches the packing code.
        if (paymentInfos == null || paymentInfos.isEmpty()) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("付款单为空！","GroupPaymentImpl_0","ebg-aqap-banks-hsurb-dc",new Object[0]));
        }
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("不支持批量付款！","GroupPaymentImpl_1","ebg-aqap-banks-hsurb-dc",new Object[0]));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);

        // 单笔付款
        // 参数准备
        String cid = RequestContextUtils.getBankParameterValue("CustomerId");
        String branchId = RequestContextUtils.getBankParameterValue("BranchId");
        String timestamp = DateTimeUtils.format(new Date(), "yyyyMMddHHmmss"); // 日期
        String tr_code = "CBE013";

        // 生成报文头
        Element QLBankData = TPacker.createCommonHead(tr_code, cid, paymentInfo.getPackageId(), timestamp);

        // 新增报文体，封装请求参数
        Element opReq = QLBankData.getChild("opReq");
        Element ReqParam = opReq.getChild("ReqParam");
        // The package id is used both as the head's request number and as serialNo.
        JDomUtils.addChild(ReqParam, "serialNo", paymentInfo.getPackageId()); // 第三方流水号
        JDomUtils.addChild(ReqParam, "payAccount", paymentInfo.getAccNo()); // 付款方账号
        JDomUtils.addChild(ReqParam, "currencyType", paymentInfo.getCurrency()); // 币种
        JDomUtils.addChild(ReqParam, "payAccountName", paymentInfo.getAccName()); // 付款方户名
        // For a cross-bank payment fastFlg is "1" when urgent, otherwise "0". A same-bank payment
        // still gets the element, but empty.
        if (!paymentInfo.is2SameBank()) { // 跨行
            JDomUtils.addChild(ReqParam, "fastFlg", paymentInfo.is2Urgent() ? "1" : "0"); // 跨行才需要设置，同行不需要设置
        } else {
            JDomUtils.addChild(ReqParam, "fastFlg", ""); // 跨行才需要设置，同行不需要设置
        }
        // recBankType is "0" for the same bank and "1" for another bank.
        JDomUtils.addChild(ReqParam, "recBankType", paymentInfo.is2SameBank() ? "0" : "1");
        JDomUtils.addChild(ReqParam, "recAccount", paymentInfo.getIncomeAccNo()); // 收款方账号
        JDomUtils.addChild(ReqParam, "recAccountName", paymentInfo.getIncomeAccName()); //收款方户名
        // Only cross-bank payments carry the payee CNAPS code and bank name; a same-bank payment
        // sends both elements empty.
        if (!paymentInfo.is2SameBank()) { // 跨行
            JDomUtils.addChild(ReqParam, "recBankCode", paymentInfo.getIncomeCnaps()); // 收款方行号
            JDomUtils.addChild(ReqParam, "recBankName", paymentInfo.getIncomeBankName()); // 收款方行名
        } else {
            JDomUtils.addChild(ReqParam, "recBankCode", ""); // 同行为空
            JDomUtils.addChild(ReqParam, "recBankName", ""); // 同行为空
        }
        // The amount is cut, not rounded, to two decimals, so 12.349 becomes "12.34".
        // toPlainString keeps exponent notation out of the text. The same string feeds tranAmt and
        // the signature, so they always agree.
        String amount = paymentInfo.getAmount().setScale(2, RoundingMode.DOWN).toPlainString(); // 金额
        JDomUtils.addChild(ReqParam, "tranAmt", amount); // 交易金额
        JDomUtils.addChild(ReqParam, "payUse", paymentInfo.getUseCn()); // 用途
        JDomUtils.addChild(ReqParam, "remark", paymentInfo.getExplanation()); // 摘要
        JDomUtils.addChild(ReqParam, "branchId", branchId); // 归属行号
        JDomUtils.addChild(ReqParam, "groupId", RequestContextUtils.getBankParameterValue("groupId")); // 集团编号
        String signStr = "";
        // A same-bank source is payerAcc|payerName|payeeAcc|payeeName|amount. The cross-bank form
        // inserts the payee CNAPS code before the amount, giving six fields instead of five.
        if (paymentInfo.is2SameBank()) {
            signStr = paymentInfo.getAccNo() + "|" +
                    paymentInfo.getAccName() + "|" +
                    paymentInfo.getIncomeAccNo() + "|" +
                    paymentInfo.getIncomeAccName() + "|" +
                    amount;
        } else {
            signStr = paymentInfo.getAccNo() + "|" +
                    paymentInfo.getAccName() + "|" +
                    paymentInfo.getIncomeAccNo() + "|" +
                    paymentInfo.getIncomeAccName() + "|" +
                    paymentInfo.getIncomeCnaps() + "|" +
                    amount;
        }
        log.info("###SameBank:"+paymentInfo.is2SameBank()+", signData:"+signStr);
        JDomUtils.addChild(ReqParam, "signDataStr", signStr); //加密原串
        // The signature is taken over the exact string placed in signDataStr, so any change to the
        // field order must be made in both branches above.
        String signData = SignUtils.sign(signStr); // 签名
        JDomUtils.addChild(ReqParam, "signData", signData); //密文签名

        // 转为String
        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringNoIndentLineNoSeparator(QLBankData, encoding);
        // 添加交易类型，完成报文封装
        String msg = tr_code + "|#" + xmlMsg;

        return msg;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        String xml = TParser.parseRsp(response, encoding);
        Element QLBankData = JDomUtils.string2Root(xml, encoding);
        // A missing opResult leaves every payment UNKNOWN with empty bank codes.
        Element opResult = QLBankData.getChild("opRep").getChild("opResult");
        if (opResult == null) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知","GroupPaymentImpl_2","ebg-aqap-banks-hsurb-dc",new Object[0])
                    , "", "");
        }else{
            // JDOM returns null for an absent errorCode element, and "".equals(null) is false. So
            // only an errorCode that is present and blank counts as accepted. A missing or
            // non-blank one gives UNKNOWN, with errorCode and errorMessage stored.
            if (!"".equals(opResult.getChildTextTrim("errorCode"))){
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知","GroupPaymentImpl_2","ebg-aqap-banks-hsurb-dc",new Object[0]),
                        opResult.getChildTextTrim("errorCode"), opResult.getChildTextTrim("errorMessage"));
            }else{
                // SUBMITED only means the bank took the order; the final result is left to the
                // query class.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("交易处理中","GroupPaymentImpl_3","ebg-aqap-banks-hsurb-dc",new Object[0]), "", "");
            }
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // The business code is the same trade code that pack sends.
        return "CBE013";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("集团对外付款（CBE013）","GroupPaymentImpl_4","ebg-aqap-banks-hsurb-dc",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment, whatever its fields.
        return false;
    }
}
