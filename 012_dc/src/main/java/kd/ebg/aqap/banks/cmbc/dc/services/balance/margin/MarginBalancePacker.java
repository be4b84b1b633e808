/*
 * Builds the margin balance query message (transaction qryEnsuAcct): a Packer message head plus an
 * empty xDataBody, serialized in the current request's charset.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.balance.margin;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Packer;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class MarginBalancePacker implements Constants {

    /**
     * The historical and today variants send identical messages with no account fields, so the
     * parser must pick the requested account out of the returned list.
     */
    public static String packHisBalance(BankBalanceRequest rqst) throws EBServiceException {
        Element root = Packer.createMessageWithHead("qryEnsuAcct");
        JDomUtils.addChild(root, "xDataBody");
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }

    public static String packTodayBalance(BankBalanceRequest rqst) throws EBServiceException {
        Element root = Packer.createMessageWithHead("qryEnsuAcct");
        JDomUtils.addChild(root, "xDataBody");
        return JDomUtils.root2String(root, RequestContextUtils.getCharset());
    }
}
