/*
 * Builds the history detail request for one account and date range, and hands the reply to
 * DetailParser. Secondary accounts send code 585047 with the upper account and the member account.
 * Other accounts send 310301 with the account number and set the interface_name running parameter
 * that DetailParser reads for its field configuration. Both branches add the start and end dates.
 */
package kd.ebg.aqap.banks.bocom.dc.service.detail;

import java.time.format.DateTimeFormatter;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.BOCOM_DC_Packer;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HisDetailImpl extends AbstractDetailImpl implements IHisDetail {

    public String pack(BankDetailRequest request) {
        BankAcnt acnt = request.getAcnt();
        String accNo = acnt.getAccNo();

        // BASIC_ISO_DATE renders yyyyMMdd, the form the request dates are sent in.
        String startDate = request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        String endDate = request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE);
        Element root;
        Element body;
        if (BankBusinessConfig.isSecondaryAccount(accNo)) {
            root = BOCOM_DC_Packer.packRoot("585047");
            body = JDomUtils.addChild(root, "body");

            JDomUtils.addChild(body, "man-acno", BankBusinessConfig.getUpAccount(accNo));
            JDomUtils.addChild(body, "mbr-acno", accNo);
        } else {
            root = BOCOM_DC_Packer.packRoot("310301");
            body = JDomUtils.addChild(root, "body");

            JDomUtils.addChild(body, "acno", accNo);
            // Set only on this branch. DetailParser reads it for every record to look up the
            // structured-field configuration.
            RequestContextUtils.setRunningParam("interface_name", "310301");
        }

        JDomUtils.addChild(body, "start_date", startDate);
        JDomUtils.addChild(body, "end_date", endDate);
        String encoding = RequestContextUtils.getCharset();

        return JDomUtils.root2StringWithoutXMLDeclaration(root, encoding);
    }

    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {

        List<DetailInfo> detailInfos = DetailParser.parseHisDetail(request, responseStr);

        return new EBBankDetailResponse(detailInfos);
    }


    public String getDeveloper() {
        return "zhang san";
    }


    /**
     * Reports 310301 even when pack built the 585047 request for a secondary account.
     */
    public String getBizCode() {
        return "310301";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("历史明细查询", "HisDetailImpl_0", "ebg-aqap-banks-bocom-dc", new Object[0]);
    }

}
