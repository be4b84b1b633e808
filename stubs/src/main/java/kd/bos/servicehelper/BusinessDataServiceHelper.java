/* Stand-in for the host platform (kd.bos): creates and loads entity objects from the H2 store (see
 * EntityStore). Loaded objects always hold "id"; a field list of "" loads every stored property. */
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.EntityStore;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(DynamicObjectType.of(entity));
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return EntityStore.load(entity, fields, filters, null, 0, 0);
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy) {
        return EntityStore.load(entity, fields, filters, orderBy, 0, 0);
    }

    /** The first top rows. */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy, int top) {
        return EntityStore.load(entity, fields, filters, orderBy, 0, top);
    }

    /** One page; pageIndex counts from 0. */
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy,
                                       int pageIndex, int pageSize) {
        return EntityStore.load(entity, fields, filters, orderBy, pageIndex * pageSize, pageSize);
    }

    /** The objects with these ids, in the order of the ids (ids without a row are left out). */
    public static DynamicObject[] load(Object[] pks, DynamicObjectType type) {
        return EntityStore.loadByIds(type.getName(), pks);
    }

    public static DynamicObject loadSingle(String entity, String fields, QFilter[] filters) {
        DynamicObject[] rows = EntityStore.load(entity, fields, filters, null, 0, 1);
        return rows.length == 0 ? null : rows[0];
    }

    /** The same as loadSingle: nothing is cached here. */
    public static DynamicObject loadSingleFromCache(String entity, String fields, QFilter[] filters) {
        return loadSingle(entity, fields, filters);
    }

    /** Nothing is cached here, so there is nothing to drop. */
    public static void removeCache(DynamicObjectType type) {
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        DynamicObject[] rows = EntityStore.loadByIds(entity, new Object[]{pk});
        return rows.length == 0 ? null : rows[0];
    }

    public static DynamicObject loadSingle(Object pk, String entity, String fields) {
        return loadSingle(entity, fields, new QFilter("id", "=", EntityStore.pk(pk)).toArray());
    }
}
