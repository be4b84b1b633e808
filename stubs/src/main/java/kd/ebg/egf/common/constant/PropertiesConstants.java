/* Stand-in for the gateway framework library (kd.ebg.egf): shared texts looked up by key.
   Only the place names and plain words below are known here; any other key comes back as itself. */
package kd.ebg.egf.common.constant;

import java.util.HashMap;
import java.util.Map;

public final class PropertiesConstants {
    private static final Map<String, String> VALUES = new HashMap<>();

    static {
        VALUES.put("YES", "是");
        VALUES.put("SUCCESS", "成功");
        VALUES.put("FAIL", "失败");
        VALUES.put("CHINA", "中国");
        VALUES.put("BEIJING", "北京");
        VALUES.put("SHANGHAI", "上海");
        VALUES.put("HAINAN_ZANGZU_ZIZHIZHOU", "海南藏族自治州");
    }

    private PropertiesConstants() {
    }

    public static String getValue(String key) {
        return VALUES.getOrDefault(key, key);
    }
}
