/*
 * Asks the bank for the outcome of a payment sent by CompanyPayImpl, one payment per request. pack
 * identifies the payment by its bank batch sequence ID and its request date, and adds the
 * corporate number from the bank parameters. parse reads the header first and reads the body's
 * stat code only when the header code is "0000". It maps that code to SUCCESS, FAIL or UNKNOWN on
 * the payments from the request.
 */
package kd.ebg.aqap.banks.njb.dc.services.payment.otherbank;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.njb.dc.utils.GLBPacker;
import kd.ebg.aqap.banks.njb.dc.utils.GLBParser;
import kd.ebg.aqap.banks.njb.dc.utils.TCommon;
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
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * @description: 对外支付查询
 */
public class CompanyPayQueryImpl extends AbstractQueryPayImpl implements IQueryPay {
    private static final EBGLogger log = EBGLogger.getInstance().getLogger(CompanyPayQueryImpl.class);

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String getDeveloper() {
        return "dev_user";
    }

    @Override
    public String getBizCode() {
        return "800051";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询企业交易流水", "CompanyPayQueryImpl_0", "ebg-aqap-banks-njb-dc", new Object[0]);
    }

    @Override
    public boolean match(PaymentInfo info) {
        // Pairs this query with CompanyPayImpl by comparing the payment's implementation class
        // name with that class's name.
        return info.getImplClassName().equals(CompanyPayImpl.class.getName());
    }

    @Override
    public EBBankPayResponse queryPay(BankPayRequest request) {
        return doBiz(request);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        //step 1 初始化工作，获取基础信息
        List<PaymentInfo> paymentInfolist = bankPayRequest.getPaymentInfos();
        PaymentInfo[] paymentInfos = new PaymentInfo[paymentInfolist.size()];
        paymentInfolist.toArray(paymentInfos);
        /*
         * step 2 组头域.
         */
        Element ebank_root=new Element("ap");
        // This header call takes only the business code and "0", unlike the payment header, which
        // also takes the payment array.
        JDomUtils.addChild(ebank_root,GLBPacker.getHeadPackerData("800051","0"));
        //step 3 组体域.
        Element body = new Element("body");
        //企业编号
        String cms_corp_no = RequestContextUtils.getParameter().getBankParameter("cms_corp_no");
        //银行业务流水号
        String bankBatchSeqId = paymentInfos[0].getBankBatchSeqId();
        //请求日期
        ZoneId zoneId = ZoneId.systemDefault();
        //日期转换
        ZonedDateTime zdt = paymentInfos[0].getRequestTime().atZone(zoneId);
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String time = df.format(Date.from(zdt.toInstant()));
        JDomUtils.addChild(body, "cms_corp_no", cms_corp_no);
        // serial_no is sent blank; the transaction is located by req_no and tr_acdt.
        JDomUtils.addChild(body, "serial_no", "");
        JDomUtils.addChild(body, "req_no", bankBatchSeqId);
        JDomUtils.addChild(body, "tr_acdt", time);
        JDomUtils.addChild(ebank_root,body);
        String encoding = RequestContextUtils.getCharset();
        String requestMessage = JDomUtils.root2StringWithoutXMLDeclaration(ebank_root, encoding);
        return TCommon.createCommonMsg(requestMessage);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String recvMsg) {
        List<PaymentInfo> paymentInfolist = bankPayRequest.getPaymentInfos();
        PaymentInfo[] paymentInfos = new PaymentInfo[paymentInfolist.size()];
        paymentInfolist.toArray(paymentInfos);
        log.info("接受到的报文信息为：" + recvMsg);
        String encoding=RequestContextUtils.getCharset();
        Element bank_root=JDomUtils.string2Root(TCommon.parseRecvMsg(recvMsg),encoding);
        Element head = bank_root.getChild("head");
        // body is fetched before the header check but is used only in the "0000" branch.
        Element body = bank_root.getChild("body");
        //解析返回报文头，解析成功才解析返回报文体
        BankResponse headRsp = GLBParser.parseHeader(head);
        String bankStatus = headRsp.getResponseCode();
        // A header code other than "0000" sets UNKNOWN and leaves the body unread.
        if (!("0000".equals(bankStatus))) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认", "CompanyPayQueryImpl_1", "ebg-aqap-banks-njb-dc", new Object[0]), bankStatus, headRsp.getResponseMessage());
            log.info("交易未确认");
        } else {
            // If stat is missing or holds any value other than 9, 6, 7 or 8, no branch runs and
            // the payments keep the state they had before.
            String TransStatus=body.getChildTextTrim("stat");
            if ("9".equals(TransStatus)) {//查询交易成功
                // The fixed text is passed as both the state description and the response message,
                // in place of the bank's header message.
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "CompanyPayQueryImpl_2", "ebg-aqap-banks-njb-dc", new Object[0]), bankStatus, ResManager.loadKDString("交易成功", "CompanyPayQueryImpl_2", "ebg-aqap-banks-njb-dc", new Object[0]));

                log.info("交易成功");
            }
            else if ("6".equals(TransStatus)) {//交易失败
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "CompanyPayQueryImpl_3", "ebg-aqap-banks-njb-dc", new Object[0]), bankStatus, ResManager.loadKDString("交易失败", "CompanyPayQueryImpl_3", "ebg-aqap-banks-njb-dc", new Object[0]));

                log.info("交易失败");
            }
            else if ("7".equals(TransStatus)) {//交易被拒绝
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易被拒绝", "CompanyPayQueryImpl_4", "ebg-aqap-banks-njb-dc", new Object[0]), bankStatus, ResManager.loadKDString("交易被拒绝", "CompanyPayQueryImpl_4", "ebg-aqap-banks-njb-dc", new Object[0]));

                log.info("交易被拒绝");
            }
            else if("8".equals(TransStatus)) {//交易结果未知
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "CompanyPayQueryImpl_5", "ebg-aqap-banks-njb-dc", new Object[0]), bankStatus, ResManager.loadKDString("交易结果未知", "CompanyPayQueryImpl_5", "ebg-aqap-banks-njb-dc", new Object[0]));

                log.info("交易结果未知");
            }
        }
        // The array shares PaymentInfo objects with the list, so the states set above show in the
        // returned list.
        return new EBBankPayResponse(paymentInfolist);
    }
}
