/*
 * Queries the status of one earlier Transfer by the billCode that PaymentImpl stored on the
 * payment, and maps the bank's status code onto that payment. pack sends a QueryTransfer request
 * carrying that billCode. parse checks that the reply echoes the same billCode before it reads the
 * status. Status 0 becomes success, 2 failure, 1, 3, 4, 5 and 6 still in process, and any other or
 * missing value unknown.
 */
package kd.ebg.aqap.banks.tfyh.dc.services.payment;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.tfyh.dc.services.Packer;
import kd.ebg.aqap.banks.tfyh.dc.services.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {
    /**
     * Bank status codes that mean the bank is still processing; they are checked only after 0 and
     * 2 have been ruled out.
     */
    private static final String[] submitedCode = {"1","3","4","5","6"};
    @Override
    public int getBatchSize() {
        // Returns 0, matching the single-payment check in pack.
        return 0;
    }

    //查询请求组织
    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // As in the payment request, the first entry is read before the size check, so an empty
        // list fails on get(0) instead of reaching the batch message.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        if (paymentInfos.size() > 1) {
            //只支持单笔查询
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("根据付款账号查询单笔转账交易结果接口不支持批量付款状态同步", "QryPaymentImpl_0", "ebg-aqap-banks-tfyh-dc", new Object[0]));
        }
        // This header uses the detail serial, unlike the payment request's batch serial; the
        // lookup itself goes by billCode.
        Element transferRoot = Packer.buildTranHead("QueryTransfer", paymentInfo.getBankDetailSeqId());//请求头
        Element apbobj = transferRoot.getChild("body");
        Element entity = JDomUtils.addChild(apbobj, "entity");
        //凭证类型：普通凭证"1"
        JDomUtils.addChild(entity, "voucherType", "1");
        //付款时保存了billCode，按单据号查询
        JDomUtils.addChild(entity, "billCode", PaymentInfoSysFiled.get(paymentInfo, "billCode"));
        return JDomUtils.root2String(transferRoot, RequestContextUtils.getCharset());
    }

    //返回结果解析
    @Override
    public EBBankPayResponse parse(BankPayRequest request, String res) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = JDomUtils.string2Root(res, RequestContextUtils.getCharset());
        BankResponse commonRes = Parser.parser(root);
        if (!StringUtils.isEmpty(commonRes.getResponseCode())) {
            String errorMsg = commonRes.getResponseMessage();
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("付款同步失败 :%s", "QryPaymentImpl_7", "ebg-aqap-banks-tfyh-dc", new Object[0]), errorMsg));
        }
        Element apbobj = root.getChild("body");
        Element entity = JDomUtils.getChildElement(apbobj, "entity");
        // Needs the billCode stored when the payment was packed; a reply with a different billCode
        // throws, so another bill's status is never written onto this payment.
        String originBillCode = PaymentInfoSysFiled.get(paymentInfo, "billCode");
        if (!originBillCode.equals(JDomUtils.getChildText(entity,"billCode"))) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款同步失败 :单据号(billCode)返回的不匹配", "QryPaymentImpl_2", "ebg-aqap-banks-tfyh-dc", new Object[0]));
        }
        // The status fields are read from the body's list element, not from entity.
        Element list = apbobj.getChild("list");
        JDomUtils.getChildText(list, "retCode");
        String retMsg = JDomUtils.getChildText(list, "retMsg");
        String bankRetCode = JDomUtils.getChildText(list, "bankRetCode");//银行状态
        String bankRetMsg = JDomUtils.getChildText(list, "bankRetMsg");
        // The two messages are joined with a comma, so retMsg ok and bankRetMsg done give
        // "ok,done"; a missing part shows as null.
        String bankRsnCode_bankRsnMsg = retMsg + "," + bankRetMsg;
        if ("0".equals(bankRetCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功", "QryPaymentImpl_3", "ebg-aqap-banks-tfyh-dc", new Object[0]), bankRetCode, bankRsnCode_bankRsnMsg);//银行状态:0交易成功
        } else if ("2".equals(bankRetCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败", "QryPaymentImpl_4", "ebg-aqap-banks-tfyh-dc", new Object[0]), bankRetCode, bankRsnCode_bankRsnMsg);//银行状态:2交易失败
        } else if (Arrays.asList(submitedCode).contains(bankRetCode)) {
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "QryPaymentImpl_5", "ebg-aqap-banks-tfyh-dc", new Object[0]), bankRetCode, bankRsnCode_bankRsnMsg);//银行状态:1,3,4,5,6 银行处理中
        } else {//其他银行状态
            // Codes outside 0, 2 and the processing list, and an absent code, leave the payment
            // unknown with the bank code and joined message recorded.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "QryPaymentImpl_6", "ebg-aqap-banks-tfyh-dc", new Object[0]), bankRetCode, bankRsnCode_bankRsnMsg);//管家状态:交易结果未知
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "QueryTransfer";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
