/*
 * Builds the status query request for the first payment in an array. It uses trade code 310204,
 * looks the payment up by the serial stored as its bank batch sequence ID, and returns the XML
 * text.
 */
package kd.ebg.aqap.banks.bocom.dc.service;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class BOCOM_DC_QueryPayPacker {

    public static String packQueryPay(PaymentInfo[] paymentInfos) {

        PaymentInfo paymentInfo = paymentInfos[0];
        Element root = BOCOM_DC_Packer.packRoot("310204");

        Element body = JDomUtils.addChild(root, "body");
        // query_flag "1" selects lookup by enterprise request serial, so ogl_serial_no must hold
        // that serial rather than a bank transaction serial.
        JDomUtils.addChild(body, "query_flag", "1");//0:按交易流水号查询 1:按企业请求流水号查询
        JDomUtils.addChild(body, "ogl_serial_no", paymentInfo.getBankBatchSeqId());
        String encoding = RequestContextUtils.getCharset();
        // The XML is serialized without a declaration, using the request charset.
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

}
