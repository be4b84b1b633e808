/* Stand-in for the host platform (kd.bos): the entity type of a form, with the properties registered
 * on it (forms add properties at run time on a clone). */
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public class MainEntityType extends DynamicObjectType implements Cloneable {

    private Map<String, DynamicSimpleProperty> properties = new LinkedHashMap<>();

    public MainEntityType(String name) {
        super(name);
    }

    public void registerSimpleProperty(DynamicSimpleProperty property) {
        addProperty(property);
    }

    public void registerComplexProperty(DynamicSimpleProperty property) {
        addProperty(property);
    }

    public void addProperty(DynamicSimpleProperty property) {
        properties.put(property.getName(), property);
    }

    public Map<String, DynamicSimpleProperty> getProperties() {
        return properties;
    }

    @Override
    public MainEntityType clone() throws CloneNotSupportedException {
        MainEntityType copy = (MainEntityType) super.clone();
        copy.properties = new LinkedHashMap<>(properties);
        return copy;
    }
}
