/* Stand-in for the host platform (kd.bos): entity type of a DynamicObject. There is no designed metadata:
 * an entity is known by its name only, and its properties are whatever the program sets (see EntityStore). */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicObjectType implements IDataEntityType {

    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();

    private final String name;

    public DynamicObjectType(String name) {
        this.name = name;
    }

    /** The one type object per entity name. */
    public static DynamicObjectType of(String name) {
        return TYPES.computeIfAbsent(name, DynamicObjectType::new);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAlias() {
        return "t_" + name;
    }

    @Override
    public String getDBRouteKey() {
        return "bos";
    }

    @Override
    public String toString() {
        return name;
    }
}
