/* Stand-in for the host platform (kd.bos): the database. Data is kept in one in-memory H2 database per JVM;
 * statements run on the thread's open transaction (see TX) or, outside one, on their own auto-commit
 * connection. Values are always bound as parameters. */
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.tx.TX;
import kd.bos.exception.KDException;

public class DB {

    private static final String URL = "jdbc:h2:mem:bos;DB_CLOSE_DELAY=-1";

    /** Work done with a JDBC connection. */
    public interface SqlWork<T> {
        T run(Connection connection) throws SQLException;
    }

    public static Connection open() {
        try {
            return DriverManager.getConnection(URL, "sa", "");
        } catch (SQLException e) {
            throw new KDException(e);
        }
    }

    /** Runs the work on the thread's transaction connection, or on a connection of its own. */
    public static <T> T run(SqlWork<T> work) {
        Connection tx = TX.currentConnection();
        try {
            if (tx != null) {
                return work.run(tx);
            }
            try (Connection c = open()) {
                return work.run(c);
            }
        } catch (SQLException e) {
            throw new KDException(e);
        }
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> params) {
        return run(c -> {
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                for (Object[] row : params) {
                    bind(ps, row);
                    ps.addBatch();
                }
                return ps.executeBatch();
            }
        });
    }

    public static int update(DBRoute route, String sql, Object... params) {
        return run(c -> {
            try (PreparedStatement ps = c.prepareStatement(sql)) {
                bind(ps, params);
                return ps.executeUpdate();
            }
        });
    }

    public static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            ps.setObject(i + 1, toJdbc(params[i]));
        }
    }

    /** The value as JDBC takes it: a referenced object as its id, a Date as a Timestamp, a multi-language text as its text. */
    public static Object toJdbc(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Date && !(v instanceof Timestamp)) {
            return new Timestamp(((Date) v).getTime());
        }
        if (v instanceof Enum) {
            return ((Enum<?>) v).name();
        }
        return v instanceof LocaleString ? v.toString() : v;
    }
}
