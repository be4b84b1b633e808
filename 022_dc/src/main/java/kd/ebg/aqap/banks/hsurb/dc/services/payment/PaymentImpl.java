/*
 * Builds a single payment order for the bank and reads the bank's immediate reply. pack requires
 * exactly one PaymentInfo and picks CBE003 for a same-bank transfer or CBE004 for a cross-bank
 * one. The package ID serves as both the head request number and serialNo. pack adds the
 * cross-bank-only fields and signs a pipe-joined string whose shape depends on the same-bank flag.
 * parse sets the state of every payment in the request to UNKNOWN or SUBMITED, and QryPaymentImpl,
 * the default query class, is left to find the final result.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.payment;

import java.math.BigDecimal;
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
 * 单笔付款
 **/
public class PaymentImpl extends AbstractPayImpl implements IPay {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(PaymentImpl.class);


    @Override
    public int getBatchSize() {
        // pack itself rejects any request with more than one payment, whatever this value is.
        return 0;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // A null or empty payment list throws before anything is built.
        if (paymentInfos == null || paymentInfos.isEmpty()) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款单为空！", "PaymentImpl_0", "ebg-aqap-banks-hsurb-dc"));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);

        // The size check comes after reading the first element, and any list longer than one is
        // refused.
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持批量付款！", "PaymentImpl_1", "ebg-aqap-banks-hsurb-dc"));
        }
        String cid = RequestContextUtils.getBankParameterValue("CustomerId");
        String branchId = RequestContextUtils.getBankParameterValue("BranchId");
        String timestamp = DateTimeUtils.format(new Date(), "yyyyMMddHHmmss");
        String tr_code = "CBE003";
        // The same-bank flag also decides whether fastFlg, recBankCode and recBankName are sent
        // and which signature shape is used.
        if (!paymentInfo.is2SameBank()) {//跨行付款
            tr_code = "CBE004";
        }


        // The package ID is used both as the head's request number and as serialNo below.
        Element QLBankData = TPacker.createCommonHead(tr_code, cid, paymentInfo.getPackageId(), timestamp);

        Element opReq = QLBankData.getChild("opReq");
        Element ReqParam = opReq.getChild("ReqParam");

        //serialNo
        //请求唯一标识
        JDomUtils.addChild(ReqParam, "serialNo", paymentInfo.getPackageId());
        //payAccount
        //付款方账号
        JDomUtils.addChild(ReqParam, "payAccount", paymentInfo.getAccNo());
        //currencyType
        //交易币种
        JDomUtils.addChild(ReqParam, "currencyType", paymentInfo.getCurrency());
        //payAccountName
        //付款方账户名称
        JDomUtils.addChild(ReqParam, "payAccountName", paymentInfo.getAccName());
        //fastFlg
        //跨行支付是否加急
        if (!paymentInfo.is2SameBank()) {
            // The urgent flag is sent as "1" or "0", and only on cross-bank transfers.
            JDomUtils.addChild(ReqParam, "fastFlg", paymentInfo.is2Urgent()?"1":"0");
        }
        //recAccount
        //收款方账号
        JDomUtils.addChild(ReqParam, "recAccount", paymentInfo.getIncomeAccNo());
        //recAccountName
        //收款方账户名称
        JDomUtils.addChild(ReqParam, "recAccountName", paymentInfo.getIncomeAccName());
        //recBankCode
        //收款方监管号 跨行输入
        if (!paymentInfo.is2SameBank()) {
            // The receiving bank's CNAPS code is sent as recBankCode.
            JDomUtils.addChild(ReqParam, "recBankCode", paymentInfo.getIncomeCnaps());
            //recBankName
            //收款银行名称 跨行输入
            JDomUtils.addChild(ReqParam, "recBankName", paymentInfo.getIncomeBankName());
        }
        //tranAmt
        //交易金额
        String amount = paymentInfo.getAmount().setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
        JDomUtils.addChild(ReqParam, "tranAmt", amount);
        //payUse
        //用途
        JDomUtils.addChild(ReqParam, "payUse", paymentInfo.getUseCn());
        //remark
        //备注
        JDomUtils.addChild(ReqParam, "remark", paymentInfo.getExplanation());

        // branchId
        JDomUtils.addChild(ReqParam, "branchId", branchId);

        //签名数据
        // 付款方账号|付款方户名|收款方账号|收款方户名|交易金额 （同行）
        // 付款方账号|付款方户名|收款方账号|收款方户名|收款方监管号|交易金额 （跨行）
        String signSource = "";
        // Only the cross-bank form adds the CNAPS code before the amount. For example, a same-bank
        // transfer signs "A|NameA|B|NameB|100.12".
        if (paymentInfo.is2SameBank()) {//同行
            signSource = paymentInfo.getAccNo() + "|" + paymentInfo.getAccName() + "|" + paymentInfo.getIncomeAccNo() + "|" + paymentInfo.getIncomeAccName() + "|" + amount;
        } else {
            signSource = paymentInfo.getAccNo() + "|" + paymentInfo.getAccName() + "|" + paymentInfo.getIncomeAccNo() + "|" + paymentInfo.getIncomeAccName() + "|" + paymentInfo.getIncomeCnaps() + "|" + amount;
        }

        log.info("###SameBank:" + paymentInfo.is2SameBank() + ", signData:" + signSource);


        // The plain signing string is sent beside its signature.
        JDomUtils.addChild(ReqParam, "signDataStr", signSource);
        String signData = SignUtils.sign(signSource);
        JDomUtils.addChild(ReqParam, "signData", signData);


        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringNoIndentLineNoSeparator(QLBankData, encoding);
        // The trade code chosen above leads the message, so the bank sees CBE003 or CBE004.
        String msg = tr_code + "|#" + xmlMsg;
        return msg;
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rsp) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        String xml = TParser.parseRsp(rsp, encoding);

        Element QLBankData = JDomUtils.string2Root(xml, encoding);
        Element opResult = QLBankData.getChild("opRep").getChild("opResult");
        // With no opResult, every payment is marked UNKNOWN with an empty code and message.
        if (opResult == null) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_2", "ebg-aqap-banks-hsurb-dc"), "", "");
        } else {
            // A non-empty errorCode still gives UNKNOWN, not failure, and passes on the bank's
            // code and message. getChildTextTrim returns null for a missing errorCode element, and
            // "".equals(null) is false, so a missing code also lands here.
            if (!"".equals(opResult.getChildTextTrim("errorCode"))) {//返回错误码
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_2", "ebg-aqap-banks-hsurb-dc"), opResult.getChildTextTrim("errorCode"), opResult.getChildTextTrim("errorMessage"));
            } else {//已提交
                // An empty errorCode only means the bank accepted the order, so the state is
                // SUBMITED and the outcome is left to the query.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("交易处理中", "PaymentImpl_3", "ebg-aqap-banks-hsurb-dc"), "", "");
            }
        }

        // The response wraps the same list whose states were just set.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // CBE003 is reported even when pack sends CBE004 for a cross-bank transfer.
        return "CBE003";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("普通付款:行内转账(CBE003), 跨行转账 (CBE004)", "PaymentImpl_4", "ebg-aqap-banks-hsurb-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }

}
