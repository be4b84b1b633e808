/*
 * Builds a ZTSA63Q03 transaction-detail request for one account and date range as an XML string,
 * with a head from GHB_DC_Packer that carries a fresh sequence number.
 */
package kd.ebg.aqap.banks.ghb.dc.services.detail;

import java.time.LocalDate;

import kd.ebg.aqap.banks.ghb.dc.services.utils.GHB_DC_Packer;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailPacker {
    /**
     * Filters other than the account and dates are sent empty, and one request asks for rows 1 to
     * 99999. Dates are written as eight digits, year then month then day.
     */
    private String pack(BankDetailRequest rqst){
        BankAcnt bankAcnt =
                rqst.getAcnt();
        String transCode = "ZTSA63Q03";
        String encoding = RequestContextUtils.getCharset();
        LocalDate startDate = rqst.getStartDate();
        LocalDate endDate = rqst.getEndDate();

        Element root = GHB_DC_Packer.createHead(GHB_DC_Packer.getSeqNo(), transCode);
        JDomUtils.addChild(root, "ACCTNO", bankAcnt.getAccNo());//账号
        JDomUtils.addChild(root, "TOACCTNO", "");//对手帐号
        JDomUtils.addChild(root, "TOACCTNAME", "");//对手户名
        JDomUtils.addChild(root, "RCVPAYFLAG", "");//收支标识
        JDomUtils.addChild(root, "MINTRNAMT","");//最小交易金额
        JDomUtils.addChild(root, "MAXTRNAMT", "");//最大交易金额
        JDomUtils.addChild(root, "BGNDT", LocalDateUtil.formatDate(startDate, "yyyyMMdd"));//开始日期
        JDomUtils.addChild(root, "ENDDT", LocalDateUtil.formatDate(endDate, "yyyyMMdd"));//结束日期
        JDomUtils.addChild(root, "BGNROWNO", "1");//起始行号
        JDomUtils.addChild(root, "RQROWNUM", "99999");//查询条数

        JDomUtils.addChild(root, "ORDERTYPE", "");//数据排序

        // The XML is serialised in the charset of the current request context.
        return JDomUtils.root2String(root, encoding);
    }
}
