/*
 * Builds and reads the bank's batch payment status query. pack writes an XML simulator document
 * with a QUERY_BATCH_PAY head, the batch sequence of the first payment and one list entry per
 * payment detail serial number. parse reads the reply header; on a BIZ_SUCCESS reply with entries
 * it matches each entry to a payment by serial number, may replace the payment's amount, and maps
 * the transaction status to a payment state. Any other reply marks every payment unknown. Both
 * methods take the charset from the request context, so the request and the reply use the same
 * encoding.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea.querypay;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.anz.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.anz.dc.service.ANZ_DC_Packer;
import kd.ebg.aqap.banks.anz.dc.service.ANZ_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(kd.ebg.aqap.banks.anz.dc.service.payment.oversea.querypay.QueryPayImpl.class);

    @Override
    public int getBatchSize() {
        // The number of payments sent in one query comes from the bank business configuration.
        return BankBusinessConfig.getBatchNumber();
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        // Expects at least one payment, because the batch sequence is read from element 0 below.
        PaymentInfo[] paymentInfos = bankPayRequest.getPaymentInfoAsArray();
        Element simulator = new Element("simulator");

        Element head = ANZ_DC_Packer.createHead("QUERY_BATCH_PAY");
        JDomUtils.addChild(simulator, head);

        Element body = JDomUtils.addChild(simulator, "body");
        Element reqPara = JDomUtils.addChild(body, "reqPara");
        // The count matches the number of list entries written below, e.g. three payments give
        // reqCount "3" and three list elements.
        JDomUtils.addChild(reqPara, "reqCount", "" + paymentInfos.length);//查询的笔数(number)
        // Only the first payment's batch sequence is sent, so every payment in one query is
        // expected to share that batch.
        JDomUtils.addChild(reqPara, "batchSequence", paymentInfos[0].getBankBatchSeqId());//批次号(一批查询中的批次号应该保持一致)
        for (int i = 0; i < paymentInfos.length; i++) {
            Element list = JDomUtils.addChild(reqPara, "list");
            JDomUtils.addChild(list, "serialNo", paymentInfos[i].getBankDetailSeqId());//交易流水号

        }

        return JDomUtils.root2String(simulator, RequestContextUtils.getCharset());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        // The header's response code decides which of the branches below runs.
        BankResponse rsp = ANZ_DC_Parser.parseHeader(root);

        // BIZ_FAIL and any code other than BIZ_SUCCESS both end in the same way: every payment is
        // set to UNKNOWN with an empty message, and the bank's code and message are kept.
        if (true != "BIZ_FAIL".equals(rsp.getResponseCode())) {
            if (true == "BIZ_SUCCESS".equals(rsp.getResponseCode())) {//查询返回到有结果
                Element body = JDomUtils.getChildElementNotNull(root, "body");
                Element rspPara = JDomUtils.getChildElementNotNull(body, "rspPara");


                // Each list child of rspPara reports the result for one serial number.
                List roots = rspPara.getChildren("list");
                if (null != roots && roots.size() != 0) {
                    for (int i = 0; i < roots.size(); i++) {
                        Element list = (Element) roots.get(i);
                        String serialNo = JDomUtils.getChildTextTrim(list, "serialNo");
                        String txStatus = JDomUtils.getChildTextTrim(list, "txStatus");

                        Element status = JDomUtils.getChildElement(list, "status");
                        String returnCode = JDomUtils.getChildTextTrim(status, "code");
                        String returnMsg = JDomUtils.getChildTextTrim(status, "msg");

                        String actualAmount = JDomUtils.getChildTextTrim(list, "actualAmount");
                        // Entries whose serial number matches no payment are only logged; the
                        // other payments in the batch are still processed.
                        PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, serialNo);
                        if (null == info) {
                            logger.error("未匹配到流水号" + serialNo + "的付款记录");
                        } else {
                            logger.info("当前的金额：" + info.getAmount());
                            // A non-empty actualAmount replaces the payment amount, e.g. "100.50"
                            // becomes 100.50. Text that is not a valid decimal makes the
                            // BigDecimal constructor throw NumberFormatException.
                            if (!StringUtils.isEmpty(actualAmount)) {
                                info.setAmount(new BigDecimal(actualAmount));
                            }
                            // BCC_PAY_SUCCESS maps to SUCCESS, and the bank's code and message are
                            // stored with the payment.
                            if ("BCC_PAY_SUCCESS".equals(txStatus)) {
                                EBGBusinessUtils.setPaymentState(info,
                                        PaymentState.SUCCESS,
                                        ResManager.loadKDString("交易成功","QueryPayImpl_1","ebg-aqap-banks-anz-dc",new Object[0]),
                                        returnCode,
                                        returnMsg);
                            } else if ("BCC_PAY_ID_NOT_EXIST".equals(txStatus)) {
                                // An unknown transaction id is treated as a failure, with the same
                                // message as BCC_PAY_FAIL.
                                EBGBusinessUtils.setPaymentState(info,
                                        PaymentState.FAIL,
                                        ResManager.loadKDString("交易失败","QueryPayImpl_2","ebg-aqap-banks-anz-dc",new Object[0]),
                                        returnCode,
                                        returnMsg);
                            } else if ("BCC_PAY_FAIL".equals(txStatus)) {
                                EBGBusinessUtils.setPaymentState(info,
                                        PaymentState.FAIL,
                                        ResManager.loadKDString("交易失败","QueryPayImpl_2","ebg-aqap-banks-anz-dc",new Object[0]),
                                        returnCode,
                                        returnMsg);
                            } else if ("BCC_PAY_SUBMT_SUCCESS".equals(txStatus)) {
                                // A payment the bank has accepted but not finished stays SUBMITED
                                // until its submit time passes the configured timeout, and is then
                                // reported as UNKNOWN.
                                if (BankBusinessConfig.isPayStateTimeout(info.getSubmitSuccessTime())) {
                                    EBGBusinessUtils.setPaymentState(info,
                                            PaymentState.UNKNOWN,
                                            ResManager.loadKDString("交易未确认","QueryPayImpl_0","ebg-aqap-banks-anz-dc",new Object[0]), returnCode,
                                            returnMsg);
                                } else {
                                    EBGBusinessUtils.setPaymentState(info,
                                            PaymentState.SUBMITED,
                                            ResManager.loadKDString("银行处理中","QueryPayImpl_3","ebg-aqap-banks-anz-dc",new Object[0]),
                                            returnCode,
                                            returnMsg);
                                }
                            } else {
                                // Any txStatus not listed above, including a missing one, leaves
                                // the payment UNKNOWN.
                                EBGBusinessUtils.setPaymentState(info,
                                        PaymentState.UNKNOWN,
                                        ResManager.loadKDString("交易未确认","QueryPayImpl_0","ebg-aqap-banks-anz-dc",new Object[0]),
                                        returnCode,
                                        returnMsg);
                            }
                        }
                    }
                    // This second pass also reaches payments that got no entry in the reply. Any
                    // payment still SUBMITED, whether it was already in that state or set so
                    // above, becomes UNKNOWN once its submit time has timed out. Only the status
                    // and the message change here.
                    for (PaymentInfo info : paymentInfos) {
                        if (PaymentState.SUBMITED.getId() == info.getStatus()) {
                            if (BankBusinessConfig.isPayStateTimeout(info.getSubmitSuccessTime())) {
                                logger.info("付款状态同步超时，设置付款状态未交易未确认");
                                info.setStatus(PaymentState.UNKNOWN.getId());
                                info.setStatusMsg(ResManager.loadKDString("付款状态同步超出限定时间","QueryPayImpl_4","ebg-aqap-banks-anz-dc",new Object[0]));
                            }
                        }
                    }

                } else {
                    // A success header with no list entries gives no result for any payment, so
                    // all of them are marked UNKNOWN with the header's code and message.
                    EBGBusinessUtils.setPaymentState(paymentInfos,
                            PaymentState.UNKNOWN,
                            ResManager.loadKDString("交易未确认","QueryPayImpl_0","ebg-aqap-banks-anz-dc",new Object[0]),
                            rsp.getResponseCode(),
                            rsp.getResponseMessage());
                    return new EBBankPayResponse(paymentInfos);
                }

            } else {//查询未返回结果
                // The reply reported neither success nor business failure, so nothing can be
                // learned about any payment.
                EBGBusinessUtils.setPaymentState(paymentInfos,
                        PaymentState.UNKNOWN,"",
                        rsp.getResponseCode(),
                        rsp.getResponseMessage());
                return new EBBankPayResponse(paymentInfos);
            }
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos,
                    PaymentState.UNKNOWN,"",
                    rsp.getResponseCode(),
                    rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        // Reached only after the entries have been matched and the timeout pass has run.
        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        // This method, getBizCode and getBizDesc all return null.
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
}
