/* Stand-in for the host platform (kd.bos): what a save would write, table by table, for callers that build
 * their own SQL. Built from objects of one entity: one table t_<entity>, one row per object holding fid
 * (the id as a Long) and then column f<property> with the value as set, for each dirty property. */
package kd.bos.orm.datamanager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IColumnValuePair;
import kd.bos.dataentity.metadata.ISaveDataTable;
import kd.bos.dataentity.metadata.ISaveMetaRow;
import kd.bos.dataentity.metadata.database.DbMetadataColumn;
import kd.bos.dataentity.metadata.database.DbMetadataTable;
import kd.bos.orm.EntityStore;

public class SaveDataSet {

    private final List<ISaveDataTable> tables = new ArrayList<>();

    /** onlyDirty: false takes every property the objects hold. Tables and columns are made as on save. */
    public SaveDataSet(String entity, DynamicObject[] objects, boolean onlyDirty) {
        List<ISaveMetaRow> rows = new ArrayList<>();
        for (DynamicObject o : objects) {
            EntityStore.ensure(entity, o.getValues());
            List<IColumnValuePair> values = new ArrayList<>();
            values.add(pair("fid", EntityStore.pk(o)));
            for (Map.Entry<String, Object> e : o.getValues().entrySet()) {
                String p = e.getKey();
                if (!"id".equalsIgnoreCase(p) && (!onlyDirty || o.getDirtyProperties().contains(p))
                        && EntityStore.hasColumn(entity, p)) {
                    Object v = e.getValue();
                    values.add(pair(EntityStore.column(p), v instanceof DynamicObject ? EntityStore.pk(v) : v));
                }
            }
            rows.add(() -> values);
        }
        ISaveMetaRow[] saveRows = rows.toArray(new ISaveMetaRow[0]);
        DbMetadataTable schema = new DbMetadataTable("t_" + entity);
        tables.add(new ISaveDataTable() {
            @Override
            public DbMetadataTable getSchema() {
                return schema;
            }

            @Override
            public ISaveMetaRow[] getSaveRows() {
                return saveRows;
            }
        });
    }

    private static IColumnValuePair pair(String column, Object value) {
        DbMetadataColumn c = new DbMetadataColumn(column);
        return new IColumnValuePair() {
            @Override
            public DbMetadataColumn getColumn() {
                return c;
            }

            @Override
            public Object getValue() {
                return value;
            }
        };
    }

    public Collection<ISaveDataTable> getTables() {
        return Collections.unmodifiableList(tables);
    }
}
