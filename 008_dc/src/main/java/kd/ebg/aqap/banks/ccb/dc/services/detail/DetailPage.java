/*
 * Supplies the page tags that drive detail queries; each has the form page_poststr and the first
 * is "1_". Both methods first run the reply through DetailParser.preTreatXML and treat a no-detail
 * response code as the end: getNextPageTag returns null and isLastPage returns true.
 */
package kd.ebg.aqap.banks.ccb.dc.services.detail;

import kd.ebg.aqap.banks.ccb.dc.services.CCB_DC_Parser;
import kd.ebg.aqap.common.framework.utils.ParserUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

public class DetailPage {
	public String getFirstPageTag() throws EBServiceException {
		return "1_";
	}

	public String getNextPageTag(String rspStr, String pageTag) throws EBServiceException {
		rspStr = DetailParser.preTreatXML(rspStr);
		Element root = CCB_DC_Parser.parseString2Root(rspStr);
		BankResponse response = CCB_DC_Parser.parseResponse(root);
		if (DetailParser.isNoDetilRspCode(response.getResponseCode())) {
			return null;
		}

		int index = pageTag.indexOf("_");
		String currentPageTag = pageTag.substring(0, index);
		int nextPage = Integer.parseInt(currentPageTag) + 1;
		String poststr = "";
		// POSTSTR is read only from the first page's reply and then carried on unchanged. For
		// example, "1_" whose reply has POSTSTR ABC gives "2_ABC", and "2_ABC" then gives "3_ABC".
		if (pageTag.equalsIgnoreCase(getFirstPageTag())) {
			Element txInfo = root.getChild("TX_INFO");
			poststr = txInfo.getChildTextTrim("POSTSTR");
			// An empty POSTSTR yields tags such as "2_".
			if (StringUtils.isEmpty(poststr)) {
				poststr = "";
			}
		} else {
			poststr = pageTag.substring(index + 1);
		}
		return nextPage + "_" + poststr.trim();
	}

	public boolean isLastPage(String rspStr, String pageTag) throws EBServiceException {
		rspStr = DetailParser.preTreatXML(rspStr);
		Element root = CCB_DC_Parser.parseString2Root(rspStr);
		BankResponse response = CCB_DC_Parser.parseResponse(root);
		if (DetailParser.isNoDetilRspCode(response.getResponseCode())) {
			return true;
		}

		int index = pageTag.indexOf("_");
		String currentPageTag = pageTag.substring(0, index);

		Element txInfo = root.getChild("TX_INFO");
		int totalPage = Integer.parseInt(ParserUtils.checkUnNullableElement(txInfo, "TOTAL_PAGE"));
		// With TOTAL_PAGE 3, page tag "4_..." returns true, while "3_..." returns false.
		return Integer.parseInt(currentPageTag) > totalPage;
	}
}
