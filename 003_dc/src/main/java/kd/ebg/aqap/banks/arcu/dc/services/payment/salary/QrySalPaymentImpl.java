/*
 * Queries the detail of a submitted salary batch and maps each returned row back onto the payments
 * of the request. pack sends the original batch sequence id and request time, which identify the
 * batch. parse rejects any reply whose header code is not "000000". It then keys every detail row
 * by payee account, amount and payee name and looks that key up in a map built the same way from
 * the request's payments. The Explain text of each matched row decides whether the payment becomes
 * SUCCESS, FAIL or UNKNOWN, and payments with no matching row keep their prior state.
 */
package kd.ebg.aqap.banks.arcu.dc.services.payment.salary;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Packer;
import kd.ebg.aqap.banks.arcu.dc.services.utils.ARCU_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QrySalPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The header carries this query's own request sequence and the current time; the original
        // batch's values go into the body instead.
        Element root = ARCU_DC_Packer.getCommonHeader("B2EAgentSalaryDetailQry", RequestContextUtils.getRequestContext().getBankRequestSeq(), LocalDateTime.now());

        //====================== Body
        Element body = JDomUtils.addChild(root, "Body");
        // BusiNo is sent as an empty element.
        JDomUtils.addChild(body, "BusiNo");
        JDomUtils.addChild(body, "OrgSerialNo", paymentInfo.getBankBatchSeqId());
        // The pattern gives 14 digits with no separators: a four-digit year, then two digits each
        // for month, day, hour, minute and second.
        JDomUtils.addChild(body, "OrgReqTime", paymentInfo.getRequestTime().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));

        return JDomUtils.root2StringNoIndentLineNoSeparator(root, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String responseStr) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The reply is read with the same charset that is used for requests.
        Element root = JDomUtils.string2Root(responseStr, RequestContextUtils.getCharset());

        // ***************** header **********************
        BankResponse bankResponse = ARCU_DC_Parser.parserCommonHeader(root);// 返回值公共部分在此
        // A missing code or any value other than "000000" throws a service exception that includes
        // the bank's code, before any payment state is touched.
        if (null == bankResponse.getResponseCode() ||
                !"000000".equals(bankResponse.getResponseCode())) {

            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("查询交易结果出错。银行返回:%s", "QrySalPaymentImpl_7", "ebg-aqap-banks-arcu-dc", new Object[0]), bankResponse.getResponseCode()));

        }

        // **********************Body*********************


        Element body = JDomUtils.getChildElement(root, "Body");
        JDomUtils.getChildText(body, "BatchNo");
        JDomUtils.getChildText(body, "BusiNo");
        JDomUtils.getChildText(body, "TotalAmount");
        JDomUtils.getChildText(body, "TotalCount");


        //===========================List============================

        Element list = JDomUtils.getChildElement(body, "List");
        // Each Map child of List is one detail row returned by the bank.
        List<Element> mapsList = list.getChildren("Map");

        // The key map is built once per reply and reused for every row.
        Map<String, PaymentInfo> uniqueMap = getPaymentInfoUniques(paymentInfos);

        for (int i = 0; i < mapsList.size(); i++) {


            //收款方账号
            String payeeAcNo = JDomUtils.getChildText(mapsList.get(i), "PayeeAcNo");
            String amountStr = JDomUtils.getChildText(mapsList.get(i), "Amount");
            String payeeAcName = JDomUtils.getChildText(mapsList.get(i), "PayeeAcName");

            //拼接
            String sequenceID = payeeAcNo + amountStr + payeeAcName;

            // Rows whose key matches no submitted payment are ignored.
            if (uniqueMap.containsKey(sequenceID)) {

                String explain = JDomUtils.getChildText(mapsList.get(i), "Explain");

                // Success is tested first, so an Explain that contains both the SUCCESS and the
                // FAIL property text counts as success. Text containing neither becomes UNKNOWN,
                // with the bank's Explain kept as the message.
                if (-1 != explain.indexOf(PropertiesConstants.getValue("SUCCESS"))) {
                    EBGBusinessUtils
                            .setPaymentState(uniqueMap.get(sequenceID), PaymentState.SUCCESS,
                                    "", ResManager.loadKDString("银行返回成功", "QrySalPaymentImpl_2", "ebg-aqap-banks-arcu-dc", new Object[0]),
                                    explain);
                } else if (-1 != explain.indexOf(PropertiesConstants.getValue("FAIL"))) {
                    EBGBusinessUtils
                            .setPaymentState(uniqueMap.get(sequenceID), PaymentState.FAIL, "",
                                    ResManager.loadKDString("银行返回失败", "QrySalPaymentImpl_4", "ebg-aqap-banks-arcu-dc", new Object[0]),
                                    explain);
                } else {
                    EBGBusinessUtils
                            .setPaymentState(uniqueMap.get(sequenceID), PaymentState.UNKNOWN, "",
                                    ResManager.loadKDString("明细无法匹配", "QrySalPaymentImpl_6", "ebg-aqap-banks-arcu-dc", new Object[0]),
                                    explain);
                }

            }

        }
        return null;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "B2EAgentSalaryDetailQry";
    }

    @Override
    public String getBizDesc() {
        return null;
    }


    /**
     * Each payment is keyed by payee account, then amount, then payee name, in the same order
     * parse uses for the bank rows. Two payments with the same three values share one key, and the
     * later one in the list replaces the earlier, so only that one can receive a state.
     */
    public Map<String, PaymentInfo> getPaymentInfoUniques(List<PaymentInfo> paymentInfos) {
        Map<String, PaymentInfo> uniqueMap = new ConcurrentHashMap<String, PaymentInfo>();

        for (int i = 0; i < paymentInfos.size(); i++) {

            PaymentInfo paymentInfo = paymentInfos.get(i);

            String incomeAccNo = paymentInfo.getIncomeAccNo();//收款方账号
            String incomeAccName = paymentInfo.getIncomeAccName();//收款方账户名称
            String amount = paymentInfo.getAmount().toString();
            uniqueMap.put(incomeAccNo + amount + incomeAccName, paymentInfo);
        }
        return uniqueMap;
    }
}
