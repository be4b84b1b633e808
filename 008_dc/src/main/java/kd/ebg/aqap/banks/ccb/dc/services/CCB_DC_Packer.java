/*
 * Builds outgoing request XML: a TX header filled with the login credentials from the request
 * context, then the interface body appended under it and serialized in the context charset. It
 * also prefixes the payment purpose with the detail sequence ID when the business config asks for
 * it.
 */
package kd.ebg.aqap.banks.ccb.dc.services;

import kd.ebg.aqap.banks.ccb.dc.BankBusinessConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class CCB_DC_Packer {

    /**
     * Children are appended in call order, so the header reads REQUEST_SN, CUST_ID, USER_ID,
     * PASSWORD, TX_CODE, LANGUAGE, with LANGUAGE fixed to "CN".
     */
    public static Element createTransactionHeader(String tx_code, String request_sn) throws EBServiceException {
        // 报文头
        Element element = new Element("TX");

        // 请求流水号
        JDomUtils.addChild(element, "REQUEST_SN", request_sn);
        // 分别是客户号,操作员号,密码
        String custid = RequestContextUtils.getBankParameterValue("CUST_ID");
        String userid = RequestContextUtils.getBankParameterValue("USER_ID");
        String password = RequestContextUtils.getBankParameterValue("PASSWORD");

        JDomUtils.addChild(element, "CUST_ID", custid);
        JDomUtils.addChild(element, "USER_ID", userid);
        JDomUtils.addChild(element, "PASSWORD", password);
        JDomUtils.addChild(element, "TX_CODE", tx_code);
        JDomUtils.addChild(element, "LANGUAGE", "CN");
        return element;
    }

    /**
     * Changes header itself by adding txInfo as its last child, so each header should be packed
     * only once.
     */
    public static String packAll2XML(Element header, Element txInfo) throws EBServiceException {
        // 组成一个报文
        JDomUtils.addChild(header, txInfo);

        String encoding = EBContext.getContext().getCharsetName();
        String xml = JDomUtils.root2String(header, encoding);

        return xml;
    }

    /**
     * With the switch on, detail sequence ID "D1" and explanation "rent" give "D1_KD_rent". With
     * it off, the explanation is returned unchanged.
     */
    public static String getExplain(PaymentInfo info) throws EBServiceException {
        // 按配置在用途前拼上明细流水号
        if (BankBusinessConfig.isAddKDFlagToPay()) {
            return info.getBankDetailSeqId() + CCB_DC_Constants.SRC_NUMBER_SPLIT + info.getExplanation();
        } else {
            return info.getExplanation();
        }
    }
}
