/*
 * Base for persisted models whose fields map into each subclass's table, since it is a mapped
 * superclass. It adds four free-text slots and two JSON-text maps, one for business and one for
 * system key/value pairs. setBiz and setSys parse the current text, or start an empty object, put
 * one key and write the whole object back as a string. getBiz and getSys parse the text and read
 * one key, and delSys removes a key from the system map. The four slot getters turn null or empty
 * into a single space.
 */
package kd.ebg.aqap.common.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import javax.persistence.MappedSuperclass;

import kd.bos.util.StringUtils;

@MappedSuperclass
public class ExtentableModel implements Serializable {

    private String reversed1;

    private String reversed2;


    private String reversed3;

    private String reversed4;

    private String reversedBizField;

    private String reversedSysField;

    /**
     * Read-modify-write on the JSON text. With {"a":"1"}, setBiz("b","2") gives {"a":"1","b":"2"},
     * and setting "a" again overwrites it. Text that is not valid JSON makes the fastjson parse
     * throw.
     */
    public void setBiz(String key, String value) {
        JSONObject obj;
        if (StringUtils.isEmpty(reversedBizField)) {
            obj = new JSONObject();
        } else {
            obj = JSONObject.parseObject(this.reversedBizField);
        }
        obj.put(key, value);
        this.reversedBizField = obj.toString();
    }

    /**
     * Returns null both when the map is empty and when the key is absent. getString turns a
     * non-string value into its string form.
     */
    public String getBiz(String key) {
        String str = null;
        if (StringUtils.isEmpty(reversedBizField)) {
            return null;
        }
        JSONObject obj = JSONObject.parseObject(this.reversedBizField);
        str = obj.getString(key);
        return str;
    }

    public void setSys(String key, String value) {
        JSONObject obj;
        if (StringUtils.isEmpty(reversedSysField)) {
            obj = new JSONObject();
        } else {
            obj = JSONObject.parseObject(this.reversedSysField);
        }
        obj.put(key, value);
        this.reversedSysField = obj.toString();
    }

    public String getSys(String key) {
        String str = null;
        if (StringUtils.isEmpty(reversedSysField)) {
            return null;
        }
        JSONObject obj = JSONObject.parseObject(this.reversedSysField);
        str = obj.getString(key);
        return str;
    }

    /**
     * A blank key or an empty map leaves the field unchanged. Removing an absent key still
     * rewrites the same JSON text.
     */
    public void delSys(String key) {
        if (StringUtils.isBlank(key) || StringUtils.isEmpty(reversedSysField)) {
            return;
        }
        JSONObject obj = JSONObject.parseObject(this.reversedSysField);
        obj.remove(key);
        this.reversedSysField = obj.toString();
    }

    /**
     * Null or "" comes back as " ", so callers never see null. The setter stores the value as
     * given, so setReversed1("") followed by this getter yields " ".
     */
    public String getReversed1() {
        if (StringUtils.isEmpty(reversed1)) {
            return " ";
        }
        return reversed1;
    }

    public void setReversed1(String reversed1) {
        this.reversed1 = reversed1;
    }

    public String getReversed2() {
        if (StringUtils.isEmpty(reversed2)) {
            return " ";
        }
        return reversed2;
    }

    public void setReversed2(String reversed2) {
        this.reversed2 = reversed2;
    }

    public String getReversed3() {
        if (StringUtils.isEmpty(reversed3)) {
            return " ";
        }
        return reversed3;
    }

    public void setReversed3(String reversed3) {
        this.reversed3 = reversed3;
    }

    public String getReversed4() {
        if (StringUtils.isEmpty(reversed4)) {
            return " ";
        }
        return reversed4;
    }

    public void setReversed4(String reversed4) {
        this.reversed4 = reversed4;
    }

    /**
     * Raw JSON text, null until set. The setter replaces the whole map without parsing it, so the
     * next setBiz or getBiz is the first to parse it.
     */
    public String getReversedBizField() {
        return reversedBizField;
    }

    public void setReversedBizField(String reversedBizField) {
        this.reversedBizField = reversedBizField;
    }

    public String getReversedSysField() {
        return reversedSysField;
    }

    public void setReversedSysField(String reversedSysField) {
        this.reversedSysField = reversedSysField;
    }
}
