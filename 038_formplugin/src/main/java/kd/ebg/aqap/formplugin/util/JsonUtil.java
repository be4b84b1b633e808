package kd.ebg.aqap.formplugin.util;

import com.alibaba.fastjson.JSON;

/**
 * JSON text to and from beans (fastjson).
 */
public class JsonUtil {

    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    /**
     * With fastjson's default settings, keys in the text that match no bean property are ignored.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
