/*
 * Builds the common request skeleton and the endpoint for the bank's transactions. buildHead
 * returns a Message root holding a Head and an empty Body/List/Map for callers to fill.
 * configFactory sets the URL path for a given transaction code.
 */
package kd.ebg.aqap.banks.gsb.dc.services.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class Packer {
    public static Element buildHead(String trsCode,String seqNo) {
        Element root = new Element("Message");
        Element head = JDomUtils.addChild(root, "Head");
        JDomUtils.addChild(head, "TrsCode", trsCode);
        // The timestamp is the current local time as yyyy-MM-dd HH:mm:ss, and callers may slice
        // it, as SamBkPaymentImpl does to get the date.
        JDomUtils.addChild(head, "ERPTrsTimestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        // ERPJnlNo is omitted when seqNo is null or empty.
        if(!StringUtils.isEmpty(seqNo)){
            JDomUtils.addChild(head, "ERPJnlNo", seqNo);
        }

        Element Body = JDomUtils.addChild(root, "Body");
        Element List = JDomUtils.addChild(Body, "List");
        JDomUtils.addChild(List, "Map");
        return root;
    }

    /**
     * 交易请求URL配置
     */
    public static void configFactory(ConnectionFactory factory,String transCoe) {
        // For code B2EBankInnerTransfer this yields
        // /reweb/B2EBankInnerTransfer.do?userPassword=<value>&SIGDATA=1, where the value is taken
        // from the current request's bank parameters.
        String uri = "/reweb/"+transCoe+".do?userPassword=";
        uri += RequestContextUtils.getParameter().getBankParameter("userPassword")+"&SIGDATA=1";
        factory.setUri(uri);
    }
}
