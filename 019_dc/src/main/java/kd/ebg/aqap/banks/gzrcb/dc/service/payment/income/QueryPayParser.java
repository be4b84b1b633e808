/*
 * Parses the bank's reply to a collection status query and updates each payment of the batch from
 * it. The comm_head element decides whether the reply is usable. If it is, ParserUtil turns
 * main_data into a map of per-record results keyed by bank serial. Each payment is looked up by
 * its bank batch sequence number and set to SUCCESS, FAIL or UNKNOWN. A failed header sets the
 * whole batch to UNKNOWN, and the returned response wraps the same array.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.income;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gzrcb.dc.service.utils.ParserUtil;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.BankResponseResult;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayParser {
    public QueryPayParser() {
    }

    /**
     * 收款明细查询 返回报文解析
     *
     * @param paymentInfos
     * @param res
     * @return
     * @throws EBServiceException
     */
    public EBBankPayResponse parseQueryPay(PaymentInfo[] paymentInfos, String res) throws EBServiceException {
        Element root = JDomUtils.string2Root(res, RequestContextUtils.getCharset());
        Element header = JDomUtils.getChildElement(root, "comm_head");
        BankResponseResult bankResponseResult = ParserUtil.paserHeadResponse(header);
        if (bankResponseResult.isSuccess()) {
            Element body = JDomUtils.getChildElement(root, "main_data");
            // key 是 银行流水
            Map<String, BankResponseResult> bankResponseResultMap = ParserUtil.getParsedResult(body);
            for (PaymentInfo paymentInfo : paymentInfos) {
                // The lookup key is the bank batch sequence number, the same value PayPacker
                // places in the request root. A payment with no matching record is left untouched
                // and keeps its previous state.
                BankResponseResult singleBankResponseResult = bankResponseResultMap.get(paymentInfo.getBankBatchSeqId());
                if (null != singleBankResponseResult) {
                    // Success is tested before failure. A record that is neither becomes UNKNOWN,
                    // with a message asking the user to query again later or confirm with the
                    // bank.
                    if (singleBankResponseResult.isSuccess()) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                                ResManager.loadKDString("交易成功", "QueryPayParser_0",
                                        "ebg-aqap-banks-gzrcb-dc"),
                                singleBankResponseResult.getResponseCode(),
                                singleBankResponseResult.getBankMessage());
                    } else if (singleBankResponseResult.isFailed()) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                                ResManager.loadKDString("交易失败", "QueryPayParser_1",
                                        "ebg-aqap-banks-gzrcb-dc"),
                                singleBankResponseResult.getResponseCode(),
                                singleBankResponseResult.getBankMessage());
                    } else {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                                ResManager.loadKDString("交易状态未知请稍后再查或联系银行确认结果",
                                        "QueryPayParser_2",
                                        "ebg-aqap-banks-gzrcb-dc"),
                                singleBankResponseResult.getResponseCode(),
                                singleBankResponseResult.getBankMessage());
                    }
                }
            }

        } else {
            // A failed header gives no per-payment information, so every payment becomes UNKNOWN.
            // Unlike the submission parser, the third argument here is the header's response code
            // rather than its message.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未知", "QueryPayParser_3",
                            "ebg-aqap-banks-gzrcb-dc"),
                    bankResponseResult.getResponseCode(),
                    bankResponseResult.getBankMessage());
        }
        return new EBBankPayResponse(Arrays.asList(paymentInfos));
    }
}
