/*
 * Builds the XML login request: an HFBankData root with a sign block followed by opReq. It reads
 * the ORAG_PWD and CORP_NO bank parameters and encodes the password with JEncPassword. It then
 * signs a "#$name=value" string of serial number, request time, empty erpPid, customer number and
 * encoded password with SignByNc. The same values are placed in opReq, so the signed string and
 * the body must agree.
 */
package kd.ebg.aqap.banks.hfb.dc.services.login;

import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.services.encpass.JEncPassword;
import kd.ebg.aqap.banks.hfb.dc.util.SignByNc;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class LoginPacker {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(LoginPacker.class);

    public String packLogin() throws EBServiceException {
        Element root = new Element("HFBankData");
        // The serial number and request time are generated once and reused in both the signature
        // and opReq, so the two always match.
        String serialNo = Sequence.gen14Sequence();
        String reqTime = DateUtil.formatDateTime(new Date());


        String pwd = RequestContextUtils.getBankParameterValue("ORAG_PWD");
        pwd = JEncPassword.encIBankingPasswd(pwd);
        String custno = RequestContextUtils.getBankParameterValue("CORP_NO");
        // The field order and the empty erpPid give, for example,
        // "#$serialNo=S#$reqTime=T#$erpPid=#$cstNo=N#$userPWD=P", which matches the empty erpPid
        // sent in opReq.
        String signature = "#$serialNo=" + serialNo + "#$reqTime=" + reqTime + "#$erpPid=" + "#$cstNo=" + custno + "#$userPWD=" + pwd;

        SignByNc signStr = new SignByNc();
        Element sign = JDomUtils.addChild(root, "sign");
        try {

            JDomUtils.addChild(sign, "signedData", signStr.sign(signature));
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager
                    .loadKDString("签名失败：%s", "LoginPacker_1", "ebg-aqap-banks-hfb-dc"), e.getMessage()), e);
        }
        Element opReq = JDomUtils.addChild(root, "opReq");
        JDomUtils.addChild(opReq, "serialNo", serialNo);
        JDomUtils.addChild(opReq, "reqTime", reqTime);
        JDomUtils.addChild(opReq, "erpPid", "");

        Element reqParam = JDomUtils.addChild(opReq, "reqParam");
        JDomUtils.addChild(reqParam, "cstNo", custno);
        JDomUtils.addChild(reqParam, "userPWD", pwd);
        // Unlike the detail request, this one is serialized with root2String.
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
