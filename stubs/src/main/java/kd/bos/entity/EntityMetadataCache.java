/* Stand-in for the host platform (kd.bos): entity types by name (entities have no designed metadata here). */
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityMetadataCache {

    public static DynamicObjectType getDataEntityType(String entity) {
        return DynamicObjectType.of(entity);
    }
}
