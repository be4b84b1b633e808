/*
 * Builds the XML request texts for querying payment results: transfer results under 6W0500, a
 * re-query under 6W0600 and pay-on-behalf results under 6W1503. Each request gets a new request
 * serial from Sequence for its header, which is built by CCB_DC_Packer. Each also gets a TX_INFO
 * element whose REQUEST_SN1 holds the payment's bank batch sequence ID. The 6W0500 and 6W1503
 * packers reject arrays with more than one payment.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPaymentPacker {

    /**
     * 6W0500 转帐交易结果查询
     */
    public static String packQueryPay_6W0500(PaymentInfo[] paymentInfos) throws EBServiceException {
        //6W0500 不支持批量付款查询
        if(paymentInfos.length>1){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("建行转帐交易结果查询6W0500业务不支持批量",
                "QueryPaymentPacker_0","ebg-aqap-banks-ccb-dc",new Object[0]));
        }

        // The header serial is new for each query and is separate from the ID being looked up in
        // REQUEST_SN1.
        String request_sn = String.valueOf(Sequence.gen16NumSequence());
        Element header = CCB_DC_Packer.createTransactionHeader("6W0500", request_sn);
        Element txInfo = new Element("TX_INFO");

        // Only the first payment is read. An empty array passes the size check and fails here with
        // ArrayIndexOutOfBoundsException.
        JDomUtils.addChild(txInfo, "REQUEST_SN1", paymentInfos[0].getBankBatchSeqId());

        return CCB_DC_Packer.packAll2XML(header, txInfo);
    }

    /**
     * 6W0600 交易结果重新查询
     */
    public static String packReQueryPay_6W0600(PaymentInfo paymentInfo) throws EBServiceException {
        // The re-query takes a single payment, so it has no size check; otherwise it packs the
        // same way as 6W0500.
        String request_sn = String.valueOf(Sequence.gen16NumSequence());
        Element header = CCB_DC_Packer.createTransactionHeader("6W0600", request_sn);
        Element txInfo = new Element("TX_INFO");

        JDomUtils.addChild(txInfo, "REQUEST_SN1", paymentInfo.getBankBatchSeqId());

        return CCB_DC_Packer.packAll2XML(header, txInfo);
    }

    /**
     * 6W1503	代发代扣交易结果查询
     */
    public static String packQueryPay_6W1503(PaymentInfo[] paymentInfos) throws EBServiceException {
        //6W1503 不支持批量付款查询
        if(paymentInfos.length>1){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("建行代发代扣交易结果查询6W1503业务不支持批量",
                "QueryPaymentPacker_1","ebg-aqap-banks-ccb-dc",new Object[0]));
        }
        String request_sn = String.valueOf(Sequence.gen16NumSequence());
        Element header = CCB_DC_Packer.createTransactionHeader("6W1503", request_sn);
        Element txInfo = new Element("TX_INFO");

        // As with 6W0500, an empty array passes the check and fails on paymentInfos[0].
        JDomUtils.addChild(txInfo, "REQUEST_SN1", paymentInfos[0].getBankBatchSeqId());

        return CCB_DC_Packer.packAll2XML(header, txInfo);
    }
}
