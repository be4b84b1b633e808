/*
 * Asks the bank for the status of one payment sent by either CompanyPayImpl, since both name this
 * class as defaultQueryClass, and maps the bank's record status to a payment state. pack looks the
 * transaction up by client sequence number, which is the bank batch sequence id the payment was
 * sent under. parse checks the header, then TransList, then its first Record, and maps that
 * record's TransStatus. match returns true for every payment.
 */
package kd.ebg.aqap.banks.cbhb.dc.services.payment.company.inner;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cbhb.dc.services.CBHB_DC_Contants;
import kd.ebg.aqap.banks.cbhb.dc.services.Packer;
import kd.ebg.aqap.banks.cbhb.dc.services.Parser;
import kd.ebg.aqap.banks.cbhb.dc.services.Utils;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 对公业务单笔交易状态查询
 *
 */
public class CompanyPayQueryImpl extends AbstractQueryPayImpl implements IQueryPay {
    public int getBatchSize() {
        return 1;
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("对公支付", "CompanyPayQueryImpl_0", "ebg-aqap-banks-cbhb-dc", new Object[]{});
    }

    @Override
    public boolean match(PaymentInfo info) {
        return true;
    }

    public String pack(BankPayRequest request) {
        PaymentInfo[] paymentInfos = Utils.listToArray(request.getPaymentInfos());
        Element root = JDomUtils.createRoot("CBHB");// 创建根节点根节点;
        // The head takes a fresh number from Sequence.genSequence, so each query has its own
        // serial, and the payment's own id goes into the body instead.
        Element head = Packer.ccreateCommonHead("QRTXST", Sequence.genSequence());
        JDomUtils.addChild(root, head);
        Element body = JDomUtils.addChild(root, "body");
        // Only QryClientSeqno carries a value; the bank sequence, account and date criteria are
        // sent as empty elements.
        JDomUtils.addChild(body, "QryBankSeqno", "");// 交易单号
        JDomUtils.addChild(body, "QryClientSeqno", paymentInfos[0].getBankBatchSeqId());// 请求流水号
        JDomUtils.addChild(body, "AcctNo", "");// 账户号
        JDomUtils.addChild(body, "BeginDate", "");// 开始日期
        JDomUtils.addChild(body, "EndDate", "");// 结束日期

        String xmlStr = JDomUtils.root2String(root, RequestContextUtils.getCharset());
        return xmlStr;
    }

    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        PaymentInfo[] paymentInfos = Utils.listToArray(request.getPaymentInfos());
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        BankResponse response = Parser.parseHeader(root);
        // A failed header leaves payments UNKNOWN rather than FAIL, so a query that itself fails
        // never settles a payment.
        if (!"000000".equalsIgnoreCase(response.getResponseCode())) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", response.getResponseCode(), response.getResponseMessage());
            return new EBBankPayResponse(request.getPaymentInfos());
        }

        Element body = root.getChild("body");
        Element transList = body.getChild("TransList");
        // With no TransList the state stays UNKNOWN, with an explanatory message and an empty bank
        // code.
        if (null == transList) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回<TransList>节点为空.", "CompanyPayQueryImpl_1", "ebg-aqap-banks-cbhb-dc", new Object[]{}), "", "");
            return new EBBankPayResponse(request.getPaymentInfos());
        }
        List recordList = transList.getChildren("Record");
        // A TransList without any Record child is treated the same way as a missing TransList.
        if (null == recordList || recordList.size() < 1) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, ResManager.loadKDString("银行返回<Record>节点为空.", "CompanyPayQueryImpl_2", "ebg-aqap-banks-cbhb-dc", new Object[]{}), "", "");
            return new EBBankPayResponse(request.getPaymentInfos());
        }

        // Only the first record is read, and any further records are ignored.
        Element map = (Element) recordList.get(0);
        String transStatus = map.getChildTextTrim("TransStatus");
        // The message from CBHB_DC_Contants.getStatusMsg is stored with every outcome below,
        // including unrecognised codes.
        String msg = CBHB_DC_Contants.getStatusMsg(transStatus);
        // "0" is the only code that yields SUCCESS and "2" the only one that yields FAIL; for
        // example "6" lands in UNKNOWN.
        if ("0".equalsIgnoreCase(transStatus)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", transStatus, msg);
        } else if ("2".equalsIgnoreCase(transStatus)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", transStatus, msg);
        } else if ("1".equalsIgnoreCase(transStatus)
                || "3".equalsIgnoreCase(transStatus)
                || "6".equalsIgnoreCase(transStatus)
                || "9".equalsIgnoreCase(transStatus)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", transStatus, msg);
        } else {
            // 其他情况记为交易未知，监控稍后查询
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", transStatus, msg);
        }
        return new EBBankPayResponse(request.getPaymentInfos());
    }
}
