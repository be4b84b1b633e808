/*
 * Supplies page numbers for the fixed-term balance loop and decides from a response whether paging
 * ends.
 */
package kd.ebg.aqap.banks.ccb.dc.services.balance;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class FixedBalancePage {


	public int getFirstPageTag() throws EBServiceException {
		return 1;
	}

	public int getNextPageTag(int pageTag) throws EBServiceException {
		return pageTag + 1;
	}

	public boolean isLastPage(String rspStr, int requestMaxRow) throws EBServiceException {
		String encoding = EBContext.getContext().getCharsetName();
		Element tx = JDomUtils.string2Root(rspStr, encoding);
		Element tx_info = JDomUtils.getChildElement(tx, "TX_INFO");
		String rspMaxRow = JDomUtils.getChildText(tx_info, "MAXROW");
		// A MAXROW of 25 against 20 ends paging, while 20 or less continues. A non-numeric MAXROW
		// makes parseInt throw.
		return (Integer.parseInt(rspMaxRow) > requestMaxRow);
	}
}
