/*
 * Builds the XML request for a single same-bank transfer from the first PaymentInfo. The
 * transaction root holds a header made from the transaction code and the bank batch sequence id. A
 * RequestBody/RequestRecord follows, carrying the payer account, amount, note, and payee name and
 * account. The result is serialized in the request context charset and logged.
 */
package kd.ebg.aqap.banks.gyb.dc.payment.samebank;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.gyb.dc.helper.GYB_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TransferSameBankPacker {
    private EBGLogger logger = EBGLogger.getInstance().getLogger(TransferSameBankPacker.class);
    /**
     * Same value as getBizCode in TransferSameBankImpl; it becomes the transaction code in the
     * header.
     */
    private final String TRANCODE = "B2eTransferInBank4UTF8";

    /**
     * 行内转账请求报文组装，仅支持单笔
     *
     * @param paymentInfos
     */
    public String packPay(PaymentInfo[] paymentInfos) {
        // An empty array passes this check and then fails with ArrayIndexOutOfBoundsException at
        // paymentInfos[0].
        if (paymentInfos.length > 1) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("不支持多笔付款", "TransferSameBankPacker_0", "ebg-aqap-banks-gyb-dc", new Object[0]));
        }
        // 组装请求报文
        Element ebank_root = new Element(
                "transaction");
        JDomUtils.addChild(ebank_root, GYB_Packer.buildHead(TRANCODE, paymentInfos[0].getBankBatchSeqId()));
        Element RequestBody = JDomUtils.addChild(ebank_root, "RequestBody");
        Element body = JDomUtils.addChild(RequestBody, "RequestRecord");
        JDomUtils.addChild(body, "AcctNo", paymentInfos[0].getAccNo());
        // A null amount throws NullPointerException here.
        JDomUtils.addChild(body, "Amount", paymentInfos[0].getAmount().toString());
        JDomUtils.addChild(body, "Note", paymentInfos[0].getExplanation());
        JDomUtils.addChild(body, "PayeeAcctName", paymentInfos[0].getIncomeAccName());
        JDomUtils.addChild(body, "PayeeAcctNo", paymentInfos[0].getIncomeAccNo());
        // The parser reads the reply with this same context charset.
        String requestXml = JDomUtils.root2String(ebank_root, RequestContextUtils.getCharset());
        logger.info("行内转账请求报文，内容：" + requestXml);
        return requestXml;
    }
}
