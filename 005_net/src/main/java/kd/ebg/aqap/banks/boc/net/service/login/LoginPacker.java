/*
 * Builds the b2e0001 login request XML: a header from Packer, then trans/trn-b2e0001-rq/b2e0001-rq
 * holding the current date-time and the oprpwd bank parameter, serialized in the request charset.
 */
package kd.ebg.aqap.banks.boc.net.service.login;

import java.util.Date;

import kd.ebg.aqap.banks.boc.net.service.Packer;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class LoginPacker {
    public String packLogin() throws Exception {
        Element root = Packer.getHeader("9CCTTGGRR1", "b2e0001");

        Element trans = JDomUtils.addChild(root, "trans");
        Element trn = JDomUtils.addChild(trans, "trn-b2e0001-rq");
        Element rq = JDomUtils.addChild(trn, "b2e0001-rq");
        JDomUtils.addChild(rq, "custdt", DateUtil.formatDateTime(new Date()));
        // Read per request from the bank parameters, so it follows the current request context.
        JDomUtils.addChild(rq, "oprpwd", RequestContextUtils.getBankParameterValue("oprpwd"));
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
