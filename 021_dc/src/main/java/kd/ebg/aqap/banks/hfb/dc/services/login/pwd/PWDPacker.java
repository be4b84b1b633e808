/*
 * Builds the password-change request. The root element HFBankData holds a sign element and an
 * opReq element. The sign element carries a signature over a "#$key=value" string, and opReq
 * repeats the same serial number, time, customer number and encrypted passwords. When the CORP_PWD
 * parameter is empty, a generated 14-character sequence becomes the new password. It is cached for
 * one hour under a per-customer, per-login key so that PWDParser can persist it after a successful
 * reply.
 */
package kd.ebg.aqap.banks.hfb.dc.services.login.pwd;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.hfb.dc.services.encpass.JEncPassword;
import kd.ebg.aqap.banks.hfb.dc.util.SignByNc;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class PWDPacker {

	
	public String packLogin() throws EBServiceException {
		Element root = new Element("HFBankData");

		// One serial number and one request time are used in both the signature and opReq.
		// Generating either one twice would make the signed values differ from the sent ones.
		String serialNo = Sequence.gen14Sequence();

		String reqTime = DateUtil.formatDateTime(new Date());

		// The old password is encrypted before it goes into the signature, so the signed OLDP
		// equals the transmitted OLDP.
		String oldpwd = RequestContextUtils.getBankParameterValue("ORAG_PWD");
		
        oldpwd=JEncPassword.encIBankingPasswd(oldpwd);

		String newpwd =RequestContextUtils.getBankParameterValue("CORP_PWD");
		// Only a generated password is cached. When CORP_PWD is set, nothing is cached, and
		// PWDParser then saves nothing.
		if(StringUtils.isEmpty(newpwd)){
			newpwd=Sequence.gen14Sequence();
			String customID=EBContext.getContext().getCustomID();
			String bankLoginID=EBContext.getContext().getBankLoginID();
			// This key format must stay identical to the one PWDParser builds, or the new password
			// is never found and never saved.
			String key="eb_" + customID + "_" + bankLoginID + "_pwd";
			// An earlier attempt's password is dropped first, so the cache holds the one this
			// request sends.
			CosmicCache.delete(key);
			// The entry expires after 3600 seconds. A reply processed later than that finds no
			// cached password.
			CosmicCache.putIfAbsentWithExpire(key,newpwd,3600,TimeUnit.SECONDS);
		}
        newpwd=JEncPassword.encIBankingPasswd(newpwd);
        String custno=RequestContextUtils.getBankParameterValue("CORP_NO");

        // The fields appear in the order serialNo, cstNo, reqTime, erpPid, OLDP, NEWP. erpPid is
        // left empty, matching the empty erpPid element added to opReq below.
        String signature = "#$serialNo=" + serialNo + "#$cstNo=" + custno + "#$reqTime=" + reqTime +
                "#$erpPid=#$OLDP=" + oldpwd + "#$NEWP=" + newpwd;

		SignByNc SignStr = new SignByNc();
        Element sign = JDomUtils.addChild(root, "sign");
        try {
            // A signing error is rethrown as a service exception that carries the signer's
            // message.
            JDomUtils.addChild(sign, "signedData", SignStr.sign(signature));
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("签名失败：%s", "PWDPacker_1", "ebg-aqap-banks-hfb-dc", new Object[0]), e.getMessage()),e);
        }


        Element opReq = JDomUtils.addChild(root, "opReq");
		JDomUtils.addChild(opReq, "serialNo", serialNo);
		JDomUtils.addChild(opReq, "reqTime", reqTime);
		JDomUtils.addChild(opReq, "erpPid", "");
		JDomUtils.addChild(opReq, "cstNo", custno);
		Element reqParam = JDomUtils.addChild(opReq, "reqParam");
		JDomUtils.addChild(reqParam, "OLDP", oldpwd);
		JDomUtils.addChild(reqParam, "NEWP", newpwd);

		return JDomUtils.root2String(root, RequestContextUtils.getCharset());
	}
}
