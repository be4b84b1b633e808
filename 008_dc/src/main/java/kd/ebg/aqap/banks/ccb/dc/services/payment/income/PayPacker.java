/*
 * Builds the request for a single direct-debit collection under code 6W1303. The own account
 * number selects the debit code and purpose code from bank config. The counterparty number, name,
 * amount and interbank number fill TX_INFO, and the explanation text is used for both purpose and
 * remark.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.income;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 单笔代扣-6W1303
 */
public class PayPacker {
    public String packPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        // Only one item is allowed, and an empty array fails at paymentInfos[0].
        if (paymentInfos.length > 1) {
            //建行外联单笔代发代扣交易业务不支持批量
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("建行外联单笔代发代扣交易业务不支持批量","PayPacker_4","ebg-aqap-banks-ccb-dc",new Object[0]));
        }

        Element root = CCB_DC_Packer.createTransactionHeader("6W1303", paymentInfos[0].getBankBatchSeqId());

        Element txInfo = new Element("TX_INFO");
        JDomUtils.addChild(txInfo, "ACC_NO1", paymentInfos[0].getAccNo());//收款人账号
        String billCode = BankBusinessConfig.getIncomeBillCode(paymentInfos[0].getAccNo());
        // A missing debit code stops packing and puts the account number in the message. The
        // exception is unit-test context, where an empty BILL_CODE is sent.
        if (StringUtils.isEmpty(billCode) && !EBContext.getContext().isUnitTest()) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("代扣业务的'代扣编码'不能为空，请到银企平台的'账号管理'的附加属性中维护账号[%s]的'代扣编码'","PayPacker_8","ebg-aqap-banks-ccb-dc",new Object[0]),paymentInfos[0].getAccNo()));
        }
        JDomUtils.addChild(txInfo, "BILL_CODE", billCode); //代扣编码
        JDomUtils.addChild(txInfo, "ACC_NO2", paymentInfos[0].getIncomeAccNo());//客户号
        JDomUtils.addChild(txInfo, "OTHER_NAME", paymentInfos[0].getIncomeAccName());//客户名称
        JDomUtils.addChild(txInfo, "AMOUNT", paymentInfos[0].getAmount().toString());//交易金额
        // The purpose code is also looked up per own account, but no empty check applies to it.
        JDomUtils.addChild(txInfo, "USEOF_CODE", BankBusinessConfig.getIncomeUseofCode(paymentInfos[0].getAccNo()));//用途编码
        JDomUtils.addChild(txInfo, "FLOW_FLAG", "");//CCB_NO-企业流水号,正常情况无需填写
        // The interbank number is written as given, without the null-to-empty and trim step used
        // for cross-bank corporate payments.
        JDomUtils.addChild(txInfo, "UBANK_NO", paymentInfos[0].getIncomeCnaps());//联行号
        String purpose = CCB_DC_Packer.getExplain(paymentInfos[0]);//附言-用途
        JDomUtils.addChild(txInfo, "USEOF", purpose);//用途
        // REM1 repeats the purpose text, whereas the corporate packer leaves it empty.
        JDomUtils.addChild(txInfo, "REM1", purpose);//附言
        JDomUtils.addChild(txInfo, "REM2");
        JDomUtils.addChild(root, txInfo);

        JDomUtils.addChild(root, "SIGN_INFO", "");//签名信息
        JDomUtils.addChild(root, "SIGNCERT", "");//签名证书
        String encoding = EBContext.getContext().getCharsetName();
        // No trailing line breaks are appended here.
        return JDomUtils.root2String(root, encoding);
    }
}
