/*
 * Asks the bank for the state of an uploaded salary batch and maps it onto the request's payments.
 * pack sends the payer account and the first payment's bank batch sequence id. parse checks the
 * response head, then reads recordNumber and each detailList record. It matches each record to a
 * payment by payee account and net amount, then sets that payment's state from trsState. A head
 * code other than 00000000, or a missing detail list, marks every payment UNKNOWN.
 */
package kd.ebg.aqap.banks.hbb.dc.service.payment.salary;

import java.math.BigDecimal;
import java.util.Arrays;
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
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    /**
     * parse uses it for the unmatched-record and return-code log lines.
     */
    private EBGLogger logger = EBGLogger.getInstance().getLogger(this.getClass());


    /**
     * The list-query code goes into the head and is returned by getBizCode; the URI in
     * configFactory spells out the same code.
     */
    private static final String TRANCODE = "eb2e-transfer.PaySalaryListQry";
    private static final String TRANCODEDEATIL = "eb2e-transfer.PaySalaryDetailQry";

    /**
     * The query reports a batch size of 1, against the 100 reported by the upload class.
     */
    public int getBatchSize() {
        return 1;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        String uri = "/eb2e/eb2e-transfer.PaySalaryListQry.do?";
        // As in the upload, the password is read from the bank parameters of the current request
        // context.
        uri = uri + "userPassword=" + RequestContextUtils.getParameter().getBankParameter("userPassword") + "&SIGDATA=1&_locale=zh_CN";
        factory.setUri(uri);
        factory.setHttpHeader("content-type", "text/xml; charset=UTF-8");
        super.configFactory(factory);
    }

    public String pack(BankPayRequest request) {


        List<PaymentInfo> payments = request.getPaymentInfos();

        // 生成XML Request表单
        Element ebank_root = new Element("Message");

        //报文头
        Element head = HeadPacker.buildHead(TRANCODE, payments.get(0).getBankBatchSeqId());
        JDomUtils.addChild(ebank_root, head);

        // 报文体
        Element body = JDomUtils.addChild(ebank_root, "Body");

        JDomUtils.addChild(body, "payerAcNo", payments.get(0).getAccNo());
        // ERPJnlNo repeats the batch sequence id that PaymentImpl sent in the upload head.
        JDomUtils.addChild(body, "ERPJnlNo", payments.get(0).getBankBatchSeqId());


        String requestXml = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());


        return requestXml;
    }

    public EBBankPayResponse parse(BankPayRequest request, String reponseStr) {
        PaymentInfo[] paymentInfos = request.getPaymentInfoAsArray();
        String encoding = RequestContextUtils.getCharset();
        // The response is parsed with the request context's charset, the same one pack uses to
        // write its XML.
        Element root = JDomUtils.string2Root(reponseStr, encoding);

        // Body is read before the header check; a successful response without Body or
        // recordNumber throws a NullPointerException.
        Element body = root.getChild("Body");
        BankResponse bankResponse = HeadParser.parserCommonInfo(root);
        // This is kept so each per-record state carries the head's response code.
        String bankStatus = bankResponse.getResponseCode();


        //根据状态返回码置支付状态
        if (!"00000000".equalsIgnoreCase(bankResponse.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认","QueryPayImpl_0", "ebg-aqap-banks-hbb-dc", new Object[0]),
                    bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            // The method returns at once, so the records in Body are never read when the head code
            // fails.
            return new EBBankPayResponse(Arrays.asList(paymentInfos));
        }

        // A recordNumber of "0" skips all record handling, so the payments go back with their
        // states unchanged.
        String recordNumber = body.getChildText("recordNumber");
        // 记录数不为0，表示有明细
        if (!recordNumber.equalsIgnoreCase("0")) {
            List<Element> detailList = body.getChildren("detailList");
            // A nonzero count with no detailList element marks every payment UNKNOWN.
            if (detailList.size() == 0) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认","QueryPayImpl_0", "ebg-aqap-banks-hbb-dc", new Object[0]),
                        bankResponse.getResponseCode(), bankResponse.getResponseMessage());
            } else {
                for (Element child : detailList) {
                    String key2AcNo = child.getChildText("key2AcNo");
                    String key4NetSqlary = child.getChildText("key4NetSqlary");
                    // Matching uses the payee account and the key4NetSqlary amount, so "1500.00"
                    // becomes 1500.00; a missing or non-numeric amount makes the BigDecimal
                    // constructor throw.
                    PaymentInfo info = EBGBusinessUtils.selectPaymentInfo(paymentInfos, key2AcNo, new BigDecimal(key4NetSqlary));
                    // A record of a payment not in this request is logged and skipped.
                    if (info == null) {
                        logger.info("找不到付款信息");
                        continue;
                    }
                    // trsState is compared ignoring case. OK gives SUCCESS, FL gives FAIL, UC,
                    // WAH, WAP, WCK and WMP give SUBMITED, and any other value, null included,
                    // gives UNKNOWN.
                    String returnCode = JDomUtils.getChildText(child, "trsState");
                    logger.info("返回码为：" + returnCode + "--" + bankStatus);
                    if ("OK".equalsIgnoreCase(returnCode)) {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.SUCCESS,
                                ResManager.loadKDString("交易成功","QueryPayImpl_1", "ebg-aqap-banks-hbb-dc", new Object[0]),
                                bankStatus, bankResponse.getResponseMessage());

                    } else if ("FL".equalsIgnoreCase(returnCode)) {
                        // 交易失败
                        EBGBusinessUtils.setPaymentState(info, PaymentState.FAIL,
                                ResManager.loadKDString("交易失败","QueryPayImpl_2", "ebg-aqap-banks-hbb-dc", new Object[0]),
                                bankStatus, bankResponse.getResponseMessage());

                    } else if ("UC".equalsIgnoreCase(returnCode) || "WAH".equalsIgnoreCase(returnCode) || "WAP".equalsIgnoreCase(returnCode) ||
                            "WCK".equalsIgnoreCase(returnCode) || "WMP".equalsIgnoreCase(returnCode)) {

                        // 交易处理中
                        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                                ResManager.loadKDString("交易处理中","QueryPayImpl_3", "ebg-aqap-banks-hbb-dc", new Object[0]),
                                bankResponse.getResponseCode(), bankResponse.getResponseMessage());

                    } else {
                        EBGBusinessUtils.setPaymentState(info, PaymentState.UNKNOWN,
                                ResManager.loadKDString("交易未确认","QueryPayImpl_0", "ebg-aqap-banks-hbb-dc", new Object[0]),
                                bankStatus, bankResponse.getResponseMessage());
                    }
                }
            }
        }

        // The whole request array is returned, whether or not each payment was matched.
        EBBankPayResponse response = new EBBankPayResponse(Arrays.asList(paymentInfos));
        return response;
    }


    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return TRANCODE;
    }

    public String getBizDesc() {
        return "";
    }
}
