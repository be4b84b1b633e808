/*
 * Supplies page tags and the end test for the detail loop. Tags are decimal page numbers counted
 * from 1, and the end test compares the bank's reported total with the rows already requested.
 */
package kd.ebg.aqap.banks.cmbc.dc.services.detail;

import kd.ebg.aqap.banks.cmbc.dc.services.Constants;
import kd.ebg.aqap.banks.cmbc.dc.services.Parser;
import kd.ebg.egf.common.constant.PropertiesConstants;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class NewDetailPage implements Constants
{
	/**
	 * Ignores the response and just adds one to the tag, so "2" becomes "3".
	 */
	public static String getNextPageTag(String rspStr, String pageTag) throws EBServiceException {
		int page = Integer.parseInt(pageTag);
    	int nextPage = page+1;
    	return ""+nextPage;
    }

    public static String getFirstPageTag() throws EBServiceException {
        return "1";//民生的页码从1开始
    }

    public static boolean isLastPage(String rspStr, String pageTag) throws EBServiceException {
    	String encoding = RequestContextUtils.getCharset();
        Element root = JDomUtils.string2Root(rspStr, encoding);

        // 无相关记录时视为最后一页
        BankResponse bankResponse = Parser.parseResponse(root);
        // The bank's message is matched against the configured no-record text; a match ends paging
        // even on the first page.
        if(bankResponse.getResponseMessage().contains(PropertiesConstants.getValue("NOT_RELATED_RECORD"))) {
        	return true;
        }

        Element xDataBodyElement =  root.getChild("xDataBody");
        String trnCode = root.getAttributeValue("trnCode");
        String totalNumStr = "";
        if("B2EVirtualTransDetailQryNew".equalsIgnoreCase(trnCode)) {
        	totalNumStr = JDomUtils.getChildText(xDataBodyElement,"recordNumber");
		}else {
			totalNumStr = JDomUtils.getChildText(xDataBodyElement,"totalNum");

		}

        if(null!=totalNumStr&&!"".equalsIgnoreCase(totalNumStr)) {
        	int totalNum = Integer.parseInt(totalNumStr);
            int page=Integer.parseInt(pageTag)-1;
            // pageTag is already the next page, so page is the one just read. With totalNum 1200,
            // pages 1 and 2 continue (1200 > 500, 1200 > 1000) and page 3 stops (1200 <= 1500).
            return totalNum<=NewDetailPacker.QUERYROWS*page;
        }
        // A missing or empty total also ends paging.
        return true;

    }
}
