/* Stand-in for the host platform (kd.bos): the languages; the current one comes from the system
 * property bos.lang (default zh_CN). */
package kd.bos.lang;

public enum Lang {
    zh_CN, en_US, zh_TW;

    public static Lang get() {
        return valueOf(System.getProperty("bos.lang", "zh_CN"));
    }

    /** The tag of the language, e.g. "en-US". */
    public String getLangTag() {
        return name().replace('_', '-');
    }
}
