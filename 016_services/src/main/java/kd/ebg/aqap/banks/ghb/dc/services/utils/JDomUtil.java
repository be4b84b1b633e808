package kd.ebg.aqap.banks.ghb.dc.services.utils;

import org.jdom.Element;

public class JDomUtil {

    /**
     * Whether the element has a child of that name; an empty child still counts as present.
     */
    public static boolean checkDomExist(Element parent, String name) {
        // A null parent gives false instead of throwing.
        return parent != null && parent.getChild(name) != null;
    }
}
