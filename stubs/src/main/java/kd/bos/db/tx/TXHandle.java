/* Stand-in for the host platform (kd.bos): handle of a transaction opened by TX. Closing the handle that
 * opened the transaction commits it, or rolls it back if any handle on it was marked. */
package kd.bos.db.tx;

import java.sql.Connection;
import java.sql.SQLException;

import kd.bos.exception.KDException;

public class TXHandle implements AutoCloseable {

    final Connection connection;
    private final TXHandle owner;
    private boolean rollback;
    private boolean closed;

    TXHandle(Connection connection, TXHandle owner) {
        this.connection = connection;
        this.owner = owner == null ? this : owner;
    }

    public void markRollback() {
        owner.rollback = true;
    }

    public boolean isRollback() {
        return owner.rollback;
    }

    @Override
    public void close() {
        if (owner != this || closed) {
            return;
        }
        closed = true;
        TX.pop(this);
        try (Connection c = connection) {
            if (rollback) {
                c.rollback();
            } else {
                c.commit();
            }
        } catch (SQLException e) {
            throw new KDException(e);
        }
    }
}
