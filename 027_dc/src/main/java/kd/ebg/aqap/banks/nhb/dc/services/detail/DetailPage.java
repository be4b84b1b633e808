/*
 * Decides from a detail reply whether more pages remain. A missing List, no entries, or fewer than
 * 100 entries marks the last page, and a full page of 100 means another request follows. The 100
 * here matches RecordNum in DetailImpl.pack.
 */
package kd.ebg.aqap.banks.nhb.dc.services.detail;

import java.util.List;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;

public class DetailPage {
    public boolean isLastPage(String  rspStr) {

        int pageSize = Integer.parseInt("100");
        Element root = JDomUtils.string2Root(rspStr, EBContext.getContext().getCharsetName());

        Element body = root.getChild("Body");
        Element list = body.getChild("List");
        if(null == list){
            return true;
        }

        List maps = list.getChildren();
        if (null == maps || maps.isEmpty()) {
            return true;
        }

        if (maps.size() < pageSize) {
            return true;
        } else {
            return false;
        }
    }

}
