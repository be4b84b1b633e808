/* Stand-in for the host platform (kd.bos): a list of DynamicObjects (query results, entry rows). */
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    public DynamicObjectCollection() {
    }

    public DynamicObjectCollection(Collection<DynamicObject> rows) {
        super(rows);
    }

    /** Adds an empty row (of the rows' type) at the end and returns it. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(isEmpty() ? DynamicObjectType.of("entry") : get(0).getDynamicObjectType());
        add(row);
        return row;
    }
}
