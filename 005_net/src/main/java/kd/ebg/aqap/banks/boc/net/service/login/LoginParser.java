/*
 * Parses the login response: it checks B2E-level errors, then requires rspcod under
 * trans/trn-b2e0001-rs/status to equal B001 and returns the trimmed token text from head.
 */
package kd.ebg.aqap.banks.boc.net.service.login;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.service.Parser;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class LoginParser {
    public String parseLogin(String rspStr) throws Exception {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Parser.parserB2eError(root);

        Element trans = root.getChild("trans");
        Element trn = trans.getChild("trn-b2e0001-rs");
        Element status = trn.getChild("status");

        Element rspcod = status.getChild("rspcod");
        Element rspmsg = status.getChild("rspmsg");

        // Any other code, compared case-insensitively, throws a service exception carrying both
        // the code and the message text.
        if (!"B001".equalsIgnoreCase(rspcod.getTextTrim())) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("签到（登录）失败:[rspcod: %1$s, rspmsg%2$s]", "LoginParser_1", "ebg-aqap-banks-boc-net", new Object[0]), rspcod.getText(), rspmsg.getText()));
        }
        Element head = root.getChild("head");
        // Returns null if head has no token child, since getChildTextTrim yields null in that
        // case.
        return head.getChildTextTrim("token");
    }
}
