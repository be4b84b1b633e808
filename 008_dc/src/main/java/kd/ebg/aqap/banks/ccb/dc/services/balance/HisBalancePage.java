/*
 * Drives paging for the historical balance query with integer page tags that start at 1 and rise
 * by one per request. The last page is reached when the reply's TOTAL_PAGE text equals its PAGE
 * text.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class HisBalancePage {
	public int getFirstPageTag() throws EBServiceException {
		return 1;
	}

	public int getNextPageTag(int pageTag) throws EBServiceException {
		return pageTag + 1;
	}

	public boolean isLastPage(String rspStr, int pageTag) throws EBServiceException {
		String encoding = EBContext.getContext().getCharsetName();
		Element tx = JDomUtils.string2Root(rspStr, encoding);
		Element tx_info = JDomUtils.getChildElement(tx, "TX_INFO");
		String total_page = JDomUtils.getChildText(tx_info, "TOTAL_PAGE");
		String page = JDomUtils.getChildText(tx_info, "PAGE");
		// This compares text, so a PAGE of "3" and a TOTAL_PAGE of "03" would not match.
		return total_page.equalsIgnoreCase(page);
	}
}
