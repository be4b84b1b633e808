/*
 * Builds the unsigned login request XML, which LoginImpl.pack then signs. A BCCBEBankData root
 * holds a CebankUserLogonOp head with a fresh sequence number. Under it, a ReqParam carries the
 * userID and userPWD bank parameters, and the result is serialised in the request charset.
 */
package kd.ebg.aqap.banks.bjb.dc.service.login;

import kd.ebg.aqap.banks.bjb.dc.service.PackerUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class LoginPacker {
    public static String packLogin() {
        Element root = new Element("BCCBEBankData");
        Element head = PackerUtil.createRequestHead("CebankUserLogonOp", Sequence.genSequence());
        Element parm = new Element("ReqParam");
        JDomUtils.addChild(parm, "userID", RequestContextUtils.getBankParameterValue("userID"));
        JDomUtils.addChild(parm, "userPWD", RequestContextUtils.getBankParameterValue("userPWD"));
        JDomUtils.addChild(head, parm);
        JDomUtils.addChild(root, head);
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
