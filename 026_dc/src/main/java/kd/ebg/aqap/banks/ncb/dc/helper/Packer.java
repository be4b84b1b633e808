/*
 * Builds the XML request envelope: buildHead makes a request element with a head and an empty
 * body, and callers look up that body and fill it with buildBody.
 */
package kd.ebg.aqap.banks.ncb.dc.helper;

import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Packer {

    public static Element buildHead(String trCode, String reqNo) {
        Element request = new Element("request");
        Element head = JDomUtils.addChild(request, "head");
        JDomUtils.addChild(head, "packet_id", reqNo);//报文编号
        JDomUtils.addChild(head, "tran_code", trCode);//交易代码

        // The customer number is not passed in; it is read from the bank parameter customerNum of
        // the current request context.
        JDomUtils.addChild(head, "customer_num", RequestContextUtils.getBankParameterValue("customerNum"));//客户号

        JDomUtils.addChild(request, "body");
        return request;

    }

    /**
     * Adds one parameter element, with name and value children, for each map entry in the map's
     * iteration order. PayPacker passes a LinkedHashMap so that this order matches insertion
     * order. An empty map adds nothing.
     */
    public static void buildBody(Element body, Map<String, String> parameterMap) {
        for (Map.Entry<String, String> parameterMap1 : parameterMap.entrySet()) {
            Element parameter = JDomUtils.addChild(body, "parameter");
            JDomUtils.addChild(parameter, "name", parameterMap1.getKey());
            JDomUtils.addChild(parameter, "value", parameterMap1.getValue());
        }
    }


}
