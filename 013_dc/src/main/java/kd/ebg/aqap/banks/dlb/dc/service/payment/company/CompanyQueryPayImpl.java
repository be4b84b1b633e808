/*
 * Queries the status of one company payment with transaction code 416B3011 and maps the bank's
 * answer onto the payment state. pack finds the payment by the batch sequence id that the payment
 * head carried and by the date it was submitted. It uses the context's request sequence for the
 * query's own head. parse checks the head first and reads the body's status code only when the
 * head reports success. CompanyPayImpl returns this class from defaultQueryClass.
 */
package kd.ebg.aqap.banks.dlb.dc.service.payment.company;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.dlb.dc.utils.DLBUtils;
import kd.ebg.aqap.banks.dlb.dc.utils.DLB_DC_Packer;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CompanyQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    public int getBatchSize() {
        return 1;
    }

    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // Only one payment can be queried per request; a list of more than one is rejected after
        // element 0 has been read.
        if (paymentInfos.size()>1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行的'查询企业交易流水状态'接口不支持批量", "CompanyQueryPayImpl_0", "ebg-aqap-banks-dlb-dc", new Object[0]));
        }
        Element ap = DLB_DC_Packer.builedHead("416B3011", RequestContextUtils.getRequestContext().getBankRequestSeq());

        Element body = JDomUtils.addChild(ap, "body");
        JDomUtils.addChild(body, "serial_no", paymentInfo.getBankBatchSeqId());
        // The accounting date is the submit-success time formatted as yyyyMMdd, so the payment
        // must have a recorded submit time.
        String tr_acdt = paymentInfo.getSubmitSuccessTime()
                .format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        JDomUtils.addChild(body, "tr_acdt", tr_acdt);

        String xmlInfo = JDomUtils.root2StringWithoutXMLDeclaration(ap, "UTF-8");
        xmlInfo = DLBUtils.forStringLengthByte(xmlInfo);
        return xmlInfo;
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The same 12-character skip as the payment reply is applied before XML parsing.
        rspStr = rspStr.substring(12);
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr,encoding);
        BankResponse rsp = new BankResponse();
        Element head = root.getChild("head");
        String succ_flag = head.getChildTextTrim("succ_flag");
        String ret_code = head.getChildTextTrim("ret_code");
        String ret_info = head.getChildTextTrim("ret_info");
        String ext_info = head.getChildTextTrim("ext_info");
        rsp.setResponseCode(succ_flag + "_" + ret_code);
        // The message joins ret_info and ext_info with a semicolon.
        rsp.setResponseMessage(ret_info + ";" + ext_info);

        // A failed head means the query itself did not succeed, so the payments become UNKNOWN and
        // the body is never read.
        if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "CompanyQueryPayImpl_1", "ebg-aqap-banks-dlb-dc", new Object[0]), rsp.getResponseCode(), rsp.getResponseMessage());
        }else {
            Element body = root.getChild("body");
            String stat = body.getChildTextTrim("stat");
            String error_info = body.getChildTextTrim("ret_info");
            // Body stat codes map as follows: 6 becomes FAIL, 9 SUCCESS, 3 SUBMITED and any other
            // value UNKNOWN. In this branch the stat code and the body's ret_info are stored as
            // the bank code and message in place of the head values.
            if ("6".equalsIgnoreCase(stat)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "CompanyQueryPayImpl_2", "ebg-aqap-banks-dlb-dc", new Object[0]), stat, error_info);
            } else if ("9".equalsIgnoreCase(stat)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "CompanyQueryPayImpl_3", "ebg-aqap-banks-dlb-dc", new Object[0]), stat, error_info);
            } else if ("3".equalsIgnoreCase(stat)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "CompanyQueryPayImpl_4", "ebg-aqap-banks-dlb-dc", new Object[0]), stat, error_info);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "CompanyQueryPayImpl_1", "ebg-aqap-banks-dlb-dc", new Object[0]), stat, error_info);
            }
        }

        return new EBBankPayResponse(paymentInfos);
    }


    public String getBizCode() {
        return "416B3011";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("对公付款查询", "CompanyQueryPayImpl_5", "ebg-aqap-banks-dlb-dc", new Object[0]);
    }

    public String getDeveloper() {
        return "sk";
    }
}
