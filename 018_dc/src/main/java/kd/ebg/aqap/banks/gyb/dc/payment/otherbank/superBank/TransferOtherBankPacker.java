/*
 * Builds the XML request for a single super transfer. It rejects arrays longer than one, then adds
 * the GYB_Packer head with the current request context's bank sequence. A RequestRecord copies the
 * payer account, amount, note, payee name and account, payee bank address and CNAPS code from the
 * one payment. The text is logged and returned in the context charset.
 */
package kd.ebg.aqap.banks.gyb.dc.payment.otherbank.superBank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TransferOtherBankPacker {

    private final String TRANCODE = "B2eSuperTransfer4UTF8";
    private EBGLogger logger =EBGLogger.getInstance().getLogger(TransferOtherBankPacker.class);

    public String packPay(PaymentInfo[] paymentInfos) {
        // Only a length above one is rejected; an empty array passes this check and fails at
        // element zero below.
        if(paymentInfos.length > 1){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持多笔付款", "TransferOtherBankPacker_0", "ebg-aqap-banks-gyb-dc", new Object[0]));
        }

        Element ebank_root = new Element("transaction");
        //交易标签
        JDomUtils.addChild(ebank_root, GYB_Packer.buildHead(TRANCODE, RequestContextUtils.getRequestContext().getBankRequestSeq()));
        Element RequestBody = JDomUtils.addChild(ebank_root, "RequestBody");
        Element body = JDomUtils.addChild(RequestBody, "RequestRecord");
        JDomUtils.addChild(body, "AcctNo", paymentInfos[0].getAccNo());
        // Amount is written with its toString, so a null amount throws here.
        JDomUtils.addChild(body, "Amount", paymentInfos[0].getAmount().toString());     //金额
        JDomUtils.addChild(body, "Note", paymentInfos[0].getExplanation());
        JDomUtils.addChild(body, "PayeeAcctName", paymentInfos[0].getIncomeAccName());
        JDomUtils.addChild(body, "PayeeAcctNo", paymentInfos[0].getIncomeAccNo());
        JDomUtils.addChild(body, "UnioBank", paymentInfos[0].getIncomeBankAddress());
        JDomUtils.addChild(body, "UnioNo", paymentInfos[0].getIncomeCnaps());

        String requestXml = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
        logger.info("行内转账请求报文，内容：" + requestXml);
        return requestXml;
    }


}
