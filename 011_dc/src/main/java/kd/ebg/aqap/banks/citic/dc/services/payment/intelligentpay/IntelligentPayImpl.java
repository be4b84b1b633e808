/*
 * Builds and reads DLINTTRN batch requests of up to 100 payments, used when the all-transfer
 * switch in BankBusinessConfig is on. pack writes one row per payment under a userDataList list.
 * Each row is classified as a same-bank transfer (payType 2 or 3) or an other-bank transfer
 * (payType 1, which carries the receiving bank name and CNAPS code). parse passes the reply to
 * PayParserProxy.parsePay and returns the same PaymentInfo list. Status queries use
 * IntelligentQueryPayImpl with the same business code.
 */
package kd.ebg.aqap.banks.citic.dc.services.payment.intelligentpay;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.citic.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.citic.dc.services.PayParserProxy;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class IntelligentPayImpl extends AbstractPayImpl implements IPay {


    @Override
    public int getBatchSize() {
        return 100;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IntelligentQueryPayImpl.class;
    }

    @Override
    public String getDeveloper() {
        return null;
    }


    @Override
    public String getBizCode() {

        return "DLINTTRN";

    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("智能支付接口", "IntelligentPayImpl_0", "ebg-aqap-banks-citic-dc", new Object[0]);
    }


    /**
     * With the all-transfer switch on, this takes same-bank payments, payments that isCompany
     * accepts, and individual payments. With the switch off it never matches, leaving same-bank
     * payments to InnerPayImpl.
     */
    public boolean match(PaymentInfo paymentInfo) {
        return BankBusinessConfig.isAllTransfer() && (paymentInfo.is2SameBank() || isCompany(paymentInfo) || paymentInfo.getIndividual());
    }


    @Override
    public String pack(BankPayRequest bankPayRequest) {

        List<PaymentInfo> list = bankPayRequest.getPaymentInfos();
        // These working values live outside the loop, but every branch reassigns all of them for
        // each row, so no payType, payFlg or bank name carries over from the previous payment.
        int payType = 1;
        int payFlg = 1;
        String recOpenBankName = "";
        String recOpenBankCode = "";
        // 创建根节点
        Element root = JDomUtils.createRoot("stream");

        JDomUtils.addChild(root, "action", "DLINTTRN");
        // 用户名
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        Element listEle = JDomUtils.addChild(root, "list");
        listEle.setAttribute("name", "userDataList");
        for (PaymentInfo info : list) {
            Element row = JDomUtils.addChild(listEle, "row");
            JDomUtils.addChild(row, "clientID", info.getBankDetailSeqID());
            JDomUtils.addChild(row, "preFlg", "0");
            // preFlg is "0" and preDate/preTime are sent empty, unlike InnerPayImpl, which fills
            // them with the current date and time.
            JDomUtils.addChild(row, "preDate", "");
            JDomUtils.addChild(row, "preTime", "");
            // For a same-bank payment where both payer and payee accounts match the configured
            // company accounts, payType is 3. Any other same-bank payment gets 2. A payment to
            // another bank gets 1 and is the only case that sends the receiving bank name and
            // CNAPS code.
            if (info.is2SameBank()) {
                if ((BankBusinessConfig.isMatchCompanyAcc(info.getAccNo())) &&
                        (BankBusinessConfig.isMatchCompanyAcc(info.getIncomeAccNo()))) {
                    payType = 3;
                } else {
                    payType = 2;
                }
                recOpenBankName = "";
                recOpenBankCode = "";
            } else {
                payType = 1;
                recOpenBankName = info.getIncomeBankName();
                recOpenBankCode = info.getIncomeCnaps();
            }
            JDomUtils.addChild(row, "payType", String.valueOf(payType));
            // payFlg is 0 only for an urgent payment to another bank. An urgent same-bank payment
            // still gets 1, because its payType is 2 or 3.
            payFlg = (payType == 1) && info.is2Urgent() ? 0 : 1;
            JDomUtils.addChild(row, "payFlg", String.valueOf(payFlg));
            JDomUtils.addChild(row, "payAccountNo", info.getAccNo());
            JDomUtils.addChild(row, "recAccountNo", info.getIncomeAccNo());
            JDomUtils.addChild(row, "recAccountName", info.getIncomeAccName());
            JDomUtils.addChild(row, "recOpenBankName", recOpenBankName);
            JDomUtils.addChild(row, "recOpenBankCode", recOpenBankCode);
            JDomUtils.addChild(row, "tranAmount", info.getAmount().toString());
            JDomUtils.addChild(row, "abstract", info.getExplanation());

            JDomUtils.addChild(row, "memo",
                    info.getUseCn()
            );

            // When the KD flag option is on, chkNum is "KD" followed by the detail sequence ID (ID
            // 123 gives "KD123"), and PaymentUtil records the flag on the payment. Otherwise
            // chkNum is sent empty.
            if (BankBusinessConfig.isAddKDFlagToPay()) {
                JDomUtils.addChild(row, "chkNum", "KD" + info.getBankDetailSeqId());
                PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
            } else {
                JDomUtils.addChild(row, "chkNum", "");
            }
        }

        String charset = RequestContextUtils.getCharset();
        String reqXml = JDomUtils.root2String(root, charset);
        return reqXml;
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String res) {

        // 获取云平台支付数据（付款单实体）
        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        // The same list given to PayParserProxy.parsePay is wrapped in the response, so any states
        // that call sets on each payment reach the caller.
        PayParserProxy.parsePay(paymentInfos, res);
        return new EBBankPayResponse(paymentInfos);
    }

}
