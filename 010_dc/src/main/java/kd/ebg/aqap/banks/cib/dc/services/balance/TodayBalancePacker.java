/*
 * Builds the current-account balance query: a sign-on header from CIB_DC_Packer plus an
 * SCUSTSTMTTRNRQ transaction that carries the request sequence as TRNUID and the account number.
 * BalanceImpl.pack uses it for every account not configured as fixed.
 */
package kd.ebg.aqap.banks.cib.dc.services.balance;

import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

/**
 *查询活期余额
 */
public class TodayBalancePacker {

    public String packTodayBalance(BankBalanceRequest rqst) throws EBServiceException {

        Element cms = CIB_DC_Packer.buildHeadMessage();
        Element in = JDomUtils.addChild(cms, "SECURITIES_MSGSRQV1");
        Element st = JDomUtils.addChild(in, "SCUSTSTMTTRNRQ");
        String packageID = RequestContextUtils.getRequestContext().getBankRequestSeq();
        JDomUtils.addChild(st, "TRNUID", packageID);
        Element rd = JDomUtils.addChild(st, "SCUSTSTMTRQ");
        Element ad = JDomUtils.addChild(rd, "ACCTFROM");
        JDomUtils.addChild(ad, "ACCTID", rqst.getAcnt().getAccNo());

        // The charset comes from the request context, the same source CIB_DC_Parser uses to read
        // the reply.
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2String(cms, encoding);
    }
}
