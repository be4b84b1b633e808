/*
 * Asks the bank for the result of one earlier transfer with an eb2e-transfer.TransferResultQry
 * request and sets the payment state from the answer. pack looks the transfer up by payer account,
 * by the bank batch sequence id sent as ERPJnlNo, and by the submit date as a one-day range. parse
 * checks the common head through HeadParser first, then reads each "list" entry of the Body. Both
 * methods use only the first payment, and getBatchSize keeps a request to one.
 */
package kd.ebg.aqap.banks.hbb.dc.service.payment.single;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hbb.dc.util.HeadPacker;
import kd.ebg.aqap.banks.hbb.dc.util.HeadParser;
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
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 付款结果状态查询
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayImpl.class);

    private static final String TRANCODE = "eb2e-transfer.TransferResultQry";

    @Override
    public int getBatchSize() {
        // One payment per query, so get(0) in pack is the whole request.
        return 1;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo>  paymentInfos = bankPayRequest.getPaymentInfos();

        Element ebank_root = new Element("Message");
        JDomUtils.addChild(ebank_root, HeadPacker.buildHead(TRANCODE, paymentInfos.get(0).getBankBatchSeqId()));
        Element bank_sub = JDomUtils.addChild(ebank_root, "Body");


        JDomUtils.addChild(bank_sub, "payerAcNo", paymentInfos.get(0).getAccNo());
        // ERPJnlNo repeats the batch sequence id that PaymentImpl put in the transfer head, which
        // is how the bank matches this query to that transfer.
        JDomUtils.addChild(bank_sub, "ERPJnlNo", paymentInfos.get(0).getBankBatchSeqId());
        // Start and end date are both the submit success date formatted yyyyMMdd, so the search
        // covers one day; a null submit time throws here.
        JDomUtils.addChild(bank_sub, "startDate", DateUtil.formatDate(paymentInfos.get(0).getSubmitSuccessTime().toLocalDate(),"yyyyMMdd"));
        JDomUtils.addChild(bank_sub, "endDate", DateUtil.formatDate(paymentInfos.get(0).getSubmitSuccessTime().toLocalDate(),"yyyyMMdd"));
        // Asks for the first page of up to 100 rows, and parse reads only that page.
        JDomUtils.addChild(bank_sub, "currentIndex", "1");
        JDomUtils.addChild(bank_sub, "pageSize", "100");

        String requestXml = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());

        return requestXml;

    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String s) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        Element bank_root = JDomUtils.string2Root(s, encoding);
        // The Body is taken before the head is checked; it is only used once the response code is
        // "00000000".
        Element body = bank_root.getChild("Body");
        BankResponse bankResponse = HeadParser.parserCommonInfo(bank_root);

        String bankStatus = bankResponse.getResponseCode();

        // Any other code marks all payments UNKNOWN and returns before the list entries are read.
        if(!"00000000".equalsIgnoreCase(bankResponse.getResponseCode()))
        {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","QueryPayImpl_0", "ebg-aqap-banks-hbb-dc"), bankResponse.getResponseCode(), bankResponse.getResponseMessage());

            return new EBBankPayResponse(paymentInfos);
        }

        List lists = body.getChildren("list");

        // No "list" entry means the bank returned no matching record, so the state stays
        // unconfirmed as UNKNOWN.
        if(lists.size()==0){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","QueryPayImpl_0", "ebg-aqap-banks-hbb-dc"), bankResponse.getResponseCode(), bankResponse.getResponseMessage());
        }
        else {
            // Each entry sets the state of all payments, so the last entry decides: entries FL
            // then OK end as SUCCESS.
            for (Object list : lists) {
                String returnCode = JDomUtils.getChildTextTrim((Element) list, "processState");
                logger.info("返回码为：" + returnCode + "--" + bankStatus);

                if ("OK".equalsIgnoreCase(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, ResManager.loadKDString("交易成功","QueryPayImpl_1", "ebg-aqap-banks-hbb-dc"), bankStatus, bankResponse.getResponseMessage());
                }
                else if ("FL".equalsIgnoreCase(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, ResManager.loadKDString("交易失败","QueryPayImpl_2", "ebg-aqap-banks-hbb-dc"), bankStatus, bankResponse.getResponseMessage());
                }
                else if ("UC".equalsIgnoreCase(returnCode) || "WAH".equalsIgnoreCase(returnCode) ||
                        "WAP".equalsIgnoreCase(returnCode) || "WCK".equalsIgnoreCase(returnCode) ||
                        "WMP".equalsIgnoreCase(returnCode)) {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, ResManager.loadKDString("交易处理中","QueryPayImpl_3", "ebg-aqap-banks-hbb-dc"),bankResponse.getResponseCode(), bankResponse.getResponseMessage());
                }
                else {
                    EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("交易未确认","QueryPayImpl_0", "ebg-aqap-banks-hbb-dc"), bankStatus, bankResponse.getResponseMessage());
                }
            }
        }

        return new EBBankPayResponse(paymentInfos);
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        // Returns the query transaction code as the business code.
        return TRANCODE;
    }

    public String getBizDesc() {
        return "";
    }

}
