/*
 * Turns one corporate payment into a bank request message and returns it as text. Same-bank
 * payments get header code 6W8010, a name-check flag and an optional payee check. Other payments
 * get 6W8020 and the payee's interbank number. Both branches then add the shared amount, currency,
 * purpose and empty signature fields, and the tree is serialized in the context's charset.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.company;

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

/**
 * 同行支付-6W8010
 * 跨行支付-6W8020
 */
public class PayPacker {
    public String packPay(PaymentInfo[] infos) throws EBServiceException {
        // Only a single payment is accepted. An empty array passes this check but then fails at
        // infos[0] with ArrayIndexOutOfBoundsException.
        if (infos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("建行外联对公支付业务不支持批量", "PayPacker_3", "ebg-aqap-banks-ccb-dc", new Object[0]));
        }
        Element root = null;
        Element txInfo = new Element("TX_INFO");
        // root is assigned inside each branch, so every later addChild(root, ...) relies on
        // exactly one branch having set it.
        if (infos[0].is2SameBank()) {//同行
            root = CCB_DC_Packer.createTransactionHeader("6W8010", infos[0].getBankBatchSeqId());
            JDomUtils.addChild(txInfo, "PAY_ACCNO", infos[0].getAccNo());//付方账号
            JDomUtils.addChild(txInfo, "RECV_ACCNO", infos[0].getIncomeAccNo());//收方账号
            JDomUtils.addChild(txInfo, "RECV_ACC_NAME", infos[0].getIncomeAccName());//收方姓名
            JDomUtils.addChild(txInfo, "CHK_RECVNAME", "1");//校验收方户名
            JDomUtils.addChild(txInfo, "RECV_OPENACC_DEPT", infos[0].getIncomeBankName());//收方开户机构名称
            //收款人账户验证
            if (BankBusinessConfig.needAcntValidate()) {
                // This check runs before any message is returned, so if it throws, the payment is
                // never packed.
                AcntcheckHelper.acntCheck(infos[0].getIncomeAccNo(), infos[0].getIncomeAccName());
            }
        } else {//跨行
            root = CCB_DC_Packer.createTransactionHeader("6W8020", infos[0].getBankBatchSeqId());
            JDomUtils.addChild(txInfo, "PAY_ACCNO", infos[0].getAccNo());
            JDomUtils.addChild(txInfo, "RECV_ACCNO", infos[0].getIncomeAccNo());
            JDomUtils.addChild(txInfo, "RECV_ACC_NAME", infos[0].getIncomeAccName());
            JDomUtils.addChild(txInfo, "RECV_OPENACC_DEPT", infos[0].getIncomeBankName());//收方开户机构名称
            String recvUbankNo = infos[0].getIncomeCnaps();
            // A null or empty CNAPS code becomes "" so that trim() below cannot hit null; for
            // example, " 123 " is sent as "123".
            if (StringUtils.isEmpty(recvUbankNo)) {
                recvUbankNo = "";
            }
            JDomUtils.addChild(txInfo, "RECV_UBANKNO", recvUbankNo.trim());//收方联行号
        }
        JDomUtils.addChild(txInfo, "AMOUNT", infos[0].getAmount().toString());//交易金额
        JDomUtils.addChild(txInfo, "CUR_TYPE", infos[0].getCurrency());//币种代码
        //用途
        String pur = CCB_DC_Packer.getExplain(infos[0]);
        //防重校验
        if(BankBusinessConfig.isAddKDFlagToPay()) {
            // This is applied to the whole array only when the config flag is on, and it runs
            // after the purpose text has already been read.
            PaymentUtil.setKdFlagIDByBankDetailSeqID(infos);
        }
        JDomUtils.addChild(txInfo, "USEOF", pur);
        JDomUtils.addChild(txInfo, "REM1", "");//附言
        JDomUtils.addChild(txInfo, "REM2");//备注
        JDomUtils.addChild(root, txInfo);
        JDomUtils.addChild(root, "SIGN_INFO", "");//签名信息
        JDomUtils.addChild(root, "SIGNCERT", "");//签名证书
        String encoding = EBContext.getContext().getCharsetName();
        String txnStr = JDomUtils.root2String(root, encoding);
        // The XML is followed by two CRLF pairs, unlike the income packer, which returns the bare
        // XML.
        return txnStr + "\r\n\r\n";
    }
}
