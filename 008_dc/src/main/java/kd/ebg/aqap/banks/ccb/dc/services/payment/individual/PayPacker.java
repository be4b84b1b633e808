/*
 * Builds the request XML for the single-item 6W1303 transaction from one payment. packPay rejects
 * more than one payment, starts from the shared transaction header and fills a TX_INFO element
 * from the payment and from per-account bank settings. It then appends empty signature elements
 * and serialises the tree with the context charset. Along the way it may stamp a flag id on the
 * payments and may run an account check, either of which can stop the request being built.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.individual;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.banks.ccb.dc.services.acntcheck.AcntcheckHelper;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PayPacker {

    public String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {

        // Only arrays longer than one are rejected; an empty array passes this check and then
        // fails at paymentInfos[0].
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("建行外联单笔代发代扣交易业务不支持批量",
                    "PayPacker_4", "ebg-aqap-banks-ccb-dc"));
        }

        Element root = CCB_DC_Packer.createTransactionHeader("6W1303",
                paymentInfos[0].getBankBatchSeqId());

        Element txInfo = new Element("TX_INFO");
        JDomUtils.addChild(txInfo, "ACC_NO1", paymentInfos[0].getAccNo());

        // 同行取行内代发编码，跨行取跨行代发编码
        String billCode = "";
        // Same-bank payments use the in-bank bill code and cross-bank payments use the cross-bank
        // one, both looked up by the payer account number.
        if (paymentInfos[0].is2SameBank()) {
            billCode = BankBusinessConfig.getInnerSalaryBillCode(paymentInfos[0].getAccNo());
        } else {
            billCode = BankBusinessConfig.getOutterSalaryBillCode(paymentInfos[0].getAccNo());
        }
        // An empty bill code is allowed only in a unit-test context, where BILL_CODE is sent
        // empty.
        if (StringUtils.isEmpty(billCode) && !EBContext.getContext().isUnitTest()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString(
                    "代发业务的'代发编码'不能为空，请到银企平台的'账号管理'的附加属性中维护账号[%s]的'全国/跨行代发BillCode'",
                    "PayPacker_7", "ebg-aqap-banks-ccb-dc"), paymentInfos[0].getAccNo()));
        }
        JDomUtils.addChild(txInfo, "BILL_CODE", billCode);

        JDomUtils.addChild(txInfo, "ACC_NO2", paymentInfos[0].getIncomeAccNo());
        JDomUtils.addChild(txInfo, "OTHER_NAME", paymentInfos[0].getIncomeAccName());
        JDomUtils.addChild(txInfo, "AMOUNT", paymentInfos[0].getAmount().toString());

        JDomUtils.addChild(txInfo, "USEOF_CODE", BankBusinessConfig.getSalaryUseofCode(paymentInfos[0].getAccNo()));
        // 流程标志：需要付款确认时填1，否则填0
        JDomUtils.addChild(txInfo, "FLOW_FLAG", BankBusinessConfig.needPaymentConfirm() ? "1" : "0");

        JDomUtils.addChild(txInfo, "UBANK_NO", paymentInfos[0].getIncomeCnaps());
        String exp = CCB_DC_Packer.getExplain(paymentInfos[0]);
        // The explanation is read before the flag id is set, so REM1 is built from the value at
        // that point.
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfos);
        }

        // 最长32位
        JDomUtils.addChild(txInfo, "REM1", getFixedExplanation(exp, 32));
        JDomUtils.addChild(txInfo, "REM2");

        // The account check runs only for same-bank payments when validation is on, before TX_INFO
        // is attached and serialised, so if it throws, no request string is returned.
        if (BankBusinessConfig.needAcntValidate() && paymentInfos[0].is2SameBank()) {
            AcntcheckHelper.acntCheck(paymentInfos[0].getIncomeAccNo(), paymentInfos[0].getIncomeAccName());
        }
        JDomUtils.addChild(root, txInfo);

        JDomUtils.addChild(root, "SIGN_INFO", "");
        JDomUtils.addChild(root, "SIGNCERT", "");

        String encoding = EBContext.getContext().getCharsetName();
        return JDomUtils.root2String(root, encoding);
    }


    // 超过指定长度时截断
    public static String getFixedExplanation(String exp, int formatLength) {
        if (StringUtils.isEmpty(exp)) {
            return "";
        } else {
            // Length counts Java chars, not bytes: a 40-char explanation with limit 32 keeps its
            // first 32 chars, while null or empty input gives "".
            if (exp.length() > formatLength) {
                return exp.substring(0, formatLength);
            } else {
                return exp;
            }
        }
    }
}
