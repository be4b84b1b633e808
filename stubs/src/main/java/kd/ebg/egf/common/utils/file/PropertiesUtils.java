/* Stand-in for the gateway framework library (kd.ebg.egf): resolves ${key:default} expressions from system properties. */
package kd.ebg.egf.common.utils.file;

public class PropertiesUtils {

    /**
     * Resolves "${key}" or "${key:default}" (a plain key also works) against the system properties
     * and converts it to type: String, int, long, boolean, double and their boxes. An unset key
     * without default gives null.
     */
    public static Object getValue(String expression, Class<?> type) {
        String key = expression.trim();
        String fallback = null;
        if (key.startsWith("${") && key.endsWith("}")) {
            key = key.substring(2, key.length() - 1);
            int colon = key.indexOf(':');
            if (colon >= 0) {
                fallback = key.substring(colon + 1);
                key = key.substring(0, colon);
            }
        }
        String value = System.getProperty(key, fallback);
        if (value == null || type == String.class || type == Object.class) {
            return value;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(value.trim());
        }
        if (type == long.class || type == Long.class) {
            return Long.valueOf(value.trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(value.trim());
        }
        if (type == double.class || type == Double.class) {
            return Double.valueOf(value.trim());
        }
        throw new IllegalArgumentException("cannot convert property " + key + " to " + type.getName());
    }
}
