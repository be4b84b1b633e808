package kd.ebg.aqap.banks.njb.dc.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom.Element;

/**
 * Reads the reply head and the multi-field strings (MFS) of the bank's replies.
 */
public class GLBParser {

    /**
     * The head's ret_code as response code ("0000" is success) and ret_info, with ext_info when
     * present, as message.
     */
    public static BankResponse parseHeader(Element head) throws EBServiceException {
        String retCode = head.getChildTextTrim(TConstants.XML_ret_code);
        String retInfo = head.getChildTextTrim(TConstants.XML_ret_info);
        String extInfo = head.getChildTextTrim(TConstants.XML_ext_info);
        // A blank ext_info gives ret_info alone; otherwise the message is "ret_info;ext_info".
        String message = StringUtils.isEmpty(extInfo) ? retInfo : retInfo + ";" + extInfo;
        return new BankResponse(retCode, message);
    }

    /**
     * Splits an MFS into recordNum records of fieldNum fields each. Fields are separated by "|";
     * records either follow one another on one line (every record ends with "|") or stand one a
     * line. A fieldNum below one is taken from the line or from the field count over recordNum.
     */
    public static String[][] parseMFS(String content, int recordNum, int fieldNum) throws EBServiceException {
        // Empty content or a recordNum of zero or less gives an empty array, never null.
        if (StringUtils.isEmpty(content) || recordNum <= 0) {
            return new String[0][];
        }
        // The separator is quoted because a bare "|" is regex alternation and would split between
        // every character.
        String sep = Pattern.quote(TConstants.separator);
        List<String[]> records = new ArrayList<>(recordNum);
        String[] lines = content.trim().split("\r?\n");
        // With several lines there is one record per line and blank lines are skipped. Fields
        // beyond fieldNum are cut off, and recordNum does not cap the count.
        if (lines.length > 1) {
            for (String line : lines) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                String[] fields = fieldsOf(line, sep);
                records.add(fieldNum > 0 && fields.length > fieldNum ? Arrays.copyOf(fields, fieldNum) : fields);
            }
        } else {
            String[] fields = fieldsOf(lines[0], sep);
            // For example, 12 fields with recordNum 3 and fieldNum 0 give records of 4 fields.
            int size = fieldNum > 0 ? fieldNum : fields.length / recordNum;
            // A trailing partial record is dropped, and reading stops after recordNum records.
            for (int from = 0; from + size <= fields.length && records.size() < recordNum; from += size) {
                records.add(Arrays.copyOfRange(fields, from, from + size));
            }
        }
        return records.toArray(new String[0][]);
    }

    /**
     * Fields of one line, blanks kept; the "|" closing the line adds no field.
     */
    private static String[] fieldsOf(String line, String sep) {
        // Only one closing "|" is removed; a second one becomes an empty last field.
        String text = line.endsWith(TConstants.separator) ? line.substring(0, line.length() - 1) : line;
        // Limit -1 keeps trailing empty fields, so "a|" gives ["a", ""].
        return text.split(sep, -1);
    }
}
