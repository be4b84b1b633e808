/* Stand-in for the gateway framework library (kd.ebg.egf): JSON through fastjson. */
package kd.ebg.egf.common.utils;

import java.util.List;

import com.alibaba.fastjson.JSON;

public class JsonUtil {

    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static <T> List<T> json2Array(String json, Class<T> type) {
        return JSON.parseArray(json, type);
    }
}
