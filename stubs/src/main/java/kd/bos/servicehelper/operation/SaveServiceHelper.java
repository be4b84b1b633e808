/* Stand-in for the host platform (kd.bos): writes entity objects to the H2 store (see EntityStore). An object
 * whose id has a stored row gets its dirty properties updated; any other object is inserted. */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.EntityStore;

public class SaveServiceHelper {

    /** Returns the saved objects, which now hold their ids. */
    public static Object[] save(DynamicObject[] objects) {
        return EntityStore.save(objects);
    }

    public static Object[] save(IDataEntityType type, DynamicObject[] objects) {
        return EntityStore.save(objects);
    }

    public static void update(DynamicObject[] objects) {
        EntityStore.save(objects);
    }

    public static void update(DynamicObject object) {
        EntityStore.save(new DynamicObject[]{object});
    }

    /** The save operation: a failure is reported in the result instead of thrown. */
    public static OperationResult saveOperate(String entity, DynamicObject[] objects, OperateOption option) {
        OperationResult result = new OperationResult();
        try {
            List<Object> ids = new ArrayList<>();
            for (Object o : EntityStore.save(objects)) {
                ids.add(((DynamicObject) o).getPkValue());
            }
            result.setSuccessPkIds(ids);
            result.setSuccess(true);
        } catch (RuntimeException e) {
            result.setMessage(e.getMessage());
        }
        return result;
    }
}
