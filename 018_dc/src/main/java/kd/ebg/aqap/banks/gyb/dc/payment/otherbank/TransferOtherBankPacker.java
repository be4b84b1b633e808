/*
 * Builds the XML request for a single inter-bank transfer. It holds a transaction root with the
 * common header, keyed by the payment's batch sequence id, and one RequestRecord with the payer
 * account, amount, note, payee name and account, and the payee bank's address and CNAPS code.
 */
package kd.ebg.aqap.banks.gyb.dc.payment.otherbank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TransferOtherBankPacker {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(this.getClass());

    private final String TRANCODE = "B2eTransferOutBank4UTF8";

    public String packPay(PaymentInfo[] paymentInfos) {
        // Only arrays of more than one payment are refused here; an empty array passes this check
        // and then fails when index 0 is read.
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("不支持多笔付款", "TransferOtherBankPacker_0", "ebg-aqap-banks-gyb-dc"));
        }
        Element ebank_root = new Element("transaction");
        // The header sequence is the payment's batch sequence id, the same value QueryPayPacker
        // sends as batchID in the result query.
        Element RequestHeader = GYB_Packer.buildHead(TRANCODE, paymentInfos[0].getBatchSeqId());
        JDomUtils.addChild(ebank_root, RequestHeader);


        Element RequestBody = JDomUtils.addChild(ebank_root, "RequestBody");
        Element RequestRecord = JDomUtils.addChild(RequestBody, "RequestRecord");

        JDomUtils.addChild(RequestRecord, "AcctNo", paymentInfos[0].getAccNo());
        // BigDecimal.toString keeps the scale, so an amount of 1234.50 is sent as "1234.50".
        JDomUtils.addChild(RequestRecord, "Amount", paymentInfos[0].getAmount().toString());
        JDomUtils.addChild(RequestRecord, "Note", paymentInfos[0].getExplanation());
        JDomUtils.addChild(RequestRecord, "PayeeAcctName", paymentInfos[0].getIncomeAccName());
        JDomUtils.addChild(RequestRecord, "PayeeAcctNo", paymentInfos[0].getIncomeAccNo());
        JDomUtils.addChild(RequestRecord, "UnioBank", paymentInfos[0].getIncomeBankAddress());
        JDomUtils.addChild(RequestRecord, "UnioNo", paymentInfos[0].getIncomeCnaps());
        String requestXml = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
        logger.info("行内转账请求报文，内容：" + requestXml);
        return requestXml;
    }
}
