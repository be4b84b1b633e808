/* Stand-in for the host platform (kd.bos): deletes stored entity rows from the H2 store (see EntityStore). */
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {

    /** Returns the number of rows deleted. */
    public static int delete(String entity, QFilter[] filters) {
        return EntityStore.delete(entity, filters);
    }

    public static int delete(IDataEntityType type, Object[] pks) {
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (Object pk : pks) {
            ids.add(EntityStore.pk(pk));
        }
        return EntityStore.delete(type.getName(), new QFilter("id", "in", ids).toArray());
    }
}
