/*
 * Builds the B2EVirtualAcctQry balance request, sending the stored account number split into main
 * account and virtual sub-account parts.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance.virtual;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class VirtualTodayBalancePacker implements Constants {

    public static String packTodayBalance(BankBalanceRequest rqst) throws EBServiceException {
        Element root = Packer.createMessageWithHead("B2EVirtualAcctQry");

        Element xdataBody = JDomUtils.addChild(root, "xDataBody");
        // trnId reuses the context's bank request sequence; insId is generated anew on each call.
        JDomUtils.addChild(xdataBody, "trnId", RequestContextUtils.getRequestContext().getBankRequestSeq());
        JDomUtils.addChild(xdataBody, "insId", Sequence.gen16Sequence());

        String accNoString = rqst.getAcnt().getAccNo();//主账户+虚拟子账户
        // Drops the last 7 characters for AcNo and keeps the last 6 for VirtualAcNo, so the
        // character between them is sent in neither: "6222000011-123456" gives "6222000011" and
        // "123456". A number shorter than 7 characters throws StringIndexOutOfBoundsException.
        String entityNo = accNoString.substring(0, accNoString.length() - 7);
        String virtualNo = accNoString.substring(accNoString.length() - 6);
        JDomUtils.addChild(xdataBody, "AcNo", entityNo);
        JDomUtils.addChild(xdataBody, "VirtualAcNo", virtualNo);
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
