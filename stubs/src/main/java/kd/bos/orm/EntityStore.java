/* Stand-in for the host platform (kd.bos): keeps entity data in the in-process H2 database (see DB).
 *
 * Naming: entity "x" lives in table t_x; property "p" in column fp; the primary key "id" is column fid
 * (BIGINT, new ids are handed out on first save). Property names match case-insensitively.
 *
 * Decision: there is no designed metadata, so tables are created from the properties on first use. On save,
 * table t_<entity> gets one column f<property> per property, typed from the Java value (Long -> BIGINT,
 * Integer -> INT, BigDecimal -> DECIMAL, Date/LocalDateTime -> TIMESTAMP, LocalDate -> DATE,
 * Boolean -> BOOLEAN, String and anything else -> VARCHAR); columns are added when new properties appear.
 * A property that has only been null so far has no column yet and reads as null. A query on a table that
 * does not exist yet returns nothing.
 *
 * Multi-language texts: a property first saved from a LocaleString is kept as its text and read back as an
 * OrmLocaleValue.
 *
 * References: a property holding a DynamicObject stores that object's id in f<property>, and the store
 * notes which entity the property refers to. A path "p.q" then reads column fq of the referred table
 * through a LEFT JOIN on its fid ("p.id" is f<property> itself); while the referred entity is not known
 * (the property was only ever given a bare id) such a path reads as null. Entry collections are not
 * stored.
 *
 * Field lists ("id, name, bank_login.id", "count(1) as my_count"), conditions and order-by strings are
 * turned into SQL by mapping each property path to its column; values always go in as parameters.
 * Tables and columns are added on a connection of their own, outside the thread's transaction. Only when that
 * transaction has already written to the table is the column added on the transaction's connection, and H2
 * then commits the work done in it so far.
 *
 * The store starts with the rows of the class path file layouts/data.txt ("entity number name" a line, '#' starts
 * a comment), the host's shipped data. */
package kd.bos.orm;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.exception.KDException;
import kd.bos.mvc.base.BaseView;
import kd.bos.orm.query.QFilter;

public class EntityStore {

    public static final String NULL = "CAST(NULL AS VARCHAR)";

    private static final Pattern NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");
    private static final Pattern PATH = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");
    private static final Pattern ORDER = Pattern.compile("(?i)([A-Za-z_][A-Za-z0-9_.]*)(?:\\s+(asc|desc))?");
    private static final Pattern ALIAS = Pattern.compile("(?is)^(.*\\S)\\s+as\\s+([A-Za-z_][A-Za-z0-9_]*)$");

    /** entity -> (COLUMN -> property name as first saved); a table exists once it is here. */
    private static final Map<String, Map<String, String>> TABLES = new ConcurrentHashMap<>();
    /** entity -> (property, lower case -> referred entity). */
    private static final Map<String, Map<String, String>> REFS = new ConcurrentHashMap<>();
    /** "entity.property" (lower case) of the properties first saved from a multi-language text. */
    private static final Set<String> LOCALE = ConcurrentHashMap.newKeySet();
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());

    static {
        try (TXHandle tx = TX.requiresNew()) {
            BaseView.layoutLines("data.txt", 3).stream().filter(parts -> parts.length == 3).forEach(parts -> {
                DynamicObject row = new DynamicObject(DynamicObjectType.of(parts[0]));
                row.set("number", parts[1]);
                row.set("name", parts[2]);
                save(new DynamicObject[]{row});
            });
        }
    }

    public static String column(String property) {
        return "f" + property;
    }

    private static String key(String property) {
        return "F" + property.toUpperCase();
    }

    public static boolean hasColumn(String entity, String property) {
        Map<String, String> cols = TABLES.get(entity);
        return cols != null && cols.containsKey(key(property));
    }

    /** Creates the entity's table and the columns of the non-null values that have none yet. */
    public static void ensure(String entity, Map<String, Object> values) {
        synchronized (TABLES) {
            Map<String, String> old = TABLES.get(entity);
            Map<String, String> cols = old == null ? new LinkedHashMap<>() : new LinkedHashMap<>(old);
            List<String> ddl = new ArrayList<>();
            if (old == null) {
                cols.put("FID", "id");
                ddl.add("CREATE TABLE IF NOT EXISTS t_" + entity + " (fid BIGINT PRIMARY KEY)");
            }
            for (Map.Entry<String, Object> e : values.entrySet()) {
                String p = e.getKey();
                Object v = e.getValue();
                if (v == null || v instanceof DynamicObjectCollection || "id".equalsIgnoreCase(p)
                        || !NAME.matcher(p).matches()) {
                    continue;
                }
                if (v instanceof DynamicObject) {
                    REFS.computeIfAbsent(entity, k -> new ConcurrentHashMap<>())
                            .put(p.toLowerCase(), ((DynamicObject) v).getDynamicObjectType().getName());
                }
                if (!cols.containsKey(key(p))) {
                    if (v instanceof LocaleString) {
                        LOCALE.add((entity + "." + p).toLowerCase());
                    }
                    cols.put(key(p), p);
                    ddl.add("ALTER TABLE t_" + entity + " ADD COLUMN IF NOT EXISTS " + column(p) + " " + sqlType(v));
                }
            }
            if (!ddl.isEmpty()) {
                try (Connection c = DB.open()) {
                    runDdl(c, ddl, "SET LOCK_TIMEOUT 200");
                } catch (SQLException e) {
                    if (TX.currentConnection() == null) {
                        throw new KDException(e);
                    }
                    // the thread's transaction holds the table: change it there, which commits that transaction
                    DB.run(c -> runDdl(c, ddl, null));
                }
                TABLES.put(entity, Collections.unmodifiableMap(cols));
            }
        }
    }

    private static Object runDdl(Connection c, List<String> ddl, String first) throws SQLException {
        try (Statement st = c.createStatement()) {
            if (first != null) {
                st.execute(first);
            }
            for (String s : ddl) {
                st.execute(s);
            }
        }
        return null;
    }

    private static String sqlType(Object v) {
        if (v instanceof Long || v instanceof java.math.BigInteger || v instanceof DynamicObject) {
            return "BIGINT";
        }
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return "INT";
        }
        if (v instanceof BigDecimal) {
            return "DECIMAL(38,10)";
        }
        if (v instanceof Double || v instanceof Float) {
            return "DOUBLE PRECISION";
        }
        if (v instanceof Date || v instanceof LocalDateTime) {
            return "TIMESTAMP";
        }
        if (v instanceof LocalDate) {
            return "DATE";
        }
        if (v instanceof Boolean) {
            return "BOOLEAN";
        }
        return v instanceof byte[] ? "VARBINARY" : "VARCHAR";
    }

    /** The object's id as a Long, or null when it has none yet (null, 0 or empty). */
    public static Long pk(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v == null || v.toString().trim().isEmpty()) {
            return null;
        }
        long id = v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString().trim());
        return id == 0 ? null : id;
    }

    /** Inserts objects without a stored row (giving them an id if they have none) and updates the dirty
     * properties of the others. */
    public static Object[] save(DynamicObject[] objects) {
        for (DynamicObject o : objects) {
            if (o == null) {
                continue;
            }
            String entity = o.getDynamicObjectType().getName();
            ensure(entity, o.getValues());
            Long id = pk(o);
            List<String> cols = new ArrayList<>();
            List<Object> params = new ArrayList<>();
            boolean insert = id == null || !exists(entity, id);
            if (id == null) {
                id = IDS.incrementAndGet();
            }
            o.getValues().put("id", id);
            for (Map.Entry<String, Object> e : o.getValues().entrySet()) {
                String p = e.getKey();
                if (!"id".equalsIgnoreCase(p) && hasColumn(entity, p) && (insert || o.getDirtyProperties().contains(p))) {
                    cols.add(column(p));
                    params.add(e.getValue());
                }
            }
            String sql;
            if (insert) {
                sql = "INSERT INTO t_" + entity + " (fid" + (cols.isEmpty() ? "" : ", " + String.join(", ", cols))
                        + ") VALUES (?" + ", ?".repeat(cols.size()) + ")";
                params.add(0, id);
            } else {
                sql = cols.isEmpty() ? null : "UPDATE t_" + entity + " SET " + String.join(" = ?, ", cols) + " = ? WHERE fid = ?";
                params.add(id);
            }
            if (sql != null) {
                DB.run(c -> execute(c, sql, params));
            }
            o.getDirtyProperties().clear();
        }
        return objects;
    }

    private static int execute(Connection c, String sql, List<Object> params) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            DB.bind(ps, params.toArray());
            return ps.executeUpdate();
        }
    }

    public static boolean exists(String entity, Object pk) {
        return exists(entity, new QFilter[]{new QFilter("id", "=", pk(pk))});
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return TABLES.containsKey(entity) && !query(entity, "id", filters, null, 0, 1, false).isEmpty();
    }

    public static int delete(String entity, QFilter[] filters) {
        if (!TABLES.containsKey(entity)) {
            return 0;
        }
        Query q = new Query(entity);
        List<Object> params = new ArrayList<>();
        String where = q.where(filters, params);
        String sql = "DELETE FROM t_" + entity + " WHERE fid IN (SELECT t.fid FROM t_" + entity + " t"
                + String.join("", q.joins) + where + ")";
        return DB.run(c -> execute(c, sql, params));
    }

    /** Loads objects: "id" always, reference paths as nested objects, whole references known to the store
     * with the referred row's properties. */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy, int start, int limit) {
        return query(entity, fields, filters, orderBy, start, limit, true).toArray(new DynamicObject[0]);
    }

    public static DynamicObject[] loadByIds(String entity, Object[] pks) {
        Map<Long, DynamicObject> byId = new HashMap<>();
        List<Long> ids = new ArrayList<>();
        for (Object pk : pks) {
            ids.add(pk(pk));
        }
        for (DynamicObject o : load(entity, null, new QFilter[]{new QFilter("id", "in", ids)}, null, 0, 0)) {
            byId.put(pk(o), o);
        }
        List<DynamicObject> out = new ArrayList<>();
        for (Long id : ids) {
            if (byId.containsKey(id)) {
                out.add(byId.get(id));
            }
        }
        return out.toArray(new DynamicObject[0]);
    }

    /** Runs a query. Flat rows (nested == false) hold each field under its text or "as" alias. */
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy,
                                                int start, int limit, boolean nested) {
        Query q = new Query(entity);
        List<String> keys = new ArrayList<>();
        List<String> exprs = new ArrayList<>();
        List<String> items = new ArrayList<>();
        if (nested) {
            items.add("id");
        }
        if (fields == null || fields.trim().isEmpty()) {
            Map<String, String> cols = TABLES.get(entity);
            items.addAll(cols == null ? Collections.singletonList("id") : cols.values());
        } else {
            items.addAll(QFilter.splitTop(fields));
        }
        for (String item : items) {
            item = item.trim();
            Matcher m = ALIAS.matcher(item);
            String expr = m.matches() ? m.group(1).trim() : item;
            String key = m.matches() ? m.group(2) : item;
            if (item.isEmpty() || keys.contains(key)) {
                continue;
            }
            if (nested && !m.matches() && PATH.matcher(expr).matches()) {
                // the id of each referred object on the path, so that an unset reference stays null
                for (int dot = expr.indexOf('.'); dot > 0; dot = expr.indexOf('.', dot + 1)) {
                    String idPath = expr.substring(0, dot) + ".id";
                    if (!keys.contains(idPath)) {
                        keys.add(idPath);
                        exprs.add(q.col(idPath));
                    }
                }
            }
            keys.add(key);
            // a plain path is a property even when its name is an SQL word ("desc")
            exprs.add(PATH.matcher(expr).matches() ? q.col(expr) : QFilter.translate(expr, q::col));
        }
        List<Object> params = new ArrayList<>();
        String where = q.where(filters, params);
        StringBuilder order = new StringBuilder();
        for (String o : orderBy == null ? Collections.<String>emptyList() : QFilter.splitTop(orderBy)) {
            Matcher m = ORDER.matcher(o.trim());
            if (m.matches()) {
                order.append(order.length() == 0 ? " ORDER BY " : ", ").append(q.col(m.group(1)))
                        .append(m.group(2) == null ? "" : " " + m.group(2));
            } else if (!o.trim().isEmpty()) {
                order.append(order.length() == 0 ? " ORDER BY " : ", ").append(QFilter.translate(o.trim(), q::col));
            }
        }
        String from = TABLES.containsKey(entity) ? "t_" + entity : "(SELECT CAST(NULL AS BIGINT) fid WHERE 1=0)";
        String sql = "SELECT " + String.join(", ", exprs) + " FROM " + from + " t" + String.join("", q.joins) + where
                + order + (limit > 0 ? " LIMIT " + limit + " OFFSET " + Math.max(start, 0) : "");
        DynamicObjectCollection rows = new DynamicObjectCollection();
        DB.run(c -> {
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                DB.bind(ps, params.toArray());
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        DynamicObject o = new DynamicObject(DynamicObjectType.of(entity));
                        for (int i = 0; i < keys.size(); i++) {
                            Object v = fromJdbc(rs.getObject(i + 1));
                            if (v instanceof String && LOCALE.contains((entity + "." + keys.get(i)).toLowerCase())) {
                                v = new OrmLocaleValue((String) v);
                            }
                            if (nested) {
                                put(o, entity, keys.get(i), v);
                            } else {
                                o.getValues().put(keys.get(i), v);
                            }
                        }
                        rows.add(o);
                    }
                }
            }
            return null;
        });
        if (nested) {
            for (DynamicObject o : rows) {
                prune(o);
                for (Map.Entry<String, Object> e : o.getValues().entrySet()) {
                    String ref = refEntity(entity, e.getKey());
                    if (ref != null && e.getValue() != null && !(e.getValue() instanceof DynamicObject)) {
                        // a whole reference: the referred row, its own references as bare ids
                        List<DynamicObject> refRow = query(ref, null, new QFilter[]{new QFilter("id", "=", e.getValue())},
                                null, 0, 1, false);
                        DynamicObject r = new DynamicObject(DynamicObjectType.of(ref));
                        r.getValues().put("id", e.getValue());
                        if (!refRow.isEmpty()) {
                            r.getValues().putAll(refRow.get(0).getValues());
                        }
                        e.setValue(r);
                    }
                }
            }
        }
        return rows;
    }

    /** Puts a loaded value at its path, making the referred objects on the way. */
    private static void put(DynamicObject o, String entity, String path, Object v) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            o.getValues().put("id".equalsIgnoreCase(path) ? "id" : path, v);
            return;
        }
        String head = path.substring(0, dot);
        Object cur = o.getValues().get(head);
        if (!(cur instanceof DynamicObject)) {
            String ref = refEntity(entity, head);
            DynamicObject r = new DynamicObject(DynamicObjectType.of(ref == null ? head : ref));
            r.getValues().put("id", cur);
            o.getValues().put(head, r);
            cur = r;
        }
        DynamicObject r = (DynamicObject) cur;
        put(r, r.getDynamicObjectType().getName(), path.substring(dot + 1), v);
    }

    /** Drops referred objects without an id: the reference was not set. */
    private static void prune(DynamicObject o) {
        for (Map.Entry<String, Object> e : o.getValues().entrySet()) {
            if (e.getValue() instanceof DynamicObject) {
                DynamicObject r = (DynamicObject) e.getValue();
                if (r.getPkValue() == null) {
                    e.setValue(null);
                } else {
                    prune(r);
                }
            }
        }
    }

    private static String refEntity(String entity, String property) {
        return REFS.getOrDefault(entity, Collections.emptyMap()).get(property.toLowerCase());
    }

    private static Object fromJdbc(Object v) {
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        if (v instanceof BigDecimal) {
            BigDecimal d = ((BigDecimal) v).stripTrailingZeros();
            return d.scale() < 0 ? d.setScale(0) : d;
        }
        if (v instanceof String && ((String) v).isBlank()) {
            // The callers store empty text as a single space; the host reads it back as empty text.
            return "";
        }
        return v;
    }

    /** Turns property paths of one query into SQL, joining referred tables as needed. */
    private static class Query {
        final String entity;
        final List<String> joins = new ArrayList<>();
        final Map<String, String> joinAliases = new HashMap<>();

        Query(String entity) {
            this.entity = entity;
        }

        String col(String path) {
            return col(entity, "t", path);
        }

        private String col(String ent, String alias, String path) {
            int dot = path.indexOf('.');
            String head = dot < 0 ? path : path.substring(0, dot);
            if (dot < 0 && "id".equalsIgnoreCase(head)) {
                return alias + ".fid";
            }
            if (!hasColumn(ent, head)) {
                return NULL;
            }
            String col = alias + "." + column(head);
            String rest = dot < 0 ? null : path.substring(dot + 1);
            if (rest == null || "id".equalsIgnoreCase(rest)) {
                return col;
            }
            String ref = refEntity(ent, head);
            if (ref == null || !TABLES.containsKey(ref)) {
                return NULL;
            }
            String j = joinAliases.get(alias + "." + head.toLowerCase());
            if (j == null) {
                j = "j" + joinAliases.size();
                joinAliases.put(alias + "." + head.toLowerCase(), j);
                joins.add(" LEFT JOIN t_" + ref + " " + j + " ON " + j + ".fid = " + col);
            }
            return col(ref, j, rest);
        }

        String where(QFilter[] filters, List<Object> params) {
            StringBuilder sb = new StringBuilder();
            for (QFilter f : filters == null ? new QFilter[0] : filters) {
                if (f != null) {
                    sb.append(sb.length() == 0 ? " WHERE (" : " AND (");
                    f.toSql(sb, params, this::col);
                    sb.append(')');
                }
            }
            return sb.toString();
        }
    }
}
