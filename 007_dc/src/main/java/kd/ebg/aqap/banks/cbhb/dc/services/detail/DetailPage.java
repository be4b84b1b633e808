/*
 * Tracks paging for the detail query. The page tag is a running record offset, and the count of
 * details collected so far, held in curentNum, is compared with the bank's RecordTotal to decide
 * when to stop.
 */
package kd.ebg.aqap.banks.cbhb.dc.services.detail;

import java.util.List;

import kd.ebg.aqap.banks.cbhb.dc.services.Parser;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailPage {

    /**
     * After each page, callers set this to the total number of details gathered so far. isLastPage
     * depends on it being up to date.
     */
    private int curentNum = 0;//已获取的明细累计条数

    public int getCurentNum() {
        return curentNum;
    }

    public void setCurentNum(int curentNum) {
        this.curentNum = curentNum;
    }

    /**
     * Adds the head's RecordCount to the current offset. For example, tag "0" with RecordCount 20
     * gives "20". A missing or empty count adds 0, and a non-numeric tag or count throws
     * NumberFormatException.
     */
    public String getNextPageTag(String rspStr, String pageTag) throws EBServiceException {
        int page = Integer.parseInt(pageTag);
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Element head = root.getChild("head");
        String recordCount = head.getChildText("RecordCount");
        int num = 0;
        if (!StringUtils.isEmpty(recordCount)) {
            num = Integer.parseInt(recordCount);
        }
        int nextPage = page + num;
        return nextPage + "";
    }

    public String getFirstPageTag() throws EBServiceException {
        return "0";
    }

    /**
     * Returns true when the reply has no TransList or no Record elements, or when RecordTotal is
     * empty. Otherwise it continues only while the collected count is below RecordTotal: with
     * RecordTotal 45 and 40 collected, another page is requested. The pageTag argument is not
     * read, and the result of parseHeader is not used here.
     */
    public boolean isLastPage(String rspStr, String pageTag) throws EBServiceException {
        Element root = JDomUtils.string2Root(rspStr, RequestContextUtils.getCharset());
        Parser.parseHeader(root);
        Element body = root.getChild("body");
        Element transList = body.getChild("TransList");
        if (null == transList) {
            return true;
        }
        List<Element> records = transList.getChildren("Record");
        if (null == records || records.size() < 1) {
            return true;
        }

        Element head = root.getChild("head");
        String total = head.getChildText("RecordTotal");
        if (!StringUtils.isEmpty(total)) {
            int totalNum = Integer.parseInt(total);
            if (this.getCurentNum() < totalNum) {
                return false;
            }
        }
        return true;
    }


}
