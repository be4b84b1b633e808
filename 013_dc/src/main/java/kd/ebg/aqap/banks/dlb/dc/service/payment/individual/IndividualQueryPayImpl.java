/*
 * Asks the bank for the status of one previously submitted individual payment and maps the reply
 * onto that payment's state. pack checks that there is a single payment and builds a header from
 * this query's business code and the context's bank request sequence. The body carries the
 * payment's batch sequence id and its submit date, and a length prefix is added in front. parse
 * strips the 12-character prefix and checks the head for success. It then reads the body stat to
 * choose failed, success, submitted or unknown.
 */
package kd.ebg.aqap.banks.dlb.dc.service.payment.individual;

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

public class IndividualQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay{

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        PaymentInfo paymentInfo = paymentInfos.get(0);

        // More than one payment is rejected with a service exception, in line with the batch size
        // of 1.
        if (paymentInfos.size() > 1){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行的'查询企业交易流水状态'接口不支持批量","IndividualQueryPayImpl_0","ebg-aqap-banks-dlb-dc",new Object[0]));
        }

        // The header uses the current request's own sequence. The body carries the batch sequence
        // id that the payment request put in its header, and that id identifies the payment being
        // queried.
        Element ap = DLB_DC_Packer.builedHead("416B3011", RequestContextUtils.getRequestContext().getBankRequestSeq());

        Element body = JDomUtils.addChild(ap, "body");

        JDomUtils.addChild(body, "serial_no", paymentInfo.getBankBatchSeqId());

        // Sends the day on which the submission succeeded, in yyyyMMdd form.
        String tr_acdt = paymentInfo.getSubmitSuccessTime() .format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        JDomUtils.addChild(body, "tr_acdt", tr_acdt);
        String xmlInfo = JDomUtils.root2StringWithoutXMLDeclaration(ap, "UTF-8");
        /*
         **	大连银行接口要求byte数组前填充12位的字符,用于标识传输的byte数组长度,在传输的时候,大连银行服务器会分析包的长度,并且按照包的长度读取相应的报文
         */
        xmlInfo = DLBUtils.forStringLengthByte(xmlInfo);

        return xmlInfo;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        String encoding = RequestContextUtils.getCharset();

        // Removes the 12-character length field in front of the XML before parsing.
        rspStr = rspStr.substring(12);

        Element root = JDomUtils.string2Root(rspStr, encoding);

        BankResponse rsp = new BankResponse();
        Element head = root.getChild("head");

        String succ_flag = head.getChildTextTrim("succ_flag");//0成功,1失败
        String ret_code = head.getChildTextTrim("ret_code");
        String ret_info = head.getChildTextTrim("ret_info");
        String ext_info = head.getChildTextTrim("ext_info");

        rsp.setResponseCode(succ_flag + "_" + ret_code);
        // The message joins ret_info and ext_info with ';', so a missing ext_info shows as "null".
        rsp.setResponseMessage(ret_info+";"+ext_info);

        // A head other than "0_0000" means the query itself did not succeed, so the payment
        // becomes unknown, not failed. The body is only read when the head reports success.
        if (!"0_0000".equalsIgnoreCase(rsp.getResponseCode())){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知", "IndividualQueryPayImpl_1", "ebg-aqap-banks-dlb-dc", new Object[0]),
                    rsp.getResponseCode(), rsp.getResponseMessage());
        }else {
            Element body = root.getChild("body");

            // stat decides the outcome: 6 is failure, 9 is success and 3 is still processing,
            // while any other or missing value is unknown. In these branches, stat and the body's
            // ret_info are stored as the response code and message, not the head's values.
            String stat = body.getChildTextTrim("stat");
            String error_info = body.getChildTextTrim("ret_info");
            if ("6".equalsIgnoreCase(stat)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL,
                        ResManager.loadKDString("交易失败", "IndividualQueryPayImpl_2", "ebg-aqap-banks-dlb-dc", new Object[0]),
                        stat, error_info);
            } else if ("9".equalsIgnoreCase(stat)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS,
                        ResManager.loadKDString("交易成功", "IndividualQueryPayImpl_3", "ebg-aqap-banks-dlb-dc", new Object[0]),
                        stat, error_info);
            } else if ("3".equalsIgnoreCase(stat)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                        ResManager.loadKDString("银行处理中", "IndividualQueryPayImpl_4", "ebg-aqap-banks-dlb-dc", new Object[0]),
                        stat, error_info);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易结果未知", "IndividualQueryPayImpl_1", "ebg-aqap-banks-dlb-dc", new Object[0]),
                        stat, error_info);
            }
        }

        return new EBBankPayResponse(paymentInfos);
    }

    @Override
    public String getDeveloper() {
        return "dev";
    }
    @Override
    public String getBizCode() {
        return "416B3011";
    }
    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对私付款查询","IndividualQueryPayImpl_5","ebg-aqap-banks-dlb-dc",new Object[0]);
    }

}
