/*
 * Builds the query for the result of a batch collection or payment and maps the bank's reply onto
 * payment states. pack takes the first PaymentInfo of the request, fills the common head from
 * TPacker with account, package id, currency, submit date, paging and the bank parameters branchId
 * and groupId, then signs account|currency|groupId through SignUtils. The message is the
 * transaction code, "|#" and the XML. parse decodes the reply through TParser, walks
 * opRep/opResult/list/row and applies the state of the first row to every PaymentInfo in the
 * request.
 */
package kd.ebg.aqap.banks.hsurb.dc.services.payment.group;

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
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 代收付交易结果查询
 **/
public class QryGroupPaymentImpl extends AbstractQueryPayImpl implements IQueryPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QryGroupPaymentImpl.class);

    /**
     * 无需分包
     *
     * @return 0
     */
    @Override
    public int getBatchSize() {
        return 0;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // Only the first PaymentInfo drives the query; its package id is sent as serialNo. An
        // empty list makes get(0) throw IndexOutOfBoundsException.
        PaymentInfo paymentInfo = paymentInfos.get(0);

        String tr_code = "CBE016";
        String cid = RequestContextUtils.getBankParameterValue("CustomerId");
        String branchId = RequestContextUtils.getBankParameterValue("BranchId");
        String groupId = RequestContextUtils.getBankParameterValue("groupId");

        // reqTime is a 14-digit local timestamp in yyyyMMddHHmmss form.
        String reqTime = DateTimeUtils.format(new Date(), "yyyyMMddHHmmss");
        String req_no = RequestContextUtils.getRequestContext().getBankRequestSeq();

        Element QLBankData = TPacker.createCommonHead(tr_code, cid, req_no, reqTime);

        // opReq and ReqParam are found by name because createCommonHead created them, so the head
        // must come from TPacker or getChild returns null.
        Element opReq = QLBankData.getChild("opReq");
        Element ReqParam = opReq.getChild("ReqParam");
        JDomUtils.addChild(ReqParam, "accountNo", paymentInfo.getAccNo());
        JDomUtils.addChild(ReqParam, "serialNo", paymentInfo.getPackageId());
        JDomUtils.addChild(ReqParam, "currencyType", paymentInfo.getCurrency());
        // beginDate and endDate are both the submit-success date, so the query window is that
        // single day. A null submit time throws NullPointerException here.
        LocalDateTime sst = paymentInfo.getSubmitSuccessTime();
        JDomUtils.addChild(ReqParam, "beginDate", sst.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        JDomUtils.addChild(ReqParam, "endDate", sst.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
        // Paging starts at position 1 with 20 rows per page, but parse reads only the first
        // returned row.
        JDomUtils.addChild(ReqParam, "turnPageBgnPos", "1");
        JDomUtils.addChild(ReqParam, "turnPageShowQnt", "20");
        JDomUtils.addChild(ReqParam, "branchId", branchId);
        JDomUtils.addChild(ReqParam, "groupId", groupId);

        // The signed text joins three values with "|"; for account A, currency CNY and group G it
        // is "A|CNY|G". The plain text goes in signDataStr and its signature in signData.
        String signSource = paymentInfo.getAccNo() + "|" + paymentInfo.getCurrency() + "|" +groupId;
        JDomUtils.addChild(ReqParam, "signDataStr", signSource);
        // Signing makes a remote call; any failure there is thrown as a service exception, so pack
        // produces no message.
        String signData = SignUtils.sign(signSource);

        JDomUtils.addChild(ReqParam, "signData", signData);

        String encoding = RequestContextUtils.getCharset();
        String xmlMsg = JDomUtils.root2StringNoIndentLineNoSeparator(QLBankData, encoding);
        // The result has the form "CBE016|#<QLBankData>...", with the XML serialized without
        // indentation or line separators.
        String msg = tr_code + "|#" + xmlMsg;
        return msg;
    }


    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspString) {

        // Whatever state is chosen below is written to every PaymentInfo of the request, not per
        // row.
        List<PaymentInfo> infos = bankPayRequest.getPaymentInfos();

        String encoding = RequestContextUtils.getCharset();
        // 解析应答xml
        String xml = TParser.parseRsp(rspString, encoding);
        Element QLBankData = JDomUtils.string2Root(xml, encoding);

        // A missing opResult, list or row each yield UNKNOWN with empty bank code and message
        // instead of an exception.
        Element opResult = QLBankData.getChild("opRep").getChild("opResult");
        if (opResult == null) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "QryGroupPaymentImpl_0", "ebg-aqap-banks-hsurb-dc", new Object[0]), "", "");
            return new EBBankPayResponse(infos);
        }
        Element list = opResult.getChild("list");
        if (list == null) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "QryGroupPaymentImpl_0", "ebg-aqap-banks-hsurb-dc", new Object[0]), "", "");
            return new EBBankPayResponse(infos);
        }
        Element row = list.getChild("row");
        if (row == null) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "QryGroupPaymentImpl_0", "ebg-aqap-banks-hsurb-dc", new Object[0]), "", "");
            return new EBBankPayResponse(infos);
        }

        // orderState maps as follows: 90 gives SUCCESS, 91 FAIL, 50 SUBMITED, 99 UNKNOWN marked as
        // suspicious. Any other value gives UNKNOWN, and so does a missing element, because
        // getChildTextTrim then returns null and no equals matches.
        String orderState = row.getChildTextTrim("orderState");
        if ("90".equals(orderState)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.SUCCESS, ResManager.loadKDString("交易成功", "QryGroupPaymentImpl_1", "ebg-aqap-banks-hsurb-dc", new Object[0]), orderState, ResManager.loadKDString("交易成功", "QryGroupPaymentImpl_1", "ebg-aqap-banks-hsurb-dc", new Object[0]));

        } else if ("91".equals(orderState)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.FAIL, ResManager.loadKDString("交易失败", "QryGroupPaymentImpl_2", "ebg-aqap-banks-hsurb-dc", new Object[0]), orderState, ResManager.loadKDString("交易失败", "QryGroupPaymentImpl_2", "ebg-aqap-banks-hsurb-dc", new Object[0]));

        } else if ("50".equals(orderState)) {
            // The state text says the bank is processing, while the bank-side message says the
            // host is processing.
            EBGBusinessUtils.setPaymentState(infos, PaymentState.SUBMITED, ResManager.loadKDString("银行处理中", "QryGroupPaymentImpl_3", "ebg-aqap-banks-hsurb-dc", new Object[0]), orderState, ResManager.loadKDString("主机处理中", "QryGroupPaymentImpl_4", "ebg-aqap-banks-hsurb-dc", new Object[0]));

        } else if ("99".equals(orderState)) {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易可疑", "QryGroupPaymentImpl_5", "ebg-aqap-banks-hsurb-dc", new Object[0]), orderState, ResManager.loadKDString("交易可疑", "QryGroupPaymentImpl_5", "ebg-aqap-banks-hsurb-dc", new Object[0]));

        } else {
            EBGBusinessUtils.setPaymentState(infos, PaymentState.UNKNOWN, ResManager.loadKDString("交易结果未知", "QryGroupPaymentImpl_0", "ebg-aqap-banks-hsurb-dc", new Object[0]), orderState, ResManager.loadKDString("交易结果未知", "QryGroupPaymentImpl_0", "ebg-aqap-banks-hsurb-dc", new Object[0]));
        }

        return new EBBankPayResponse(infos);
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        // Must stay equal to the tr_code used in pack, since both name the same bank transaction.
        return "CBE016";
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
