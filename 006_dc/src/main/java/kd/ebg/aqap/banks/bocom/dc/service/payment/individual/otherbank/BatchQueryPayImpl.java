/*
 * Looks up the result of a 210229 payroll batch through transaction 210230, identified by the
 * first payment's batch sequence id. parse checks the response code, then the record count, then
 * the batch status. Only when the batch status is 7 or 8 does it read per-payee results from the
 * pipe-separated serialRecord. Each record is matched to a still-unmatched payment by payee
 * account and amount, and the record status is mapped to that payment's state.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment.individual.otherbank;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BatchQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {


    @Override
    public int getBatchSize() {
        // Matches BatchPayImpl's batch size, so one query covers one submitted batch.
        return 500;
    }

    @Override
    public String getDeveloper() {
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

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        Element root = BOCOM_DC_Packer.packRoot("210230");
        Element body = JDomUtils.addChild(root, "body");
        // Same value BatchPayImpl sent as dealNo; the other payments in the list are not sent.
        JDomUtils.addChild(body, "dealNo", paymentInfos.get(0).getBankBatchSeqId());
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String responseStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(responseStr,encoding);
        BankResponse rsp = BOCOM_DC_Parser.parseRoot(root);
        // On a non-"0000" code the payments get the message and codes but keep their current
        // state.
        if (!"0000".equalsIgnoreCase(rsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentsWithoutStauts(paymentInfos, ResManager.loadKDString("银行返回不确定状态码请联系银行处理。 ","BatchQueryPayImpl_0",
                    "ebg-aqap-banks-bocom-dc",new Object[]{}), rsp.getResponseCode(), rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }

        Element body=root.getChild("body");
        String field_num = ParserUtils.checkUnNullableElement(body, "fieldNum");
        String record_num = ParserUtils.checkUnNullableElement(body, "recordNum");
        String serial_record= ParserUtils.checkUnNullableElement(body, "serialRecord");
        String batStt=ParserUtils.checkUnNullableElement(body, "batStt");
        // recordNum and, later, fieldNum must be decimal integers, or Integer.parseInt throws
        // NumberFormatException.
        int recordNum=Integer.parseInt(record_num);
        // Zero records leaves nothing to match, so the whole batch is marked UNKNOWN.
        if(0==recordNum){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("同步支付结果失败 ：310207交易返回记录数为0条,无法确认当前交易状态","BatchQueryPayImpl_1",
                    "ebg-aqap-banks-bocom-dc",new Object[]{}),rsp.getResponseCode(),rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        // Batch status 22 fails every payment at once, without reading records.
        if("22".equalsIgnoreCase(batStt)){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("银行返回整批交易失败","BatchQueryPayImpl_2",
                    "ebg-aqap-banks-bocom-dc",new Object[]{}),rsp.getResponseCode(),rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }


        // Any batch status other than 22, 7 or 8 leaves the whole batch UNKNOWN and skips the
        // records.
        if (!("7".equalsIgnoreCase(batStt))&&!("8".equalsIgnoreCase(batStt))) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "",rsp.getResponseCode(),rsp.getResponseMessage());
            return new EBBankPayResponse(paymentInfos);
        }
        int fieldNum=Integer.parseInt(field_num);
        // Records are laid out as a flat token list of fieldNum tokens each, and the first group
        // is skipped since i starts at 1. Within a record, offset 0 is the payee account, 2 the
        // amount, 3 the status and 4 the error message. For example, with fieldNum 5 and two
        // records, record 2 spans indexes 10 to 14 and its amount is at 12.
        String[] splits=StringUtils.split(serial_record, "|");
        // A copy, so removing matched payments never shrinks the list that is returned.
        List<PaymentInfo> unmatched = new ArrayList<>(paymentInfos);
        for(int i=1;i<=recordNum;i++) {
            String payAmount = splits[fieldNum*i+2];
            String inAcntNo = splits[fieldNum*i+0];
            String stat = splits[fieldNum*i+3];
            String errorMessage = splits[fieldNum*i+4];

            // An empty amount aborts the whole parse with a service exception; payments already
            // updated earlier in the loop keep their new state.
            if (StringUtils.isEmpty(payAmount)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("交通银行代发支付结果查询，返回的付款金额为空","BatchQueryPayImpl_3",
                        "ebg-aqap-banks-bocom-dc",new Object[]{}));
            }
            // The amount is trimmed first; a non-numeric value makes the BigDecimal constructor
            // throw NumberFormatException.
            BigDecimal amount = new BigDecimal(payAmount.trim());


            // Records are matched to payments by payee account and amount, each payment to one
            // record only; records with no match are ignored, and those payments keep their
            // earlier state.
            PaymentInfo paymentInfo = EBGBusinessUtils.selectPaymentInfo(unmatched, inAcntNo, amount);
            if (null != paymentInfo) {
                unmatched.remove(paymentInfo);
                if ("3".equalsIgnoreCase(stat)) {//交通银行已成功 3 交通银行明确收到银行成功通知   1 交通银行已提交 4 交通银行明确收到银行失败通知
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUCCESS,"",stat,"");
                } else if ("4".equalsIgnoreCase(stat)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.FAIL, "", stat, errorMessage);
                } else if ("1".equalsIgnoreCase(stat)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.SUBMITED,"",stat,errorMessage);
                } else if ("2".equalsIgnoreCase(stat)) {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "",stat,errorMessage);
                } else {
                    EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN, "",stat, errorMessage);
                }
            }
        }
        // Returns the original list, including payments that no record matched.
        return new EBBankPayResponse(paymentInfos);
    }
}
