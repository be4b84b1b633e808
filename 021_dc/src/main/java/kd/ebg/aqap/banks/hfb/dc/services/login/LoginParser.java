/*
 * Reads the login response decoded as GBK and checks its head through HFB_Parser, throwing unless
 * the code is "0". It then returns the trimmed sessionID under opRep/opResult, which LoginImpl
 * caches as the token.
 */
package kd.ebg.aqap.banks.hfb.dc.services.login;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.util.HFB_Parser;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class LoginParser {


    public String parseLogin(String rspStr) throws Exception {
        // The charset is fixed to GBK, matching the content type that LoginImpl sends.
        String encoding = "GBK";
        Element root = JDomUtils.string2Root(rspStr, encoding);
        BankResponse response = HFB_Parser.parserHead(root);
        if (!"0".equalsIgnoreCase(response.getResponseCode())) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("恒丰银行登录失败", "LoginParser_0", "ebg-aqap-banks-hfb-dc"));
        }

        Element opRep = root.getChild("opRep");
        Element opResult = opRep.getChild("opResult");
        // If the sessionID element is absent, JDOM returns null here.
        return opResult.getChildTextTrim("sessionID");
    }
}
