/*
 * Splits a free-text address into ISO-style postal address elements, and provides string helpers
 * for truncating text and cutting it into fixed-width pieces. addressSplit walks the address once,
 * filling building number, street, town and country subdivision in that order, and then appends
 * only the non-empty parts as namespaced children of the given element. getStrList computes a
 * piece count and delegates to the overload, which uses the clamping substring helper for each
 * piece.
 */
package kd.ebg.aqap.banks.anz.dc.service.payment.oversea;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import org.jdom.Element;
import org.jdom.Namespace;

public class Helper {

    /**
     * 按照地址的空格按顺序截取
     **/
    public void addressSplit(Element Cdtr_PstlAdr, String address, Namespace ns1) {
        String strtName = "", BldgNumber = "", twnName = "", ctrySubDvsn = "";
        if(!StringUtils.isEmpty(address)){
            int addressLength = address.length();
            int count = 1;
            while (addressLength > 0) {
                if(count == 1){
                    // Each cut keeps the separating space at the front of the remainder, so later
                    // fields can start with a space. If no space falls inside the first window, it is
                    // cut at 16 chars; in later windows lastIndexOf returns -1 and substring throws.
                    if (addressLength >= 40) {
                        String bldgNb = address.substring(0, 16);
                        int cut = bldgNb.lastIndexOf(" ");
                        if (cut < 0) {
                            cut = 16;
                        }
                        BldgNumber = bldgNb.substring(0, cut);
                        address = address.substring(cut, addressLength);
                        addressLength = addressLength - cut;
                        count++;
                        continue;
                    }else{
                        strtName = address;
                        addressLength = 0;
                    }
                }
                // Reached either after the building-number cut or with a remainder already
                // consumed; when addressLength is 0 no branch matters and the loop ends.
                if(count == 2){
                    if(addressLength >= 70){
                        String strtNm = address.substring(0, 70);
                        strtName = strtNm.substring(0, strtNm.lastIndexOf(" "));
                        address = address.substring(strtNm.lastIndexOf(" "), addressLength);
                        addressLength = addressLength - strtNm.lastIndexOf(" ");
                        count++;
                        continue;
                    }else{
                        strtName = address;
                        addressLength = 0;
                    }
                }
                if(count == 3){
                    if(addressLength >= 35){
                        String twnNm = address.substring(0, 35);
                        twnName = twnNm.substring(0, twnNm.lastIndexOf(" "));
                        address = address.substring(twnNm.lastIndexOf(" "), addressLength);
                        addressLength = addressLength - twnNm.lastIndexOf(" ");
                        count++;
                        continue;
                    }else{
                        twnName = address.substring(0, addressLength);
                        addressLength = 0;
                    }
                }
                // No continue is needed on the success path of earlier stages because setting
                // addressLength to 0 ends the loop; here the final remainder must fit 34 chars.
                if(count == 4){
                    if(addressLength < 35){
                        ctrySubDvsn = address.substring(0, addressLength);
                        addressLength = 0;
                        continue;
                    }else{
                        throw EBExceiptionUtil.serviceException(ResManager.loadKDString("地址超长", "Helper_0", "ebg-aqap-banks-anz-dc",
                                new Object[0]));
                    }
                }
            }
            // Children are appended in the order StrtNm, BldgNb, TwnNm, CtrySubDvsn regardless of
            // the order they were cut.
            if (!StringUtils.isEmpty(strtName)) {
                JDomUtils.addChild(Cdtr_PstlAdr, "StrtNm", strtName).setNamespace(ns1);
            }
            if (!StringUtils.isEmpty(BldgNumber)) {
                JDomUtils.addChild(Cdtr_PstlAdr, "BldgNb", BldgNumber).setNamespace(ns1);
            }
            if (!StringUtils.isEmpty(twnName)) {
                JDomUtils.addChild(Cdtr_PstlAdr, "TwnNm", twnName).setNamespace(ns1);
            }
            if (!StringUtils.isEmpty(ctrySubDvsn)) {
                JDomUtils.addChild(Cdtr_PstlAdr, "CtrySubDvsn", ctrySubDvsn).setNamespace(ns1);
            }
        }
    }

    /**
     * Truncates to at most length chars; null or empty input is returned unchanged.
     */
    public String formatStringByLength(String message, Integer length){
        if(!StringUtils.isEmpty(message)
                && message.length() > length) {
            message = message.substring(0, length);
        }
        return message;
    }

    /**
     * The piece count is the length divided by the width, rounded up: "abcdefghij" with width 4
     * gives 3 pieces "abcd", "efgh", "ij".
     */
    public static List<String> getStrList(String inputString, int length) {
        int size = inputString.length() / length;
        if (inputString.length() % length != 0) {
            size += 1;
        }
        return getStrList(inputString, length,size);
    }

    /**
     * Produces exactly size entries. For "abcdef", width 3 and size 4 the result is "abc", "def",
     * "" (start equals the length), then null (start past the length).
     */
    public static List<String> getStrList(String inputString, int length,int size ) {
        List<String> list = new ArrayList<String>(1);
        for (int index = 0; index < size; index++) {
            String childStr = substring(inputString, index * length,(index + 1) * length);
            list.add(childStr);
        }
        return list;
    }

    /**
     * Returns null only when f is past the end; an end past the string is clamped to its length.
     */
    public static String substring(String str, int f, int t) {
        if (f > str.length()){
            return null;
        }
        if (t > str.length()) {
            return str.substring(f, str.length());
        } else {
            return str.substring(f, t);
        }
    }

}
