/*
 * Drives paging of the detail query by record position. The first page starts at "1", and each
 * following page adds PageConstant.Size to the position. isLastPage reads TTTS (the total count)
 * and FHTS (the count returned on this page) from a response to decide whether to stop. A caller
 * packs a request with the tag, sends it, asks isLastPage, and only then calls getNextPageTag.
 */
package kd.ebg.aqap.banks.hfb.dc.services.detail;

import kd.ebg.aqap.banks.hfb.dc.util.PageConstant;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailPage {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DetailPage.class);

    /**
     * 首页的起始记录位置为1
     *
     * @return
     */
    public static String getFirstPageTag() {
        return "1";
    }

    /**
     * The response is not read here. With a page size of 50, tag "1" becomes "51", and "51"
     * becomes "101".
     */
    public static String getNextPageTag(String rspStr, String pageTag) throws EBServiceException {
        int nextPage = Integer.parseInt(pageTag) + PageConstant.Size.intValue();
        return Integer.toString(nextPage);
    }


    public static boolean isLastPage(String rspStr, String pageTag) throws EBServiceException {
        logger.info("isLastPage_pageTag:" + pageTag);
        //判断是否是最后一页
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element opRep = root.getChild("opRep");
        Element opResult = opRep.getChild("opResult");

        int recAmount = Integer.parseInt(opResult.getChildTextTrim("TTTS"));//总笔数
        // This is the zero-based page index; with size 50, tag 1 gives 0 and tag 51 gives 1.
        int pageNo = (Integer.parseInt(pageTag) - 1) / PageConstant.Size.intValue();
        //本次返回的记录数
        String fhts = opResult.getChildTextTrim("FHTS");
        Integer pagecount = 0;
        // A missing or empty FHTS leaves the count at 0, which the short-page test below treats as
        // the last page.
        if (!StringUtils.isEmpty(fhts)) {
            pagecount = Integer.parseInt(fhts);
        }
        // The query stops when the total is zero or the page came back shorter than a full page.
        if (recAmount == 0 || pagecount == null || pagecount < PageConstant.Size.intValue()) {
            return true;
        }
        // Trace with size 50 and total 100: at tag 51, 50 + 50 - 50 = 50 is below 100, so another
        // page is requested. At tag 101 an empty page then ends the loop through the short-page
        // test above.
        if (0 + pageNo * PageConstant.Size.intValue() + pagecount - PageConstant.Size.intValue() >= recAmount) {
            return true;
        } else {
            return false;
        }
    }

}
