/*
 * Maps a business deposit term in months (3, 6, 12, 24, 36 or 60) to the bank's term code through
 * a fixed static table, and any term not in the table yields the literal "nil".
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed.utils;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.utils.string.StringUtils;

public class PriCafUtil {

    private static Map<String,String> termMap = new HashMap<>(6);

    static {
        termMap.put("3","M003");
        termMap.put("6","M006");
        termMap.put("12","Y001");
        termMap.put("24","Y002");
        termMap.put("36","Y003");
        termMap.put("60","Y005");
    }

    public static String convert2BankSaveTerm(String bizSaveTerm){
        return StringUtils.isEmpty(termMap.get(bizSaveTerm)) ? "nil" : termMap.get(bizSaveTerm);
    }
}
