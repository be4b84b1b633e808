/* Stand-in for the host platform (kd.bos): a text in several languages; the default text is the one
 * given at creation (or the zh_CN one). */
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocaleString {

    private final Map<String, String> values = new LinkedHashMap<>();

    public LocaleString() {
    }

    public LocaleString(String value) {
        values.put("zh_CN", value);
    }

    public String getLocaleValue() {
        return values.get("zh_CN");
    }

    public String getLocaleValue_zh_CN() {
        return values.get("zh_CN");
    }

    public void setLocaleValue_zh_CN(String value) {
        values.put("zh_CN", value);
    }

    public String getLocaleValue_en() {
        return values.get("en_US");
    }

    public void setLocaleValue_en(String value) {
        values.put("en_US", value);
    }

    @Override
    public String toString() {
        String v = getLocaleValue();
        return v == null ? "" : v;
    }
}
