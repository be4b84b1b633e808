/* Stand-in for the host platform (kd.bos): the rows of a query, read once in order. */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {

    private final List<Row> rows = new ArrayList<>();
    private int next;

    /** rows: flat query rows holding each field under its name. */
    public DataSet(List<DynamicObject> rows) {
        for (DynamicObject o : rows) {
            this.rows.add(new Row(o));
        }
    }

    /** Number of rows whose field is not null, or of its different values. */
    public long count(String field, boolean distinct) {
        Set<Object> seen = new HashSet<>();
        long n = 0;
        for (Row r : rows) {
            Object v = r.get(field);
            if (v != null && (!distinct || seen.add(v))) {
                n++;
            }
        }
        return n;
    }

    /** Sorts the rows by the items "field [asc|desc]", the first item first; nulls first. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public DataSet orderBy(String[] fields) {
        Comparator<Row> order = (a, b) -> 0;
        for (String item : fields) {
            String[] p = item.trim().split("\\s+");
            Comparator<Row> c = Comparator.comparing(r -> (Comparable) r.get(p[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
            order = order.thenComparing(p.length > 1 && "desc".equalsIgnoreCase(p[1]) ? c.reversed() : c);
        }
        rows.subList(next, rows.size()).sort(order);
        return this;
    }

    @Override
    public boolean hasNext() {
        return next < rows.size();
    }

    @Override
    public Row next() {
        return rows.get(next++);
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public void close() {
    }
}
