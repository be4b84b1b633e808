/*
 * Submits one cross-bank transfer and records whether the bank accepted it. configFactory targets
 * the B2ECrossBankTransfer service, and pack turns a single payment into the request XML and saves
 * the transaction date on it. parse sets SUBMITED only when both the reply code and the body's
 * ReturnCode are "000000". The final outcome comes from QryPaymentImpl, named by
 * defaultQueryClass, which reads the saved date and the batch sequence id.
 */
package kd.ebg.aqap.banks.gsb.dc.services.payment.otherbank;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gsb.dc.services.payment.QryPaymentImpl;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Packer;
import kd.ebg.aqap.banks.gsb.dc.services.utils.Parser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class OtherBankPaymentImpl extends AbstractPayImpl implements IPay {

    public String getDeveloper() {
        return null;
    }

    public int getBatchSize() {
        return 0;
    }

    /**
     * Returns false for every payment. This class is chosen through the implementation name that
     * PretreatmentImpl sets.
     */
    @Override
    public boolean match(PaymentInfo obj) {
        return false;
    }

    public void configFactory(ConnectionFactory factory) {
        Packer.configFactory(factory, "B2ECrossBankTransfer");
    }

    public Class<? extends IQueryPay> defaultQueryClass() {
        return QryPaymentImpl.class;
    }

    public String pack(BankPayRequest bankPayRequest) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // More than one payment is rejected, and an empty list fails at get(0).
        if (paymentInfos.size() > 1) {
            throw EBExceiptionUtil
                    .serviceException(ResManager.loadKDString("不支持多笔付款", "OtherBankPaymentImpl_0", "ebg-aqap-banks-gsb-dc", new Object[0]));
        }
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // The bank batch sequence id goes into the header here, and QryPaymentImpl later sends the
        // same id as OldJnlNo.
        Element root = Packer.buildHead("B2ECrossBankTransfer", paymentInfo.getBankBatchSeqId());

        Element bodyReq = JDomUtils.getChildElement(root, "Body");
        Element Map = bodyReq.getChild("List").getChild("Map");
        Element head = JDomUtils.getChildElement(root, "Head");

        // The date comes from the header timestamp with every dash removed and only the first
        // eight characters kept, so a value starting yyyy-MM-dd gives yyyyMMdd. If fewer than
        // eight characters remain, substring throws. The result is stored as trsDate for the
        // status query.
        String ERPTrsTimestamp = JDomUtils.getChildText(head, "ERPTrsTimestamp");
        String trsDate = ERPTrsTimestamp.replace("-", "").substring(0, 8);
        PaymentInfoSysFiled.set(paymentInfo, "trsDate", trsDate);

        JDomUtils.addChild(Map, "PayerAcNo", paymentInfo.getAccNo());
        JDomUtils.addChild(Map, "PayerAcName", paymentInfo.getAccName());
        JDomUtils.addChild(Map, "PayeeAcNo", paymentInfo.getIncomeAccNo());
        JDomUtils.addChild(Map, "PayeeAcName", paymentInfo.getIncomeAccName());
        JDomUtils.addChild(Map, "Amount", paymentInfo.getAmount().toString());
        JDomUtils.addChild(Map, "Currency", paymentInfo.getCurrency());
        // The payee CNAPS code fills both DrecCode and UnionDeptId.
        JDomUtils.addChild(Map, "DrecCode", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(Map, "UnionDeptId", paymentInfo.getIncomeCnaps());
        JDomUtils.addChild(Map, "PayeeBankName", paymentInfo.getIncomeBankName());
        JDomUtils.addChild(Map, "Remark", paymentInfo.getExplanation());
        // Urgent payments send priority "0", and all others send "1".
        JDomUtils.addChild(Map, "Priority", paymentInfo.is2Urgent() ? "0" : "1");
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String bankResponse) {
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        Element root = JDomUtils.string2Root(bankResponse, RequestContextUtils.getCharset());
        BankResponse response = Parser.parser(root);
        PaymentInfo paymentInfo = paymentInfos.get(0);
        // When the reply code is good, the body's ReturnCode decides. "000000" marks every payment
        // SUBMITED, and any other value marks them UNKNOWN, never FAIL.
        if ("000000".equals(response.getResponseCode())) {
            Element Body = JDomUtils.getChildElement(root, "Body");
            Element list = Body.getChild("List");
            String status = JDomUtils.getChildText(list.getChild("Map"), "ReturnCode");
            String statusMsg = JDomUtils.getChildText(list.getChild("Map"), "ReturnMsg");
            if ("000000".equals(status)) {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED,
                        ResManager.loadKDString("提交银行成功", "OtherBankPaymentImpl_1", "ebg-aqap-banks-gsb-dc", new Object[0]), status,
                        statusMsg);
            } else {
                EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN,
                        ResManager.loadKDString("交易未确认。", "OtherBankPaymentImpl_2", "ebg-aqap-banks-gsb-dc", new Object[0]), status,
                        statusMsg);
            }
        } else {
            // A failed reply code marks only the first payment UNKNOWN. Because pack allows only
            // one payment, that is the whole batch.
            EBGBusinessUtils.setPaymentState(paymentInfo, PaymentState.UNKNOWN,
                    ResManager.loadKDString("交易未确认", "OtherBankPaymentImpl_3", "ebg-aqap-banks-gsb-dc", new Object[0]), response.getResponseCode(),
                    response.getResponseMessage());
        }

        return new EBBankPayResponse(paymentInfos);
    }

    public String getBizCode() {
        return "B2ECrossBankTransfer";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("行外转账", "OtherBankPaymentImpl_4", "ebg-aqap-banks-gsb-dc", new Object[0]);
    }
}
