/*
 * Sends a batch of several payments to the bank as one request. pack writes every payment into a
 * pipe-delimited detail file and uploads it through FileProxy. It then returns an XML request that
 * carries the payer fields, the record count, the total amount and the uploaded file's name. The
 * request goes through doBiz from the base class. parse looks only at the header response code and
 * gives every payment either a submitted or an unknown state. Per-payment outcomes are left to
 * CompanyBatchPayQueryImpl, which defaultQueryClass names and whose match picks payments recorded
 * under this class.
 */
package kd.ebg.aqap.banks.njb.dc.services.payment.otherbank.batch;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.njb.dc.services.proxy.FileProxy;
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
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CompanyBatchPayImpl extends AbstractPayImpl implements IPay {

    private static final EBGLogger log = EBGLogger.getInstance().getLogger(CompanyBatchPayImpl.class);

    @Override
    public int getBatchSize() {
        return 50;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return CompanyBatchPayQueryImpl.class;
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    /**
     * pack passes the same literal to the header packer instead of calling this method, so
     * changing the value here does not change the request header.
     */
    public String getBizCode() {
        return "300006";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("批量对外支付", "CompanyBatchPayImpl_0", "ebg-aqap-banks-njb-dc", new Object[0]);
    }

    /**
     * Chosen only for requests with more than one payment in total that are also flagged for
     * merging; a lone payment with totalCount 1 never matches.
     */
    public boolean match(PaymentInfo paymentInfo) {
        return paymentInfo.getTotalCount() > 1 && paymentInfo.is2Merge();
    }


    @Override
    public EBBankPayResponse pay(BankPayRequest request) {
        return doBiz(request);
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        // The batch id and the payer account, currency, name and address come from element 0
        // alone. An empty list therefore fails here, and payer fields of later items are never
        // sent.
        List<PaymentInfo> paymentInfolist = bankPayRequest.getPaymentInfos();
        PaymentInfo[] paymentInfos = new PaymentInfo[paymentInfolist.size()];
        paymentInfolist.toArray(paymentInfos);
        log.info("批量付款请求开始...");
        Element ebank_root = new Element("ap");
        // The header is built from the whole payment array, unlike the query classes, which call
        // getHeadPackerData with only a code and a flag.
        JDomUtils.addChild(ebank_root, GLBPacker.getHeadPackerData2("300006", paymentInfos, "1"));
        String bankBatchSeqId = paymentInfos[0].getBankBatchSeqId();
        Element body = JDomUtils.addChild(ebank_root, "body");
        JDomUtils.addChild(body, "batch_no", bankBatchSeqId);
        JDomUtils.addChild(body, "pay_acno", paymentInfos[0].getAccNo());
        JDomUtils.addChild(body, "pay_cur_code", paymentInfos[0].getCurrency());
        JDomUtils.addChild(body, "pay_acname", paymentInfos[0].getAccName());
        JDomUtils.addChild(body, "pay_accaddr", paymentInfos[0].getBankAddress());
        //构建文件内容
        String content =
                "cert_type|cert_no|rcv_acno|rcv_code|rcv_acname|rcv_accaddr|amt|as_flag|as_acno|as_acname|rcv_bankno|rcv_bankname|bank_flag|area_flag|urgency_flag|purpose|postscript|booking_flag|booking_date|booking_time|mobiles|saverecvinfo_flag|\r\n";
        // Starting at scale 2 keeps at least two decimals in the total, because BigDecimal
        // addition keeps the larger scale. Amounts 100 and 25 give 125.00, and 100 and 25.5 give
        // 125.50.
        BigDecimal totalamt = new BigDecimal("0.00");
        StringBuilder stringBuilder = new StringBuilder(content);
        // Each line has 22 fields, each followed by a pipe, matching the 22 header names. By
        // position, cert_type is left empty and cert_no gets the batch id. rcv_code gets the
        // currency, and rcv_accaddr is empty. Purpose and postscript both get the explanation, and
        // the agent, booking, mobile and save flags stay empty.
        for (int i = 0; i < paymentInfos.length; i++) {
            // bank_flag, area_flag and urgency_flag are written as 0 when is2SameBank, is2SameCity
            // or is2Urgent is true, and as 1 otherwise. A null amount fails both here in toString
            // and in the running add.
            stringBuilder.append("|").append(bankBatchSeqId)
                    .append("|").append(paymentInfos[i].getIncomeAccNo()).append("|").append(paymentInfos[i].getCurrency())
                    .append("|").append(paymentInfos[i].getIncomeAccName()).append("|").append("|")
                    .append(paymentInfos[i].getAmount().toString()).append("|").append("").append("|")
                    .append("").append("|").append("").append("|").append(paymentInfos[i].getIncomeCnaps()).append("|")
                    .append(paymentInfos[i].getIncomeBankName()).append("|").append(paymentInfos[i].is2SameBank() ? 0 : 1).append("|")
                    .append(paymentInfos[i].is2SameCity() ? 0 : 1).append("|")
                    .append(paymentInfos[i].is2Urgent() ? 0 : 1)
                    .append("|").append(paymentInfos[i].getExplanation()).append("|").append(paymentInfos[i].getExplanation()).append("|").append("")
                    .append("|").append("").append("|")
                    .append("|").append("|").append("|").append("\r\n");
            totalamt = totalamt.add(paymentInfos[i].getAmount());
        }
        content = stringBuilder.toString();
        // count and amt are added after the loop, so they describe exactly the lines written into
        // the file content.
        JDomUtils.addChild(body, "count", String.valueOf(paymentInfos.length));
        JDomUtils.addChild(body, "amt", String.valueOf(totalamt));
        JDomUtils.addChild(body, "purpose", "");
        JDomUtils.addChild(body, "postscript", ResManager.loadKDString("批量付款", "CompanyBatchPayImpl_1", "ebg-aqap-banks-njb-dc", new Object[0]));
        JDomUtils.addChild(body, "Delay_flag", "0");//滞留标志
        Date now = new Date();
        String date = DateTimeUtils.format(now, "yyyyMMddHHmmss");
        // The file name joins the batch id and the current time to the second with "@". Packing
        // the same batch again in a later second therefore produces a different file name.
        String file_name = bankBatchSeqId + "@" + date;
        new FileProxy().upload(file_name, content);
        JDomUtils.addChild(body, "file_name", file_name);
        // The XML is serialized in the request charset without an XML declaration. It is then
        // wrapped by createCommonMsg, and that wrapped string is what pack returns.
        String requestXml = JDomUtils.root2StringWithoutXMLDeclaration(ebank_root, RequestContextUtils.getCharset());
        log.info("行外转账请求报文，内容：" + TCommon.createCommonMsg(requestXml));
        return TCommon.createCommonMsg(requestXml);
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {
        log.info("接受到的报文信息为：" + rspStr);
        String encoding = RequestContextUtils.getCharset();
        // The raw response is unwrapped by parseRecvMsg before it is parsed as XML, using the same
        // request charset as the outgoing message.
        Element bank_root = JDomUtils.string2Root(TCommon.parseRecvMsg(rspStr), encoding);
        /* 解析报文 */
        Element head = bank_root.getChild("head");
        BankResponse headRsp = GLBParser.parseHeader(head);
        // Only the header code is examined, and every payment in the request gets the same state.
        // 0000 gives SUBMITED, and any other code gives UNKNOWN, so a non-zero code never marks
        // payments FAIL here.
        String bankStatus = headRsp.getResponseCode();
        /* 判断交易是否成功 */
        if ("0000".equals(headRsp.getResponseCode())) {
            /* 交易发送成功 */
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中", "CompanyBatchPayImpl_3", "ebg-aqap-banks-njb-dc", new Object[0]), bankStatus, headRsp.getResponseMessage());
        } else {
            /* 交易失败 */
            EBGBusinessUtils.setPaymentState(bankPayRequest.getPaymentInfos(), PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "CompanyBatchPayImpl_4", "ebg-aqap-banks-njb-dc", new Object[0]), bankStatus, headRsp.getResponseMessage());
        }
        // The response wraps the same PaymentInfo list whose states were just set.
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }
}
