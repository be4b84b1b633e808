/*
 * Builds the XML request strings for payment status queries. Each has a stream root with an action
 * code, the user name from the bank parameter "username", and clientID and type entries, where
 * clientID is taken from each payment's bank detail sequence ID. The result is serialized with the
 * request charset.
 */
package kd.ebg.aqap.banks.citic.dc.services;

import java.util.List;

import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class QueryPayPackerProxy {

    public static String packBatchQueryPay(List<PaymentInfo> paymentInfos, String type) {
        Element root = JDomUtils.createRoot("stream");
        JDomUtils.addChild(root, "action", "DLCIDBST");
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        Element list = JDomUtils.addChild(root, "list");
        list.setAttribute("name", "userDataList");
        // Adds one row per payment, and every row carries the same type value.
        for (int i = 0; i < paymentInfos.size(); i++) {
            Element row = JDomUtils.addChild(list, "row");
            JDomUtils.addChild(row, "clientID", paymentInfos.get(i).getBankDetailSeqID());
            JDomUtils.addChild(row, "type", type);
        }
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }

    public static String packQueryPay(List<PaymentInfo> paymentInfos, String type) {
        Element root = JDomUtils.createRoot("stream");
        JDomUtils.addChild(root, "action", "DLCIDSTT");
        JDomUtils.addChild(root, "userName", RequestContextUtils.getBankParameterValue("username"));
        // Only the first payment is queried, so an empty list throws IndexOutOfBoundsException.
        JDomUtils.addChild(root, "clientID", paymentInfos.get(0).getBankDetailSeqID());
        JDomUtils.addChild(root, "type", type);
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(root, encoding);
    }
}
