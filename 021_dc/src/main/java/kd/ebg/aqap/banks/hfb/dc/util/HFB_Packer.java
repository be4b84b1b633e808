/*
 * Creates the HFBankData root and fills the opReq header with the request serial number, the
 * customer number from the CORP_NO bank parameter, the current time and an empty erpPid. Callers
 * add their own children to this tree.
 */
package kd.ebg.aqap.banks.hfb.dc.util;

import java.util.Date;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HFB_Packer {
    /**
     * 需要加上报文头信息
     */
    public static Element buildHead(String req_no) throws EBServiceException {
        Element root = JDomUtils.createRoot("HFBankData");
        Element head = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(head, "serialNo", req_no);
        JDomUtils.addChild(head, "cstNo", RequestContextUtils.getParameter().getBankParameter("CORP_NO"));
        // The time is read here on its own, so it is a separate reading from any time a caller
        // takes for its signature.
        JDomUtils.addChild(head, "reqTime", DateUtil.formatDateTime(new Date()));
        JDomUtils.addChild(head, "erpPid", "");
        return root;
    }
}
