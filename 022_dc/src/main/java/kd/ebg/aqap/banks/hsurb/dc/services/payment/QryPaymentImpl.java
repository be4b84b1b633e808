/*
 * Sends a CBE005 query for one payment and turns the bank's order state into a payment state. pack
 * reads the first payment in the request and builds the common XML head with TPacker. It fills in
 * the account, package id, currency and a one-day date window, signs a pipe-joined source string,
 * and prefixes the trade code to the serialized XML. parse passes the raw response through
 * TParser, walks opRep/opResult/list/row, and maps orderState onto every payment in the request.
 * Both methods read the charset and bank parameters from RequestContextUtils, so a request context
 * must be in place.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.payment;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.SignUtils;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TPacker;
import kd.ebg.aqap.banks.hsurb.dc.services.utils.TParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 对外转账信息查询（CBE005）
 */
public class QryPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        // Only the first payment is queried; an empty list makes get(0) throw before anything is
        // built.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        // 参数准备
        String tr_code = "CBE005";
        String cid = RequestContextUtils.getBankParameterValue("CustomerId");
        String branchId = RequestContextUtils.getBankParameterValue("BranchId");
        String timestamp = DateTimeUtils.format(new Date(), "yyyyMMddHHmmss"); // 日期
        // The head's request number is the context's bank request sequence, while the payment's
        // own package id goes into serialNo below.
        String req_no = RequestContextUtils.getRequestContext().getBankRequestSeq(); // 标示符

        // 生成报文头
        Element QLBankData = TPacker.createCommonHead(tr_code, cid, req_no, timestamp);

        // 新增报文体，封装请求参数
        Element opReq = QLBankData.getChild("opReq");
        // The query parameters are appended under opReq/ReqParam in the head that createCommonHead
        // returned.
        Element ReqParam = opReq.getChild("ReqParam");
        JDomUtils.addChild(ReqParam, "accountNo", paymentInfo.getAccNo());   // 付款账号
        JDomUtils.addChild(ReqParam, "serialNo", paymentInfo.getPackageId()); // 第三方流水号
        JDomUtils.addChild(ReqParam, "currencyType", paymentInfo.getCurrency()); // 币种
        LocalDateTime sst = paymentInfo.getSubmitSuccessTime();
        // beginDate and endDate are both the eight-digit yyyyMMdd day of the submit success time,
        // so the bank searches only that one day; a null submit success time throws here.
        String bizDay = sst.format(DateTimeFormatter.ofPattern("yyyyMMdd")); // 提交成功日期
        JDomUtils.addChild(ReqParam, "beginDate", bizDay); // 开始日期
        JDomUtils.addChild(ReqParam, "endDate", bizDay);   // 结束日期
        JDomUtils.addChild(ReqParam, "branchId", branchId); // 归属行号

        // 加密原串，账号|货币代码|开始日期|结束日期
        String signStr = paymentInfo.getAccNo() + "|" +
                         paymentInfo.getCurrency() + "|" +
                         bizDay + "|" +
                         bizDay;
        // The fields are joined in the order account|currency|begin|end, so account A, currency C
        // and day D give "A|C|D|D". The plain source is sent next to its signature.
        JDomUtils.addChild(ReqParam, "signDataStr", signStr); // 加密原串
        String signData = SignUtils.sign(signStr); // 签名
        JDomUtils.addChild(ReqParam, "signData", signData); // 密文签名

        // 转为String
        String encoding = RequestContextUtils.getCharset();
        // The XML is written in the context charset with no indentation or line separators.
        String xmlMsg = JDomUtils.root2StringNoIndentLineNoSeparator(QLBankData, encoding);

        // 添加交易类型，完成报文封装
        String msg = tr_code + "|#" + xmlMsg;

        // The result has the form "CBE005|#" followed by the XML text.
        return msg;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String response) {
        List<PaymentInfo> infos = request.getPaymentInfos();
        String encoding = RequestContextUtils.getCharset();
        String xml = TParser.parseRsp(response, encoding);
        Element QLBankData = JDomUtils.string2Root(xml, encoding);
        // A missing opResult, list or row each ends with UNKNOWN and empty bank codes.
        Element opResult = QLBankData.getChild("opRep").getChild("opResult");
        if (opResult == null) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知","QryPaymentImpl_0","ebg-aqap-banks-hsurb-dc",new Object[0]),
                    "", "");
            return new EBBankPayResponse(infos);
        }
        Element list = opResult.getChild("list");
        if (list ==null){
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知","QryPaymentImpl_0","ebg-aqap-banks-hsurb-dc",new Object[0]),
                    "", "");
            return new EBBankPayResponse(infos);
        }
        // Only the first row is read; any further rows are ignored.
        Element row = list.getChild("row");
        if (row == null) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知","QryPaymentImpl_0","ebg-aqap-banks-hsurb-dc",new Object[0]),
                    "", "");
            return new EBBankPayResponse(infos);
        }
        // 90 maps to SUCCESS and 91 to FAIL. 50 maps to SUBMITED and 99 to UNKNOWN. In each of
        // these the raw code is stored as the bank status code.
        String orderState = row.getChildTextTrim("orderState");
        if ("90".equals(orderState)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.SUCCESS,
                    ResManager.loadKDString("交易成功","QryPaymentImpl_1","ebg-aqap-banks-hsurb-dc",new Object[0]),
                    orderState,
                    ResManager.loadKDString("交易成功","QryPaymentImpl_1","ebg-aqap-banks-hsurb-dc",new Object[0]));
        } else if ("91".equals(orderState)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.FAIL,
                    ResManager.loadKDString("交易失败","QryPaymentImpl_2","ebg-aqap-banks-hsurb-dc",new Object[0]),
                    orderState,
                    ResManager.loadKDString("交易失败","QryPaymentImpl_2","ebg-aqap-banks-hsurb-dc",new Object[0]));
        } else if ("50".equals(orderState)) {
            // For 50 the two messages differ: the payment message reads bank processing, and the
            // bank-side message reads host processing.
            EBGBusinessUtils.setPaymentState(infos, PaymentState.SUBMITED,
                    ResManager.loadKDString("银行处理中","QryPaymentImpl_3","ebg-aqap-banks-hsurb-dc",new Object[0]),
                    orderState,
                    ResManager.loadKDString("主机处理中","QryPaymentImpl_4","ebg-aqap-banks-hsurb-dc",new Object[0]));
        } else if ("99".equals(orderState)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易可疑","QryPaymentImpl_5","ebg-aqap-banks-hsurb-dc",new Object[0]),
                    orderState,
                    ResManager.loadKDString("交易可疑","QryPaymentImpl_5","ebg-aqap-banks-hsurb-dc",new Object[0]));
        } else {
            // Any other code, including null when orderState is absent, is recorded as UNKNOWN
            // with that code kept.
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易结果未知","QryPaymentImpl_0","ebg-aqap-banks-hsurb-dc",new Object[0]),
                    orderState,
                    ResManager.loadKDString("交易结果未知","QryPaymentImpl_0","ebg-aqap-banks-hsurb-dc",new Object[0]));
        }
        return new EBBankPayResponse(infos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    /**
     * Unlike GroupPaymentImpl, no business code or description is reported here.
     */
    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
