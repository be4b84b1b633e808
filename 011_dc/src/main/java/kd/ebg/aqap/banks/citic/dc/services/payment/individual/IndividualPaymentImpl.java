/*
 * Sends a batch of payments to individual payees as one XML request and hands the bank's reply to
 * a shared batch parser. match claims a payment only when the all-transfer setting is off and the
 * payment is flagged as individual. pack takes the header fields from the first PaymentInfo,
 * writes one row per payment, and fills in the total amount after the loop. Results are followed
 * up by IndividualQueryPayImpl.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.individual;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.citic.dc.services.PayParserProxy;
import kd.ebg.aqap.banks.citic.dc.services.payment.PaymentUtils;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.core.utils.BizNoUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class IndividualPaymentImpl extends AbstractPayImpl implements IPay {

    @Override
    public int getBatchSize() {
        // Up to 200 payments go into one request, each written as its own row by pack.
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // The query class looks the batch up by the same batch sequence ID that pack sends as
        // clientID.
        return IndividualQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "DLOTHSUB";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("付款(其他代付导入)", "IndividualPaymentImpl_0", "ebg-aqap-banks-citic-dc",
                new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // 1、判断配置项
        if (BankBusinessConfig.isAllTransfer()) {
            // 为真，表示用户选择强制全部使用对公接口，不使用单笔使用代发；
            return false;
        }
        // 2、判断是否需要单笔使用代发接口
        // 个人收款人标识
        return paymentInfo.getIndividual();
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // clientID and payAccountNo come only from the first entry, so every payment in a batch
        // must share the batch sequence ID and paying account; an empty list throws
        // IndexOutOfBoundsException here.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        Element root = JDomUtils.createRoot("stream");
        JDomUtils.addChild(root, "action", "DLOTHSUB");
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        JDomUtils.addChild(root, "clientID", paymentInfo.getBankBatchSeqID());
        JDomUtils.addChild(root, "totalNumber", "" + paymentInfos.size());
        // Created empty as a placeholder so it sits before payAccountNo in the message; its text
        // is set after the loop, once the sum is known.
        Element totalAmountElement = JDomUtils.addChild(root, "totalAmount", "");
        JDomUtils.addChild(root, "payAccountNo", paymentInfo.getAccNo());
        JDomUtils.addChild(root, "preFlg", "0");
        // preFlg "0" goes with the current local date as eight digits (yyyyMMdd) and the time as
        // six digits (HHmmss).
        JDomUtils.addChild(root, "preDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(root, "preTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        // Starting at scale 2 keeps the sum at two decimals or more, since BigDecimal.add keeps
        // the larger scale: 0.00 + 12.5 + 3 gives 15.50.
        BigDecimal totalAmt = new BigDecimal("0.00");

        Element list = JDomUtils.addChild(root, "list");
        list.setAttribute("name", "userDataList");

        for (int i = 0; i < paymentInfos.size(); i++) {
            totalAmt = totalAmt.add(paymentInfos.get(i).getAmount());
            Element row = JDomUtils.addChild(list, "row");
            JDomUtils.addChild(row, "recAccountNo", paymentInfos.get(i).getIncomeAccNo());
            JDomUtils.addChild(row, "recAccountName", paymentInfos.get(i).getIncomeAccName());
            JDomUtils.addChild(row, "tranAmount", paymentInfos.get(i).getAmount().toString());

            // With the flag on, the abstract is the detail sequence ID, a "★" separator and the
            // explanation passed to getFixedExplanation with 92 instead of 100.
            if (BankBusinessConfig.isAddKDFlagToPay()) {
                JDomUtils.addChild(row, "abstract", BizNoUtil.cont(paymentInfos.get(i).getBankDetailSeqId(), "★",
                        PaymentUtils.getFixedExplanation(paymentInfos.get(i).getExplanation(), 92)));
                // Runs once per payment, right after that payment's abstract is built from the
                // same detail sequence ID.
                PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos.get(i));
            } else {
                JDomUtils.addChild(row, "abstract",
                        PaymentUtils.getFixedExplanation(paymentInfos.get(i).getExplanation(), 100));
            }

            // abstract and memo are added to the row, so one pair is written per entry.
            JDomUtils.addChild(row, "memo", paymentInfos.get(i).getExplanation());

        }
        totalAmountElement.setText(totalAmt.toString());
        // The request is encoded with the request charset, which the query's parse also uses to
        // read its reply.
        String message = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        return message;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        // The response wraps the same list handed to parseBatchPay, so any state that parser sets
        // on those entries is what is returned.
        PayParserProxy.parseBatchPay(request.getPaymentInfos(), responseStr);
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
