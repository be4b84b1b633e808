/*
 * Sends a batch of transfers in one B2EBatchTransfer request and maps the bank's per-transfer
 * replies back onto the requested payments. pack writes one Map per PaymentInfo, choosing
 * same-bank or cross-bank field values. parse checks the reply header first, then matches each
 * returned Map to a request entry through selectPaymentInfo by payer account, payee account, payee
 * name and amount. Payments are set only to SUBMITED or UNKNOWN here, never failed. QryPaymentImpl
 * is named as the default query class.
 */
package kd.ebg.aqap.banks.jxnx.dc.services.payment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.jxnx.dc.services.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BigDecimalHelper;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // Declares ten as the batch size for this payment type.
        return 10;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QryPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The batch journal number in the header is taken from the first entry, so the list must
        // hold at least one payment.
        PaymentInfo paymentInfo1 = paymentInfos.get(0);
        //Message
        Element root = JDomUtils.createRoot("Message");
        //Head
        Element Head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(Head, "TrsCode", "B2EBatchTransfer");
        JDomUtils.addChild(Head, "ERPTrsTimestamp", DateTimeUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        JDomUtils.addChild(Head, "ERPJnlNo", paymentInfo1.getBankBatchSeqId());//批次流水号
        //组装body
        Element Body = JDomUtils.addChild(root, "Body");
        Element List = JDomUtils.addChild(Body, "List");
        for (PaymentInfo paymentInfo : paymentInfos) {
            Element Map = JDomUtils.addChild(List, "Map");
            // TransferType 001 marks a same-bank transfer and 002 a cross-bank one. The payee
            // account type below follows the same split.
            if (paymentInfo.is2SameBank()) {
                JDomUtils.addChild(Map, "TransferType", "001");//转账类型
            } else {
                JDomUtils.addChild(Map, "TransferType", "002");
            }
            JDomUtils.addChild(Map, "TransferJnlNo", paymentInfo.getBankDetailSeqId());//转账流水号
            JDomUtils.addChild(Map, "PayerAcName", paymentInfo.getAccName());//付款账户名
            JDomUtils.addChild(Map, "PayerAcNo", paymentInfo.getAccNo());//付款账号
            JDomUtils.addChild(Map, "PayerCurrency", paymentInfo.getCurrency());//付款账号币种
            JDomUtils.addChild(Map, "PayeeCurrency", paymentInfo.getCurrency());//收款账号币种
            // The payer account type is always C6, while the payee's is C6 only for same-bank
            // transfers and empty otherwise.
            JDomUtils.addChild(Map, "PayerBankAcType", "C6");//付款账户类型
            JDomUtils.addChild(Map, "PayeeAcName", paymentInfo.getIncomeAccName());//收款账户名
            JDomUtils.addChild(Map, "PayeeAcNo", paymentInfo.getIncomeAccNo());//收款账号
            if (paymentInfo.is2SameBank()) {
                JDomUtils.addChild(Map, "PayeeBankAcType", "C6");//收款账户类型
            } else {
                JDomUtils.addChild(Map, "PayeeBankAcType", "");//收款账户类型
            }
            JDomUtils.addChild(Map, "Amount", paymentInfo.getAmount().toString());//金额
            // Cross-bank transfers need the payee's CNAPS number. One missing number throws, so no
            // request is built for the whole batch.
            if (!paymentInfo.is2SameBank() && StringUtils.isEmpty(paymentInfo.getIncomeCnaps())) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("跨行转账，联行号不可为空.", "PaymentImpl_0", "ebg-aqap-banks-jsnx-dc", new Object[0]));
            }
            JDomUtils.addChild(Map, "UnionDeptId", paymentInfo.getIncomeCnaps());//联行号
            JDomUtils.addChild(Map, "Priority", "1");//紧急程度
            JDomUtils.addChild(Map, "Remark", paymentInfo.getExplanation());//摘要

        }
        // 转化为请求的字符串报文
        String xmlStr = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        return xmlStr;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String res) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = JDomUtils.string2Root(res, RequestContextUtils.getCharset());

        BankResponse bankResponse = Parser.parseHeader(root);
        // When the header code is not 000000, the result is not known for any transfer. Every
        // payment is set UNKNOWN with the bank's code and message instead of being failed.
        if (!"000000".equals(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "PaymentImpl_1", "ebg-aqap-banks-jsnx-dc", new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        Element Body = root.getChild("Body");
        Element List = Body.getChild("List");
        List<Element> Maps = List.getChildren("Map");
        //一笔分录
        if (null != Maps && Maps.size() != 0) {
            for (int i = 0; i < Maps.size(); i++) {
                Element transferMap = Maps.get(i);
                //返回码
                String ReturnCode = transferMap.getChildTextTrim("ReturnCode");
                //返回说明
                String ReturnMsg = transferMap.getChildTextTrim("ReturnMsg");
                //付款人账号
                String PayerAcNo = transferMap.getChildTextTrim("PayerAcNo");
                //收款人账号
                String PayeeAcNo = transferMap.getChildTextTrim("PayeeAcNo");
                //收款人姓名
                String PayeeAcName = transferMap.getChildTextTrim("PayeeAcName");
                //交易金额
                String Amount = transferMap.getChildTextTrim("Amount");

                //在流水中选择符合条件的流水赋值
                PaymentInfo paymentInfo = selectPaymentInfo(
                        bankPayRequest.getPaymentInfoAsArray(),
                        PayerAcNo,
                        PayeeAcNo,
                        PayeeAcName,
                        Amount
                );

                // Reply rows that match no request entry are ignored, and request entries that no
                // row matches keep their earlier state. Return code 000000 records the transfer as
                // SUBMITED. Any other code becomes UNKNOWN with the bank's code and message.
                if (null != paymentInfo) {
                    if ("000000".equals(ReturnCode)) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, "", ReturnCode, ReturnMsg);
                    } else {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "", ReturnCode, ReturnMsg);
                    }
                }
            }
        } else {
            // An empty List gives no way to tell which transfers were taken, so the whole batch is
            // set UNKNOWN.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知,银行返回的<Map>节点为空.无法确定交易状态.", "PaymentImpl_2", "ebg-aqap-banks-jsnx-dc", new Object[0]), "", "");
            return new EBBankPayResponse(paymentInfos);
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Takes every payment except sub-business type income, compared in any case. A null type
        // also matches, since equalsIgnoreCase(null) is false.
        return !"income".equalsIgnoreCase(paymentInfo.getSubBizType());
    }


    /**
     * Returns the first request entry whose payer account, payee account, payee name and amount
     * all equal the reply's, or null if none does. Entries identical in all four fields all
     * resolve to that first entry.
     */
    public static PaymentInfo selectPaymentInfo(PaymentInfo[] paymentInfos,
                                                String PayerAcNo, String PayeeAcNo, String PayeeAcName, String Amount) {
        //统一金额格式，便于与请求金额比较
        BigDecimal AmountBig = BigDecimalHelper.str2BigDecimal(Amount);
        // The amount is rewritten through plain2 and parsed again because the comparison below
        // uses BigDecimal.equals. That method compares scale as well as value, so 100.0 and 100.00
        // are not equal.
        String amout = BigDecimalHelper.plain2(AmountBig);
        AmountBig = BigDecimalHelper.str2BigDecimal(amout);
        for (int i = 0; i < paymentInfos.length; i++) {
            //转账信息里面的数据必须和返回的数据完全一致
            if (paymentInfos[i].getAccNo().equals(PayerAcNo) &&
                    paymentInfos[i].getIncomeAccNo().equals(PayeeAcNo) &&
                    paymentInfos[i].getIncomeAccName().equals(PayeeAcName) &&
                    paymentInfos[i].getAmount().equals(AmountBig)) {
                return paymentInfos[i];
            }
        }
        return null;
    }

}
