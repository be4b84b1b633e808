/*
 * Holds the page-tag rules for the paged detail query. Tags are page numbers written as decimal
 * strings, starting at "1", and each next tag is the previous one plus one. The last page is
 * judged from the ZBISHU value in a response.
 */
package kd.ebg.aqap.banks.gzrcb.dc.service.detail;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailPage {

    public static final int PageSize = 10;// 分页页面大小，单位:条

    public String getFirstPageTag() throws EBServiceException {
        return "1";
    }

    public String getNextPageTag(String rspStr, String pageTag) throws EBServiceException {
        return String.valueOf(Integer.parseInt(pageTag) + 1);
    }


    public boolean isLastPage(String rspStr, String pageTag) throws EBServiceException {
        String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);
        Element main_data = root.getChild("main_data");
        Element list_01 = main_data.getChild("list_01");
        int shmu = 0;
        try {
            shmu = Integer.parseInt(list_01.getChildTextTrim("ZBISHU"));
        } catch (Exception e) {
            // A missing or non-numeric ZBISHU counts as the last page, which stops paging.
            return true;
        }
        int lastPageNo = Integer.parseInt(pageTag) - 1;
        // Example: tag "3" gives 2*10=20, which is true for ZBISHU 18 and false for ZBISHU 25.
        return lastPageNo * PageSize >= shmu;
    }
}
