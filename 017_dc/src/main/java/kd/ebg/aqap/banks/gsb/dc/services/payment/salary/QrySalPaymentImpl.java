/*
 * Queries the outcome of a salary batch submitted by SalPaymentImpl and maps each returned row
 * back to its payment. pack reads the batchNo and transDate system fields that
 * SalPaymentImpl.parse stored on the payments, so that submission must have been parsed first.
 * parse checks the header code and then the body ReturnCode, and a failure in either marks the
 * whole batch UNKNOWN. Otherwise each returned row is matched to a payment by a string key built
 * from the amount, payee account, payee name and 12-digit SqrNbr. The row's TranState then sets
 * that payment to SUCCESS, FAIL or UNKNOWN.
 */
package kd.ebg.aqap.banks.gsb.dc.services.payment.salary;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gsb.dc.services.payment.QryPaymentImpl;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Packer;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QrySalPaymentImpl extends AbstractQueryPayImpl implements
        IQueryPay {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QryPaymentImpl.class);
    @Override
    public void configFactory(ConnectionFactory factory) {
        // Binds the connection to the same transaction code that the request head carries and
        // getBizCode returns.
        Packer.configFactory(factory, "B2EAgentSalaryEntQry");
    }

    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Every payment in the batch carries the same batchNo and transDate, so the first one
        // stands for the batch; an empty list throws IndexOutOfBoundsException here.
        PaymentInfo paymentInfo = paymentInfos.get(0);
        //交易
        String transactionType = "B2EAgentSalaryEntQry";
        // A new sequence number is generated for every query rather than reusing the submitted
        // batch's sequence id.
        String seqNo = Sequence.gen18Sequence();
        Element data = Packer.buildHead(transactionType, seqNo);
        Element body = JDomUtils.getChildElement(data, "Body");
        // Relies on the head built by Packer already holding a Body/List/Map template, and the two
        // query fields go into that single Map.
        Element map = body.getChild("List").getChild("Map");
        JDomUtils.addChild(map, "BatchNo", PaymentInfoSysFiled.get(paymentInfo, "batchNo"));
        // The date is sent without separators, so a stored value shaped like YYYY-MM-DD is sent as
        // YYYYMMDD.
        JDomUtils.addChild(map, "TranDate", PaymentInfoSysFiled.get(paymentInfo, "transDate").replace("-",""));
        return JDomUtils.root2String(data, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseXml) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element data = JDomUtils.string2Root(responseXml,RequestContextUtils.getCharset());
        BankResponse bankResponse = Parser.parser(data);
        // A failed header code marks the batch UNKNOWN and returns without reading the body.
        if(!"000000".equals(bankResponse.getResponseCode())){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QrySalPaymentImpl_0", "ebg-aqap-banks-gsb-dc",new Object[0]),bankResponse.getResponseCode(),bankResponse.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        Element body = data.getChild("Body");
        // A missing ReturnCode gives null, which fails the equals test below and so also ends as
        // UNKNOWN.
        String tradeCode = body.getChildTextTrim("ReturnCode");//returnCode
        String errorMessage = body.getChildTextTrim("ReturnMsg");//returnMsg
        if(!"000000".equals(tradeCode)){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QrySalPaymentImpl_0", "ebg-aqap-banks-gsb-dc",new Object[0]),tradeCode,errorMessage);
            return new EBBankPayResponse(paymentInfos);
        }
        //批量为sqrNbr，唯一
        Map<String, PaymentInfo> paymentInfoMap = new HashMap<String, PaymentInfo>(1);
        for (PaymentInfo paymentInfo : paymentInfos) {
            String key = paymentInfo.getAmount() + paymentInfo.getIncomeAccNo()+paymentInfo.getIncomeAccName() +PaymentInfoSysFiled.get(paymentInfo,"SqrNbr");
            paymentInfoMap.put(key, paymentInfo);
            logger.info("同步数据产生的key:" + key);
        }
        List<Element> maps = body.getChild("List").getChildren("Map");
        for (Element map : maps) {
            String tranStat = map.getChildTextTrim("TranState");
            String errMsg = map.getChildTextTrim("ErrMsg");
            // TranState 0 means success and 1 means failure; any other value, including a missing
            // one, leaves the payment UNKNOWN.
            if ("0".equals(tranStat)) {
                EBGBusinessUtils.setPaymentState(getPaymentInfo(map, paymentInfoMap, logger),
                        PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QrySalPaymentImpl_1", "ebg-aqap-banks-gsb-dc",new Object[0]), tranStat, errMsg);
            } else if ("1".equals(tranStat)) {
                EBGBusinessUtils.setPaymentState(getPaymentInfo(map, paymentInfoMap, logger),
                        PaymentState.FAIL, ResManager.loadKDString("交易失败", "QrySalPaymentImpl_2", "ebg-aqap-banks-gsb-dc",new Object[0]), tranStat, errMsg);
            } else {
                EBGBusinessUtils.setPaymentState(getPaymentInfo(map, paymentInfoMap, logger),
                        PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "QrySalPaymentImpl_0", "ebg-aqap-banks-gsb-dc",new Object[0]), tranStat, errMsg);
            }
        }
        paymentInfoMap.clear();
        return new EBBankPayResponse(paymentInfos);
    }

    private PaymentInfo getPaymentInfo(Element map, Map<String, PaymentInfo> paymentInfoMap, EBGLogger logger) {
        // Rebuilds the lookup key from a response row in the same field order that parse uses for
        // each payment, and returns null when no payment has that key.
        StringBuilder sb = new StringBuilder(map.getChildTextTrim("Amount"));//变长
        sb.append(map.getChildTextTrim("PayeeAcNo"));//变长
        sb.append(map.getChildTextTrim("PayeeAcName"));//变长
        //12位不足补0
        String sqrNbr = String.format("%012d", Integer.valueOf(map.getChildTextTrim("SqrNbr")));
        sb.append(sqrNbr);
        logger.info("银行返回数据产生的key:" + sb.toString());
        return paymentInfoMap.get(sb.toString());
        }


    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EAgentSalaryEntQry";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("代发工资结果查询", "QrySalPaymentImpl_3", "ebg-aqap-banks-gsb-dc",new Object[0]);
    }
}
