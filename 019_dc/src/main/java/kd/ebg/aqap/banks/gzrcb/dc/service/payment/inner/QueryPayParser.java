/*
 * Reads a status-query reply for same-bank transfers and sets each payment's state. The comm_head
 * header is checked first; if it is not a success, every payment becomes UNKNOWN with the header's
 * code and message. Otherwise ParserUtil.getParsedResult turns main_data into a map. Each payment
 * is looked up in it by bank batch sequence id and set to SUCCESS, FAIL or UNKNOWN from its own
 * result.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.payment.inner;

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
 * @Description 广州农商行同城汇款状态查询解析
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
            Map<String, BankResponseResult> parsedResultMap = ParserUtil.getParsedResult(main_data);

            for (PaymentInfo paymentInfo : paymentInfos) {
                // The key is the same bank batch sequence id that PackPay gave to buildRoot when
                // the request was sent.
                BankResponseResult bankResponseResult1 = parsedResultMap.get(paymentInfo.getBankBatchSeqId());
                // A payment with no entry keeps whatever state it had. For payments X and Y with a
                // map holding only X, only X is updated.
                if (null != bankResponseResult1) {
                    if (bankResponseResult1.isSuccess()) {
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,
                                ResManager.loadKDString("交易成功", "QueryPayParser_0", "ebg-aqap-banks-gzrcb-dc"),
                                bankResponseResult1.getResponseCode(), bankResponseResult1.getBankMessage());
                    } else if(bankResponseResult1.isFailed()){
                        // isFailed is tested only after isSuccess, so a result that is both would
                        // count as success.
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL,
                                ResManager.loadKDString("交易失败", "QueryPayParser_1", "ebg-aqap-banks-gzrcb-dc"),
                                bankResponseResult1.getResponseCode(), bankResponseResult1.getBankMessage());
                    } else{
                        // A result that reports neither success nor failure stays open as UNKNOWN,
                        // with a message asking to query again later.
                        EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                                ResManager.loadKDString("交易状态未知请稍后再查或联系银行确认结果", "QueryPayParser_2", "ebg-aqap-banks-gzrcb-dc"),
                                bankResponseResult1.getResponseCode(), bankResponseResult1.getBankMessage());
                    }
                }
            }
        } else {
            // Unlike the per-payment calls in the loop, this updates the whole array at once. It
            // uses the header's own code and message because no per-payment result was read.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未知", "QueryPayParser_3", "ebg-aqap-banks-gzrcb-dc"),
                    bankResponseResult.getResponseCode(), bankResponseResult.getBankMessage());
        }
        // The response wraps the same array passed in, covering payments that were updated and any
        // left untouched.
        return new EBBankPayResponse(Arrays.asList(paymentInfos));
    }
}
