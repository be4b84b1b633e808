/*
 * Extends the shared JDOM helpers with a method that appends a named child whose text is wrapped
 * in a CDATA section. A null parent or an empty child name raises a service exception.
 */
package kd.ebg.aqap.banks.gdb.dc.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.CDATA;
import org.jdom.Element;

public class JDomExtUtils extends JDomUtils {
    /**
     * Returns the new child after attaching it to root. An empty CDData still adds the child, just
     * with no content instead of an empty CDATA section.
     */
    public static Element addChildCDData(Element root, String child,String CDData) {
        Element element = null;
        if (null != root) {
            if (!StringUtils.isEmpty(child)) {
                element = new Element(child);
                if (!StringUtils.isEmpty(CDData)) {
                    CDATA cdata = new CDATA(CDData);
                    List<CDATA> cDatas = new ArrayList<CDATA>(1);
                    cDatas.add(cdata);
                    // setContent replaces any existing content with the single CDATA node.
                    element.setContent(cDatas);
                }
                root.addContent(element);
            } else {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("子节点名称为空", "JDomExtUtils_1", "ebg-aqap-banks-gdb-dc",new Object[0]));
            }
        } else {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("根节点为空", "JDomExtUtils_0", "ebg-aqap-banks-gdb-dc",new Object[0]));
        }
        return element;
    }
}
