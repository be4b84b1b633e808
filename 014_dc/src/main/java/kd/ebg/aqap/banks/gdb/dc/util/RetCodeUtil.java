package kd.ebg.aqap.banks.gdb.dc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Messages for the bank's head retCode values; an unknown code gives null.
 */
public final class RetCodeUtil {

    /**
     * Look up a code with map.get; a code not listed gives null.
     */
    public static final Map<String, String> map = new HashMap<>(8);

    static {
        // Both codes report that no transactions matched.
        map.put("242", "无符合条件的交易记录");
        map.put("251", "此段时间内无交易");
    }

    private RetCodeUtil() {
    }
}
