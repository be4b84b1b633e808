/* Stand-in for the host platform (kd.bos): a data object of an entity, a bag of named properties with
 * typed getters. The primary key is the property "id". A reference property holds another DynamicObject
 * (or just its id); a path "a.b" reads property b of the object held in a. Properties set after creation
 * or load are "dirty": an update writes only those. */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Set<String> dirty = new LinkedHashSet<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public IDataEntityType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public void set(String name, Object value) {
        values.put(name, value);
        dirty.add(name);
    }

    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = values.get(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(rest);
            }
            if (head instanceof LocaleString) {
                return "en_US".equals(rest) ? ((LocaleString) head).getLocaleValue_en() : ((LocaleString) head).getLocaleValue();
            }
            // a reference kept as a bare id
            return "id".equals(rest) ? head : null;
        }
        return null;
    }

    public Object get(int index) {
        return new ArrayList<>(values.values()).get(index);
    }

    public String getString(int index) {
        return toStr(get(index));
    }

    public String getString(String name) {
        return toStr(get(name));
    }

    public int getInt(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v ? 1 : 0;
        }
        return v instanceof Number ? ((Number) v).intValue() : (int) toBig(v).longValue();
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return v instanceof Number ? ((Number) v).longValue() : toBig(v).longValue();
    }

    /** A decimal property that was never set reads as zero. */
    public BigDecimal getBigDecimal(String name) {
        return toBig(get(name));
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("true".equalsIgnoreCase(v.toString().trim()) || "1".equals(v.toString().trim()));
    }

    public Date getDate(String name) {
        Object v = get(name);
        if (v instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) v).atZone(ZoneId.systemDefault()).toInstant());
        }
        if (v instanceof LocalDate) {
            return Date.from(((LocalDate) v).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        return (Date) v;
    }

    /** The referenced object; a reference kept as a bare id comes back as an object holding that id. */
    public DynamicObject getDynamicObject(String name) {
        Object v = get(name);
        if (v == null || v instanceof DynamicObject) {
            return (DynamicObject) v;
        }
        DynamicObject ref = new DynamicObject(DynamicObjectType.of(name));
        ref.values.put("id", v);
        return ref;
    }

    /** Entry rows of the object. They live in memory only: saving does not write them. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = get(name);
        if (v == null) {
            v = new DynamicObjectCollection();
            values.put(name, v);
        }
        return (DynamicObjectCollection) v;
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name);
    }

    /** Properties in the order they were set or loaded (stand-in helper for the store). */
    public Map<String, Object> getValues() {
        return values;
    }

    /** Properties set since creation, load or the last save (stand-in helper for the store). */
    public Set<String> getDirtyProperties() {
        return dirty;
    }

    /** A text property never set reads as empty text, as the host's text fields do. */
    private static String toStr(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof String) {
            return (String) v;
        }
        if (v instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof DynamicObject) {
            Object pk = ((DynamicObject) v).getPkValue();
            return pk == null ? null : pk.toString();
        }
        return v.toString();
    }

    private static BigDecimal toBig(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v == null || v.toString().trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
