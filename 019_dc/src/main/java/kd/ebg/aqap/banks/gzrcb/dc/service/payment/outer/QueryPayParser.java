/*
 * Reads a status-query reply for interbank transfers and sets each payment's state from it. A
 * non-success comm_head header leaves all payments UNKNOWN with the header's code and message. On
 * a success header, ParserUtil.getParsedResult maps the main_data results. Each payment is matched
 * to its entry by bank batch sequence id and marked SUCCESS, FAIL or UNKNOWN.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.outer;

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

/**
 * @Description 广州农商行本地跨行同城汇款状态查询解析
 */
public class QueryPayParser {
    public EBBankPayResponse parseQueryPay(final PaymentInfo[] paymentInfos, final String rsp) throws EBServiceException {
        //根节点Data
        Element root = JDomUtils.string2Root(rsp, RequestContextUtils.getCharset());
        //报文头
        Element commHead = JDomUtils.getChildElement(root, "comm_head");
        BankResponseResult bankResponseResult = ParserUtil.paserHeadResponse(commHead);
        if (bankResponseResult.isSuccess()) {
            //通讯状态正常  获取各笔交易结果
            Element main_data = JDomUtils.getChildElement(root, "main_data");
            // Results are looked up by bank batch sequence id, the value PayPacker gave to
            // buildRoot when the request was made.
            Map<String, BankResponseResult> parsedResultMap = ParserUtil.getParsedResult(main_data);

            for (PaymentInfo paymentInfo : paymentInfos) {
                BankResponseResult bankResponseResult1 = parsedResultMap.get(paymentInfo.getBankBatchSeqId());
                // Payments missing from the map are skipped and keep their earlier state. With
                // payments X and Y and only Y in the map, X is not touched.
                if (null != bankResponseResult1) {
                    if (bankResponseResult1.isSuccess()) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                                ResManager.loadKDString("交易成功", "QueryPayParser_0", "ebg-aqap-banks-gzrcb-dc"),
                                bankResponseResult1.getResponseCode(), bankResponseResult1.getBankMessage());
                    } else if(bankResponseResult1.isFailed()){
                        // Failure is tested only once success is ruled out, so the order of these
                        // checks decides a result that claims both.
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                                ResManager.loadKDString("交易失败", "QueryPayParser_1", "ebg-aqap-banks-gzrcb-dc"),
                                bankResponseResult1.getResponseCode(), bankResponseResult1.getBankMessage());

                    } else{
                        // A result that is neither success nor failure is left UNKNOWN so a later
                        // query can settle it.
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                                ResManager.loadKDString("交易状态未知请稍后再查或联系银行确认结果", "QueryPayParser_2", "ebg-aqap-banks-gzrcb-dc"),
                                bankResponseResult1.getResponseCode(), bankResponseResult1.getBankMessage());
                    }
                }
            }
        } else {
            // The whole array is updated in one call here, with the header's code and message,
            // since no per-payment results were read.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未知", "QueryPayParser_3", "ebg-aqap-banks-gzrcb-dc"),
                    bankResponseResult.getResponseCode(), bankResponseResult.getBankMessage());
        }
        // The returned list is backed by the caller's array and includes any payments the loop
        // skipped.
        return new EBBankPayResponse(Arrays.asList(paymentInfos));
    }
}
