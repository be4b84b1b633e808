/*
 * Maps a payment status query reply onto payments. If the head code is not "0000", every payment
 * in the array is set UNKNOWN, since the query itself failed. Otherwise the body's stat field
 * decides the state of the first payment only. A stat of 1 means success, 2 means failure and 0
 * means still submitted. A stat of 3 (suspicious), 4 (record not found) or any other value gives
 * unknown. So only 1 and 2 yield a final result.
 */
package kd.ebg.aqap.banks.bocom.dc.service;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BOCOM_DC_QueryPayParser {

    private static EBGLogger log = EBGLogger.getInstance().getLogger(BOCOM_DC_QueryPayParser.class);

    private static final int CANNOT_FOUND_MAX_TIME = 5;

    public static void parseQueryPay(PaymentInfo[] paymentInfos, String rspStr) {

        // Only this first entry receives the body-based state; the other entries are changed only
        // on the failed-query path.
        PaymentInfo paymentInfo = paymentInfos[0];
        //粒度是流水

        String encoding = RequestContextUtils.getCharset();
        Element ap = JDomUtils.string2Root(rspStr, encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(ap);
        String bankStatus = rsp.getResponseCode();

        //若输入有误，直接返回未知
        if (!"0000".equalsIgnoreCase(bankStatus)) {
            // The whole array is marked UNKNOWN with the bank's code and message, because a failed
            // query says nothing about whether the payment went through.
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("同步支付结果失败 ",
                    "BOCOM_DC_QueryPayParser_0", "ebg-aqap-banks-bocom-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        } else {

            // body is read only after a "0000" code; if no body element is present, the next line
            // throws.
            Element body = ap.getChild("body");

            // ogl_serial_no is used only in the log line on the unexpected-stat path.
            String ogl_serial_no = body.getChildTextTrim("ogl_serial_no");

            // Each comparison below puts the literal first, so a missing stat element (null)
            // matches none of them and falls to the final else.
            String stat = body.getChildTextTrim("stat");

            String err_msg = body.getChildTextTrim("err_msg");

            if ("1".equalsIgnoreCase(stat)) {
                // On success the bank status is the stat value and the bank message is the fixed
                // success text; err_msg is not used on this branch.
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS, ResManager.loadKDString("交易成功",
                        "BOCOM_DC_QueryPayParser_1", "ebg-aqap-banks-bocom-dc", new Object[0]), stat, ResManager.loadKDString("交易成功",
                        "BOCOM_DC_QueryPayParser_1", "ebg-aqap-banks-bocom-dc", new Object[0]));
            } else if ("2".equalsIgnoreCase(stat)) {
                // On failure err_msg is kept as the bank message, so the bank's reason is recorded
                // with the payment.
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, ResManager.loadKDString("交易失败",
                        "BOCOM_DC_QueryPayParser_2", "ebg-aqap-banks-bocom-dc", new Object[0]), stat, err_msg);
            } else if ("3".equalsIgnoreCase(stat)) {
              //记录可疑
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, ResManager.loadKDString("记录可疑,请确认该笔交易",
                        "BOCOM_DC_QueryPayParser_3", "ebg-aqap-banks-bocom-dc", new Object[0]), stat, err_msg);
            }  else if ("4".equalsIgnoreCase(stat)) {
            //记录不存在
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                        ResManager.loadKDString("记录不存在", "BOCOM_DC_QueryPayParser_4", "ebg-aqap-banks-bocom-dc", new Object[0]), stat, err_msg);
            }  else if ("0".equalsIgnoreCase(stat)) {
                //银行处理中
                EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中",
                        "BOCOM_DC_QueryPayParser_5", "ebg-aqap-banks-bocom-dc", new Object[0]), stat, err_msg);
            } else {
                // stat is not fail or sus
                EBGBusinessUtils
                        .setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                                ResManager.loadKDString("交易未确认，未知的付款状态",
                                        "BOCOM_DC_QueryPayParser_6", "ebg-aqap-banks-bocom-dc", new Object[0]),
                                stat, err_msg);
                // Logs the raw stat and original serial so an unrecognized status can be traced; a
                // null stat also ends up here.
                log.error("查询:返回未知付款状态:" + stat + ", 返回的原流水号为:" + ogl_serial_no);
            }
        }
    }
}
