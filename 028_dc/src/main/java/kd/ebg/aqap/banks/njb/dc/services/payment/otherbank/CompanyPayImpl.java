/*
 * Builds the bank's single-payment transfer request as XML, sends it through the inherited doBiz
 * flow, and reads back only the response header. A header code of "0000" marks the payment
 * SUBMITED; any other code marks it UNKNOWN. The final outcome is left to CompanyPayQueryImpl,
 * which defaultQueryClass names. pack and parse both copy the request's payment list into an array
 * and work on it, and pack reads only the first entry, in line with a batch size of one.
 */
package kd.ebg.aqap.banks.njb.dc.services.payment.otherbank;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.njb.dc.utils.GLBPacker;
import kd.ebg.aqap.banks.njb.dc.utils.GLBParser;
import kd.ebg.aqap.banks.njb.dc.utils.TCommon;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CompanyPayImpl extends AbstractPayImpl implements IPay {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(CompanyPayImpl.class);

    @Override
    public int getBatchSize() {
        // A batch size of one means each request carries a single payment, which is why pack reads
        // only paymentInfos[0].
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        // CompanyPayQueryImpl.match accepts only payments whose implementation class name is this
        // class, so the two classes pair up.
        return CompanyPayQueryImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        // pack passes the same code into the request header.
        return "300001";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("对外支付", "CompanyPayImpl_0", "ebg-aqap-banks-njb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matches a lone payment, or any payment not flagged for merging; for example, a total
        // count of 3 with is2Merge false still matches.
        return paymentInfo.getTotalCount() == 1 || !paymentInfo.is2Merge();
    }

    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        return doBiz(request);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        //step 1 初始化工作，获取基础信息
        List<PaymentInfo> paymentInfolist = bankPayRequest.getPaymentInfos();
        PaymentInfo[] paymentInfos = new PaymentInfo[paymentInfolist.size()];
        paymentInfolist.toArray(paymentInfos);

        //step 2 组头域.
        Element ebank_root=new Element("ap");
        // The payment header is built from the business code, the payment array and the fixed "0".
        JDomUtils.addChild(ebank_root,GLBPacker.getHeadPackerData2("300001",paymentInfos,"0"));

        /*
         * step 3 组体域.
         */
        Element body = JDomUtils.addChild(ebank_root, "body");
        // Every body field comes from the first payment only; any later entries in the array are
        // not packed.
        JDomUtils.addChild(body, "pay_acno", paymentInfos[0].getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfos[0].getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfos[0].getAccName());
        JDomUtils.addChild(body, "as_flag", "0");
        JDomUtils.addChild(body, "as_acno", "");
        JDomUtils.addChild(body, "as_acname", "");
        JDomUtils.addChild(body, "pay_accaddr", "");
        JDomUtils.addChild(body, "cert_type", "");
        // cert_no is filled with the payment's detail sequence ID.
        JDomUtils.addChild(body, "cert_no", paymentInfos[0].getDetailSeqID());
        JDomUtils.addChild(body, "rcv_acno", paymentInfos[0].getIncomeAccNo());
        // The receiver currency reuses the payer's currency, so both sides of the transfer are
        // packed with one currency.
        JDomUtils.addChild(body, "rcv_cur_code", paymentInfos[0].getCurrency());
        JDomUtils.addChild(body, "rcv_acname", paymentInfos[0].getIncomeAccName());
        JDomUtils.addChild(body, "rcv_accaddr", paymentInfos[0].getIncomeAccDept());
        JDomUtils.addChild(body, "rcv_bank_no", paymentInfos[0].getIncomeCnaps());
        JDomUtils.addChild(body, "rcv_bank_name", paymentInfos[0].getIncomeBankName());
        JDomUtils.addChild(body, "amt", paymentInfos[0].getAmount().toString());
        // The three boolean flags are inverted into text, true giving "0" and false "1"; a
        // same-bank, non-urgent, other-city payment packs bank_flag 0, urgency_flag 1, area_flag
        // 1.
        JDomUtils.addChild(body, "bank_flag", paymentInfos[0].is2SameBank() ? "0" : "1");
        JDomUtils.addChild(body, "urgency_flag", paymentInfos[0].is2Urgent() ? "0" : "1");
        JDomUtils.addChild(body, "area_flag", paymentInfos[0].is2SameCity() ? "0" : "1");
        JDomUtils.addChild(body, "purpose", paymentInfos[0].getExplanation());
        JDomUtils.addChild(body, "postscript", "");
        JDomUtils.addChild(body, "booking_flag", "0");
        JDomUtils.addChild(body, "booking_date", "");
        JDomUtils.addChild(body, "booking_time", "");
        JDomUtils.addChild(body, "saverecvinfo_flag","");
        JDomUtils.addChild(body, "mobiles", paymentInfos[0].getMobiles());
        JDomUtils.addChild(body, "delay_flag","0");

        //转化为指定编码的字符串
        String requestXml = JDomUtils.root2StringWithoutXMLDeclaration(ebank_root, RequestContextUtils.getCharset());
        log.info("转账请求报文，内容：" + TCommon.createCommonMsg(requestXml));
        // createCommonMsg is applied once for the log line and again for the returned message.
        return TCommon.createCommonMsg(requestXml);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String recvMsg) {
        List<PaymentInfo> paymentInfolist = bankPayRequest.getPaymentInfos();
        PaymentInfo[] paymentInfos = new PaymentInfo[paymentInfolist.size()];
        paymentInfolist.toArray(paymentInfos);
        log.info("接受到的报文信息为：" + recvMsg);
        String encoding = RequestContextUtils.getCharset();
        // The received message is unwrapped by TCommon.parseRecvMsg before being parsed into an
        // XML root.
        Element bank_root = JDomUtils.string2Root(TCommon.parseRecvMsg(recvMsg), encoding);
        Element head = bank_root.getChild("head");

        //解析返回报文头
        BankResponse headRsp = GLBParser.parseHeader(head);
        String bankStatus = headRsp.getResponseCode();
        //根据返回的信息设置提交成功或未确认
        if ("0000".equals(headRsp.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "CompanyPayImpl_1", "ebg-aqap-banks-njb-dc", new Object[0]), bankStatus, headRsp.getResponseMessage());
        } else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "CompanyPayImpl_2", "ebg-aqap-banks-njb-dc", new Object[0]), bankStatus, headRsp.getResponseMessage());
        }
        // The array holds the same PaymentInfo objects as the list, so states set through the
        // array show in the returned list.
        return new EBBankPayResponse(paymentInfolist);
    }
}
