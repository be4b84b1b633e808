/* Stand-in for the host platform (kd.bos): the data manager of one entity type. */
package kd.bos.orm.datamanager;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;

public interface IDataManager {

    IDataEntityType getDataEntityType();

    /** What saving these objects would write; onlyDirty limits it to the properties set since load. */
    Object getSaveDataSet(DynamicObject[] objects, boolean onlyDirty);
}
