/* Stand-in for the host platform (kd.bos): read-only queries on the H2 store (see EntityStore). Rows are flat:
 * each field is held under its text as written ("bank_login.id") or its "as" alias. */
package kd.bos.servicehelper;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        return EntityStore.query(entity, fields, filters, null, 0, 0, false);
    }

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy) {
        return EntityStore.query(entity, fields, filters, orderBy, 0, 0, false);
    }

    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy, int top) {
        return EntityStore.query(entity, fields, filters, orderBy, 0, top, false);
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = EntityStore.query(entity, fields, filters, null, 0, 1, false);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters, String orderBy) {
        return new DataSet(EntityStore.query(entity, fields, filters, orderBy, 0, 0, false));
    }

    public static DataSet queryDataSet(String algoKey, String entity, String fields, QFilter[] filters, String orderBy, int top) {
        return new DataSet(EntityStore.query(entity, fields, filters, orderBy, 0, top, false));
    }

    public static boolean exists(String entity, QFilter... filters) {
        return EntityStore.exists(entity, filters);
    }

    public static boolean exists(String entity, Object pk) {
        return EntityStore.pk(pk) != null && EntityStore.exists(entity, pk);
    }
}
