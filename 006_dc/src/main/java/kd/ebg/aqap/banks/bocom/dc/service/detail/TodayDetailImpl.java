/*
 * Builds the today detail request for one account and parses the reply with DetailParser.
 * Secondary accounts use the 585047 request with the upper and member accounts and today's date as
 * both start and end, so the range covers one day. Other accounts use 310201, which carries only
 * the account number. That branch sets the interface_name running parameter that DetailParser
 * reads for its field configuration.
 */
package kd.ebg.aqap.banks.bocom.dc.service.detail;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.datetime.DateTimeUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class TodayDetailImpl extends AbstractDetailImpl implements IDetail {

    public String pack(BankDetailRequest request) {
        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();
        Element root;

        if (BankBusinessConfig.isSecondaryAccount(accNo)) {
            root = BOCOM_DC_Packer.packRoot("585047");
            Element body = JDomUtils.addChild(root, "body");
            JDomUtils.addChild(body, "man-acno", BankBusinessConfig.getUpAccount(accNo));
            JDomUtils.addChild(body, "mbr-acno", accNo);
            // Today's date comes from the server clock through new Date(), formatted yyyyMMdd.
            JDomUtils.addChild(body, "start_date", DateTimeUtils.format(new Date(), "yyyyMMdd"));
            JDomUtils.addChild(body, "end_date", DateTimeUtils.format(new Date(), "yyyyMMdd"));
        } else {
            // No date elements are added on this branch, so the request holds only the account.
            root = BOCOM_DC_Packer.packRoot("310201");
            Element body = JDomUtils.addChild(root, "body");

            JDomUtils.addChild(body, "acno", accNo);

            // DetailParser looks up its field configuration by this value for each record.
            RequestContextUtils.setRunningParam("interface_name", "310201");
        }
        String encoding = RequestContextUtils.getCharset();
        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        // 解析明细列表
        List<DetailInfo> detailInfos = DetailParser.parseTodayDetail(request, responseStr);
        return new EBBankDetailResponse(detailInfos);
    }


    public String getDeveloper() {
        return "zhang san";
    }

    public String getBizCode() {
        // Reports 310201 whichever request pack built.
        return "310201";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("今日明细", "TodayDetailImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

}
