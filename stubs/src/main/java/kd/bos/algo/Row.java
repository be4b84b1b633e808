/* Stand-in for the host platform (kd.bos): one row of a DataSet, fields by name or position. */
package kd.bos.algo;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;

public class Row {

    private final DynamicObject values;

    Row(DynamicObject values) {
        this.values = values;
    }

    public Object get(String field) {
        return values.get(field);
    }

    public Object get(int index) {
        return values.get(index);
    }

    public String getString(String field) {
        return values.getString(field);
    }

    public Long getLong(String field) {
        return get(field) == null ? null : values.getLong(field);
    }

    public Integer getInteger(String field) {
        return get(field) == null ? null : values.getInt(field);
    }

    public BigDecimal getBigDecimal(String field) {
        return get(field) == null ? null : values.getBigDecimal(field);
    }

    public Boolean getBoolean(String field) {
        return get(field) == null ? null : values.getBoolean(field);
    }

    public Date getDate(String field) {
        return values.getDate(field);
    }
}
