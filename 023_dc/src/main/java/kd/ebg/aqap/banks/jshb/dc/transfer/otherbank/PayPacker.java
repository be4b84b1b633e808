/*
 * Builds the request message for one transfer. Packer supplies a head carrying the batch sequence
 * id and a fixed transaction code. The body holds the payer, payee, routing flags, amount and
 * purpose. The XML is serialized without a declaration in the request-context charset and then
 * wrapped by TCommon.createCommonMsg. Several fields are always written as empty elements rather
 * than left out.
 */
package kd.ebg.aqap.banks.jshb.dc.transfer.otherbank;

import kd.ebg.aqap.banks.jshb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.jshb.dc.utils.Packer;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {

    public String packPay(PaymentInfo[] paymentInfos) {

        // Only paymentInfos[0] is read anywhere in this method, so an empty array fails here and
        // any further elements are ignored. QueryPayPacker later sends this same batch sequence id
        // back as req_no to find the payment.
        Element root = Packer.buildHead(paymentInfos[0].getBankBatchSeqId(),"300001");
        //body
        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "cert_type", "");
        JDomUtils.addChild(body, "cert_no", paymentInfos[0].getBankSerialNo());//账户序号
        JDomUtils.addChild(body, "pay_acno", paymentInfos[0].getAccNo());//付款人账号
        JDomUtils.addChild(body, "pay_cur_code", paymentInfos[0].getCurrency());//付款人账号币种
        JDomUtils.addChild(body, "pay_acname", paymentInfos[0].getAccName());//付款人账号名称
        JDomUtils.addChild(body, "as_flag", "0");//协定标志 0：非协定支付 ；1：协定支付
        JDomUtils.addChild(body, "as_acno", "");//协定号（不用填）
        JDomUtils.addChild(body, "as_acname", "");//协定名称（不用填）
        JDomUtils.addChild(body, "pay_accaddr", "");//付款人开户地址（不用填）
        JDomUtils.addChild(body, "vir_acno", "");//虚拟账号
        JDomUtils.addChild(body, "vir_acname", "");//虚拟账户名
        // The flags use opposite senses. bank_flag and area_flag are 0 when the condition holds,
        // while urgency_flag is 1 when the payment is urgent.
        JDomUtils.addChild(body, "bank_flag", paymentInfos[0].is2SameBank() ? "0" : "1");//行内行外 0：行内，1：行外
        JDomUtils.addChild(body, "area_flag", paymentInfos[0].is2SameCity() ? "0" : "1");//同城异地 0：同城，1：异地
        JDomUtils.addChild(body, "urgency_flag", paymentInfos[0].is2Urgent()?"1":"0");//加急标志，0：普通，1：加急
        JDomUtils.addChild(body, "rcv_acno", paymentInfos[0].getIncomeAccNo());//收款人账号
        // The payee currency is not read separately; it copies the payer currency.
        JDomUtils.addChild(body, "rcv_cur_code", paymentInfos[0].getCurrency());//收款人账号币种，取付款币种
        JDomUtils.addChild(body, "rcv_acname", paymentInfos[0].getIncomeAccName());//收款人账号名
        JDomUtils.addChild(body, "rcv_bank_no", paymentInfos[0].getIncomeCnaps());//收款银行号
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfos[0].getIncomeBankName());//收款银行名
        JDomUtils.addChild(body, "mobiles", paymentInfos[0].getMobiles());//加急短信通知 每个手机号以;结尾
        JDomUtils.addChild(body, "saverecvinfo_flag", "");//入通讯录标志（不用填）
        JDomUtils.addChild(body, "rcv_accaddr", paymentInfos[0].getIncomeAccDept());//收款人开户行地址
        // toString() is called directly on the amount, so it must be set before packing.
        JDomUtils.addChild(body, "amt", paymentInfos[0].getAmount().toString());//支付金额
        JDomUtils.addChild(body, "booking_flag", "0");//指定日期标志 0：实时支付
        JDomUtils.addChild(body, "booking_date", "");//指定日期
        JDomUtils.addChild(body, "booking_time", "");//指定时间
        JDomUtils.addChild(body, "delay_flag", "0");//延迟标志 0：实时
        JDomUtils.addChild(body, "purpose", paymentInfos[0].getExplanation());//用途
        // When the configuration flag is on, the detail sequence id is put ahead of the
        // explanation. For example, id D01 with explanation rent gives "D01@KDrent". When the flag
        // is off, only the explanation is sent.
        if (BankBusinessConfig.isAddKDFlagToPay()){
            JDomUtils.addChild(body, "postscript",paymentInfos[0].getBankDetailSeqId()+"@KD"+paymentInfos[0].getExplanation());//附言
        } else {
            JDomUtils.addChild(body, "postscript",paymentInfos[0].getExplanation());//附言
        }

        // This is the same context charset the parsers use to read the bank's replies.
        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return TCommon.createCommonMsg(xmlStr);
    }
}
