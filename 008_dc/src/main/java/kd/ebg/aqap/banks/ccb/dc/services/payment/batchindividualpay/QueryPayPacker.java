/*
 * Builds the two query requests used to check a batch's result. packQueryPay asks with 6W2104
 * about the batch whose bank batch id also served as the 6W2100 submission serial.
 * packQueryPay6W0111 takes a response containing FILE_A and builds a 6W0111 request that fetches
 * that file with fixed path and location values.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.batchindividualpay;

import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Packer;
import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPacker {

    /**
     * The request's own serial is newly generated, while REQUEST_SN1 carries the batch id that
     * identifies the original submission. START_PAGE is sent empty.
     */
    public String packQueryPay(PaymentInfo[] paymentInfos) throws EBServiceException {
        String request_sn = String.valueOf(Sequence.gen16NumSequence());
        Element requestRoot = CCB_DC_Packer.createTransactionHeader("6W2104", request_sn);
        Element requestBody = new Element("TX_INFO");
        JDomUtils.addChild(requestBody, "REQUEST_SN1", paymentInfos[0].getBankBatchSeqId());
        JDomUtils.addChild(requestBody, "START_PAGE", "");

        return CCB_DC_Packer.packAll2XML(requestRoot, requestBody);
    }

    /**
     * The response's TX_INFO must provide FILE_A, which is forwarded as SOURCE. The serial comes
     * from gen16Sequence, a different generator from the one packQueryPay uses.
     */
    public String packQueryPay6W0111(PaymentInfo[] paymentInfos, String rspStr) throws EBServiceException {
        Element root = CCB_DC_Parser.parseString2Root(rspStr);
        Element txInfo = root.getChild("TX_INFO");
        String source = ParserUtils.checkUnNullableElement(txInfo, "FILE_A");

        String request_sn = Sequence.gen16Sequence();
        Element requestRoot = CCB_DC_Packer.createTransactionHeader("6W0111", request_sn);
        Element requestBody = new Element("TX_INFO");

        JDomUtils.addChild(requestBody, "SOURCE", source);
        JDomUtils.addChild(requestBody, "FILEPATH", "B2B.customer.bill");
        JDomUtils.addChild(requestBody, "LOCAL_REMOTE", "1");

        return CCB_DC_Packer.packAll2XML(requestRoot, requestBody);
    }


}
