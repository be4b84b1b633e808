/* Stand-in for the host platform (kd.bos): hands out the data manager of an entity type. */
package kd.bos.orm.datamanager;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DataManagerUtils {

    public static IDataManager getDataManager(IDataEntityType type) {
        return new IDataManager() {
            @Override
            public IDataEntityType getDataEntityType() {
                return type;
            }

            @Override
            public Object getSaveDataSet(DynamicObject[] objects, boolean onlyDirty) {
                return new SaveDataSet(type.getName(), objects, onlyDirty);
            }
        };
    }
}
