/*
 * Submits a batch of salary payments to the bank as one B2EAgentSalaryEnt request and records the
 * bank's acknowledgement. pack takes the payer account, currency, branch and usage from the first
 * payment and writes one Map row per payment, numbered with a 12-digit SqrNbr counter. It fills
 * TotalAmount with the running sum after the loop and stores each SqrNbr on its payment so that
 * the declared query class, QrySalPaymentImpl, can match result rows. parse saves the bank's
 * BatchNo and TransDate on every payment for that query and sets only SUBMITED or UNKNOWN, never a
 * final success or failure.
 */
package kd.ebg.aqap.banks.gsb.dc.services.payment.salary;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Packer;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class SalPaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public void configFactory(ConnectionFactory factory) {
        Packer.configFactory(factory,"B2EAgentSalaryEnt");
    }

    @Override
    public int getBatchSize() {
        return 1000;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QrySalPaymentImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // An empty list throws IndexOutOfBoundsException here.
        PaymentInfo paymentInfo = paymentInfos.get(0);//同一批，同一个用途 直接取一笔
        //交易
        String transactionType = "B2EAgentSalaryEnt";
        // The batch's own sequence id becomes the request serial number, which ties this request
        // to the batch.
        String seqNo = paymentInfo.getBankBatchSeqId();
        Element data = Packer.buildHead(transactionType, seqNo);
        Element body = JDomUtils.getChildElement(data, "Body");
        JDomUtils.addChild(body, "PayerAccountNo", paymentInfo.getAccNo());
        JDomUtils.addChild(body, "PayerAccountName", paymentInfo.getAccName());
        JDomUtils.addChild(body, "PayerCurrencyCode", paymentInfo.getCurrency());
        JDomUtils.addChild(body, "PayerCurrencyCRFlag", "C");
        // The total is known only after every row is summed, so the element is created empty here
        // and its text is added after the loop.
        JDomUtils.addChild(body, "TotalAmount");//后面
        JDomUtils.addChild(body, "TotalCount", paymentInfos.size() + "");
        JDomUtils.addChild(body, "OpenBranch", paymentInfo.getBankName());
        JDomUtils.addChild(body, "FundUsage", paymentInfo.getUseCN());
        JDomUtils.addChild(body, "PostScript", paymentInfo.getExplanation());
        BigDecimal amount = new BigDecimal("0.00");
        // The first row reuses the Map template that Packer.buildHead places under List; each
        // later row appends a new Map element to the same List.
        Element map = body.getChild("List").getChild("Map");
        int size = paymentInfos.size();
        for (int i = 0; i < size; i++) {
            PaymentInfo info = paymentInfos.get(i);
            if(i>0){
                map = JDomUtils.addChild(body.getChild("List"),"Map");
            }
            //12位不足补0
            String sqrNbr= String.format("%012d",(i+1));
            JDomUtils.addChild(map, "SqrNbr", sqrNbr);//流水号
            JDomUtils.addChild(map, "PayeeAcNo", info.getIncomeAccNo());
            JDomUtils.addChild(map, "PayeeAcName", info.getIncomeAccName());
            JDomUtils.addChild(map, "PayeeDeptName", info.getIncomeBankName());
            // A same-bank payee gets an empty bank id and bank name and OthbankFlag 0. Any other
            // payee gets its CNAPS code, its bank name and flag 1.
            if(info.is2SameBank()){
                JDomUtils.addChild(map, "PayeeBankId", "");
                JDomUtils.addChild(map, "PayeeBankName","");
            }else {
                JDomUtils.addChild(map, "PayeeBankId", info.getIncomeCnaps());
                JDomUtils.addChild(map, "PayeeBankName", info.getIncomeBankName());
            }
            JDomUtils.addChild(map, "Amount", info.getAmount().toPlainString());
            JDomUtils.addChild(map, "OthbankFlag", info.is2SameBank()?"0":"1");
            JDomUtils.addChild(map, "TransferLevel", "1");
            JDomUtils.addChild(map, "PayeeAcType", "8");
            JDomUtils.addChild(map, "PaymentPurpose",info.getExplanation());
            JDomUtils.addChild(map, "FundUsage", info.getUseCN());
            // Running sum for TotalAmount. For example, 100.50 and 20 give 120.50. Starting from
            // 0.00 keeps at least two decimal places, so a single payment of 20 gives 20.00.
            amount = amount.add(info.getAmount());
            //暂存SqrNbr，parse使用
            PaymentInfoSysFiled.set(info, "SqrNbr", sqrNbr);
        }
        JDomUtils.getChildElement(body, "TotalAmount").addContent(amount.toPlainString());
        return JDomUtils.root2String(data, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseXml) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element data = JDomUtils.string2Root(responseXml,RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(data);
        // The body is read only when the header code is 000000; otherwise every payment becomes
        // UNKNOWN with the header's own code and message.
        if("000000".equals(bankResponse.getResponseCode())){
            Element body = data.getChild("Body");
            String status = JDomUtils.getChildText(body, "ReturnCode");
            String returnMsg = JDomUtils.getChildText(body, "ReturnMsg");//交易信息
            //批次号和交易日期供结果查询使用
            String batchNo = JDomUtils.getChildText(body, "BatchNo");
            String transDate = JDomUtils.getChildText(body, "TransDate");
            // These values are stored even when ReturnCode fails, because QrySalPaymentImpl.pack
            // reads them from the first payment.
            for (PaymentInfo paymentInfo : paymentInfos) {
                PaymentInfoSysFiled.set(paymentInfo,"batchNo", batchNo);
                PaymentInfoSysFiled.set(paymentInfo,"transDate",transDate);
            }
            // SUBMITED means only that the bank accepted the batch; each payment's final result
            // comes later from QrySalPaymentImpl.
            if ("000000".equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("提交银行成功", "SalPaymentImpl_0", "ebg-aqap-banks-gsb-dc",new Object[0]), status, returnMsg);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "SalPaymentImpl_1", "ebg-aqap-banks-gsb-dc",new Object[0]), status, returnMsg);
            }
        }else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "SalPaymentImpl_1", "ebg-aqap-banks-gsb-dc",new Object[0]), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EAgentSalaryEnt";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("银企直联代发工资", "SalPaymentImpl_2", "ebg-aqap-banks-gsb-dc",new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        return false;
    }
}
