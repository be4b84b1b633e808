/*
 * Encodes paging state as "page_flag" strings, where a flag of Y means more pages may follow and N
 * marks the page requested with that tag as the last. The first tag is fixed, the next one is
 * derived from a bank reply, and the last-page check reads only the flag.
 */
package kd.ebg.aqap.banks.cib.dc.services.detail;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cib.dc.services.CIB_DC_Parser;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

import org.jdom.Element;

public class DetailPage {
    public static String getFirstPageTag() throws EBServiceException {
        return "1_Y";
    }

    public static String getNextPageTag(String rspStr, String pageTag) throws EBServiceException {
        // The next page number is the current one plus one, and it is computed before the reply is
        // read, e.g. "1_Y" gives 2.
        int currentPage  = Integer.parseInt(pageTag.substring(0, pageTag.indexOf("_"))) + 1;

        Element root = CIB_DC_Parser.parseString2Root(rspStr);

        Element securitiesMsgRsv = root.getChild("SECURITIES_MSGSRSV1");

        Element custStmtTrnRs = securitiesMsgRsv.getChild("SCUSTSTMTTRNRS");

        Element status = custStmtTrnRs.getChild("STATUS");
        String iRetCode = status.getChildTextTrim("CODE");
        String  msg = status.getChildTextTrim("MESSAGE");

        if (!"0".equalsIgnoreCase(iRetCode)) {

            // Status 6421 is treated as the end of the data, not as an error, and yields e.g.
            // "3_N"; any other non-zero code throws.
            if ("6421".equalsIgnoreCase(iRetCode)) {
                return currentPage + "_N";
            }

            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回状态码：%1$s（期望值：0），状态信息：%2$s", "DetailPage_2", "ebg-aqap-banks-cib-dc", new Object[0]), iRetCode, msg));

        }

        Element stmtrs = custStmtTrnRs.getChild("SCUSTSTMTRS");

        Element tranList = stmtrs.getChild("TRANLIST");
        // Only MORE equal to Y (ignoring case) continues; a missing attribute returns null and so
        // leads to "_N".
        String more = tranList.getAttributeValue("MORE");

        if ("Y".equalsIgnoreCase(more)) {
            return currentPage + "_Y";
        }

        return currentPage + "_N";
    }

    public static boolean isLastPage(String pageTag) throws EBServiceException {
        // Everything after the first underscore is the flag, so "2_N" is last and "2_Y" is not.
        int underlineIndex = pageTag.indexOf("_");
        return "N".equalsIgnoreCase(pageTag.substring(underlineIndex + 1));
    }
}
