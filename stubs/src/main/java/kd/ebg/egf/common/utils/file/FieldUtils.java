/* Stand-in for the gateway framework library (kd.ebg.egf): reading and copying bean fields by reflection. */
package kd.ebg.egf.common.utils.file;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class FieldUtils {

    /** The field's value as text, or null when the field is absent or null. */
    public static String getFieldValue(Object bean, String name) {
        Field field = fields(bean.getClass()).get(name);
        if (field == null) {
            return null;
        }
        Object value = get(field, bean);
        return value == null ? null : value.toString();
    }

    /** Copies every field that target also has (same name, assignable type), nulls included. */
    public static void fieldsCopy(Object source, Object target) {
        copy(source, target, false);
    }

    /** Fills only the fields that are null on target with the values from source. */
    public static void mergeField(Object target, Object source) {
        copy(source, target, true);
    }

    private static void copy(Object source, Object target, boolean onlyNulls) {
        Map<String, Field> targetFields = fields(target.getClass());
        for (Field from : fields(source.getClass()).values()) {
            Field to = targetFields.get(from.getName());
            if (to == null || !to.getType().isAssignableFrom(from.getType())) {
                continue;
            }
            if (onlyNulls && get(to, target) != null) {
                continue;
            }
            try {
                to.set(target, get(from, source));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Instance fields of the class and its superclasses; a subclass field hides a same-named one above it. */
    private static Map<String, Field> fields(Class<?> type) {
        Map<String, Field> result = new LinkedHashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !result.containsKey(f.getName())) {
                    f.setAccessible(true);
                    result.put(f.getName(), f);
                }
            }
        }
        return result;
    }

    private static Object get(Field field, Object bean) {
        try {
            return field.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
