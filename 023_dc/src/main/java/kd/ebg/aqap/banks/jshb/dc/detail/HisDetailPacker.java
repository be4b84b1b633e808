/*
 * Builds the XML request for a transaction-detail query over a date range and returns it wrapped
 * by TCommon.createCommonMsg. The head comes from Packer.buildHead with a new sequence and code
 * 200110. The body carries the account, bank currency and start and end dates. HisDetailParser
 * reads the matching reply.
 */
package kd.ebg.aqap.banks.jshb.dc.detail;

import kd.ebg.aqap.banks.jshb.dc.utils.Packer;
import kd.ebg.aqap.banks.jshb.dc.utils.TCommon;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HisDetailPacker {

    public String pack(BankDetailRequest rqst) {

        Element root = Packer.buildHead(Sequence.gen18Sequence(), "200110");

        Element body = JDomUtils.addChild(root, "body");
        JDomUtils.addChild(body, "acno", rqst.getAcnt().getAccNo());
        JDomUtils.addChild(body, "cur_code", rqst.getBankCurrency());
        // Both ends of the range come straight from the request and are sent as eight digits in
        // yyyyMMdd form.
        JDomUtils.addChild(body, "start_date", LocalDateUtil.formatDate(rqst.getStartDate(),"yyyyMMdd"));
        JDomUtils.addChild(body, "end_date", LocalDateUtil.formatDate(rqst.getEndDate(),"yyyyMMdd"));

        String encoding = RequestContextUtils.getCharset();
        String xmlStr = JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
        return TCommon.createCommonMsg(xmlStr);
    }
}
