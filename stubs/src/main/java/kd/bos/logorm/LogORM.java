/* Stand-in for the host platform (kd.bos): queries on the log store; the logs live in the same store
 * as the other entities (see EntityStore). */
package kd.bos.logorm;

import kd.bos.algo.DataSet;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class LogORM {

    public static LogORM create() {
        return new LogORM();
    }

    /** At most top rows from row start (top 0: all). */
    public DataSet queryDataSet(String entity, String fields, QFilter[] filters, int top, int start) {
        return new DataSet(EntityStore.query(entity, fields, filters, null, start, top, false));
    }
}
