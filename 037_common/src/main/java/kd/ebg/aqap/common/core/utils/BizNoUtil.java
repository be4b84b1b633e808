/*
 * Joins an id and a message with a separator into one string, and splits such strings back into
 * the id part and the message part. The default separator is EB_SEP. A caller that joined with a
 * custom separator must pass the same separator when splitting. The NullAsBlank variants wrap the
 * splitters and turn null or empty results into an empty string.
 */
package kd.ebg.aqap.common.core.utils;

import kd.ebg.egf.common.utils.string.StringUtils;

public class BizNoUtil {
    public static final String EB_SEP = "_KD_";
    public static final String PREFIX = "KD_";

    public static String cont(String id, String srcMsg) {
        return cont(id, EB_SEP, srcMsg);
    }

    public static String cont(String id, String sep, String srcMsg) {
        return id + sep + srcMsg;
    }

    public static String prefix_cont(String id) {
        return PREFIX + id;
    }

    public static String getId(String msg) {
        return getId(EB_SEP, msg);
    }

    /**
     * Returns the text before the first separator when that separator is found after position 0,
     * so "12_KD_hello" gives "12". With no separator, a message holding PREFIX gives what follows
     * the first PREFIX, so "KD_99" gives "99". Null is returned for an empty message, for a
     * separator at position 0 such as "_KD_x", and when neither marker is present.
     */
    public static String getId(String sep, String msg) {
        if (StringUtils.isEmpty(msg)) {
            return null;
        } else {
            int preIndex = msg.indexOf(PREFIX);
            int index = msg.indexOf(sep);
            if (index > 0) {
                return msg.substring(0, index);
            } else {
                return index == -1 && preIndex > -1 ? msg.substring(preIndex + PREFIX.length()) : null;
            }
        }
    }

    public static String getIdNullAsBlank(String msg) {
        return getIdNullAsBlank(EB_SEP, msg);
    }

    public static String getIdNullAsBlank(String sep, String msg) {
        String retId = getId(sep, msg);
        if (StringUtils.isEmpty(retId)) {
            retId = "";
        }

        return retId;
    }

    public static String getMsg(String msg) {
        return getMsg(EB_SEP, msg);
    }

    public static String getMsgNullAsBlank(String msg) {
        String retMsg = getMsg(EB_SEP, msg);
        if (StringUtils.isEmpty(retMsg)) {
            retMsg = "";
        }

        return retMsg;
    }

    public static String getMsgNullAsBlank(String sep, String msg) {
        String retMsg = getMsg(sep, msg);
        if (StringUtils.isEmpty(retMsg)) {
            retMsg = "";
        }

        return retMsg;
    }

    /**
     * Returns the text after the first separator, so "12_KD_hello" gives "hello". When the
     * separator is absent or sits at position 0, the whole input comes back unchanged, so "_KD_x"
     * returns "_KD_x". An empty or null message returns null.
     */
    public static String getMsg(String sep, String msg) {
        if (StringUtils.isEmpty(msg)) {
            return null;
        } else {
            int sepIndex = msg.indexOf(sep);
            if (sepIndex > 0) {
                return msg.substring(sepIndex + sep.length());
            } else {
                return msg;
            }
        }
    }
}
