/*
 * Builds XML status-query requests for a submitted batch. Both methods place the first payment's
 * bank batch id in Corp/CustomNo and read no other payment, so the array must not be empty.
 */
package kd.ebg.aqap.banks.abc.dc.service.payment.batch;

import kd.ebg.aqap.banks.abc.dc.service.ABC_DC_Packer;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 * 批量交易状态查询，左值
 * 
 */
public class QueryBatchPayPacker {


    public static String packQueryIBAQ01BatchString(PaymentInfo[] paymentInfos) {
        Element root = ABC_DC_Packer.createABCRoot4New("IBAQ01");
        Element corpElement = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corpElement, "CustomNo", paymentInfos[0].getBankBatchSeqId());
        return ABC_DC_Packer.covert2ABCMessage(root);
    }
    
    /**
     * Differs from the IBAQ01 request only in its transaction code.
     */
    public static String packQueryIBAQ06BatchString(PaymentInfo[] paymentInfos) {
        Element root = ABC_DC_Packer.createABCRoot4New("IBAQ06");
        Element corpElement = JDomUtils.addChild(root, "Corp");
        JDomUtils.addChild(corpElement, "CustomNo", paymentInfos[0].getBankBatchSeqId());
        return ABC_DC_Packer.covert2ABCMessage(root);
    }
}
