/*
 * Builds the XML request for one page of a transaction-detail query. It starts from the common
 * head that HFB_Packer.buildHead creates with a new Sequence.gen14Sequence value, adds a reqParam
 * block under its opReq element and serializes the tree in the request charset without an XML
 * declaration. The pageTag is the starting record position supplied by DetailPage, so the caller
 * packs one request per page.
 */
package kd.ebg.aqap.banks.hfb.dc.services.detail;

import kd.ebg.aqap.banks.hfb.dc.util.HFB_Packer;
import kd.ebg.aqap.banks.hfb.dc.util.PageConstant;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailPacker {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DetailPacker.class);

    public static String packDetail(BankDetailRequest request, String pageTag) throws EBServiceException {
        Element root = HFB_Packer.buildHead(Sequence.gen14Sequence());
        // opReq must already exist in the head built above, because reqParam is attached under it.
        Element opReq = root.getChild("opReq");
        Element reqParam = JDomUtils.addChild(opReq, "reqParam");

        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();

        JDomUtils.addChild(reqParam, "ACNO", accNo);
        JDomUtils.addChild(reqParam, "BIZH", request.getBankCurrency());
        // Both query dates are sent in yyyyMMdd form.
        JDomUtils.addChild(reqParam, "QSRQ", DateUtil.formatDate(request.getStartDate(), "yyyyMMdd"));
        JDomUtils.addChild(reqParam, "ZZRQ", DateUtil.formatDate(request.getEndDate(), "yyyyMMdd"));
        // MIFS and MAFS are fixed values that are sent unchanged on every page.
        JDomUtils.addChild(reqParam, "MIFS", "0");
        JDomUtils.addChild(reqParam, "MAFS", "99999999999999.99");
        // turnPageBeginPos is the 1-based record position from DetailPage. RNUM is
        // PageConstant.Size, the same number DetailPage adds to move to the next position, so the
        // two must stay equal.
        JDomUtils.addChild(reqParam, "turnPageBeginPos", pageTag);
        JDomUtils.addChild(reqParam, "RNUM", PageConstant.Size.toString());
        String rqstStr = JDomUtils.root2StringWithoutXMLDeclaration(root, RequestContextUtils.getCharset());
        logger.info("明细查询请求报文，内容：" + rqstStr);
        return rqstStr;
    }

}
