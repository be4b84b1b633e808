/* Stand-in for the host platform (kd.bos): transactions on the H2 database, kept per thread. required() joins
 * the thread's open transaction or opens one; requiresNew() always opens one on a connection of its own. */
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

import kd.bos.db.DB;
import kd.bos.exception.KDException;

public class TX {

    private static final ThreadLocal<Deque<TXHandle>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    public static TXHandle required() {
        TXHandle top = OPEN.get().peek();
        return top == null ? requiresNew() : new TXHandle(top.connection, top);
    }

    public static TXHandle required(String name) {
        return required();
    }

    public static TXHandle requiresNew() {
        Connection c = DB.open();
        try {
            c.setAutoCommit(false);
        } catch (SQLException e) {
            throw new KDException(e);
        }
        TXHandle h = new TXHandle(c, null);
        OPEN.get().push(h);
        return h;
    }

    public static TXHandle requiresNew(String name) {
        return requiresNew();
    }

    /** Connection of the thread's innermost open transaction, or null. */
    public static Connection currentConnection() {
        TXHandle top = OPEN.get().peek();
        return top == null ? null : top.connection;
    }

    static void pop(TXHandle h) {
        OPEN.get().remove(h);
    }
}
