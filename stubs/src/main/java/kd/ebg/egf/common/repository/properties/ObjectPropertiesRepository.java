/* Stand-in for the gateway framework library (kd.ebg.egf): stored properties (entity aqap_object_properties),
   one row per value, read and written through the host's data layer. */
package kd.ebg.egf.common.repository.properties;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;

@Repository
public class ObjectPropertiesRepository {
    public static final String ENTITY = "aqap_object_properties";
    private static final String FIELDS = "id, custom_id, object_id, object_name, attr_key, attr_value, description";
    private static final ObjectPropertiesRepository INSTANCE = new ObjectPropertiesRepository();

    public static ObjectPropertiesRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The first stored value of the key, or null.
     */
    public ObjectProperties findById(ObjectPropertiesKey key) {
        List<ObjectProperties> all = findAllById(key);
        return all.isEmpty() ? null : all.get(0);
    }

    public ObjectProperties findByAttrKeyAndObjectNameAndObjectID(String attrKey, String objectName, String objectID) {
        ObjectPropertiesKey key = new ObjectPropertiesKey();
        key.setAttrKey(attrKey);
        key.setObjectName(objectName);
        key.setObjectID(objectID);
        return findById(key);
    }

    /**
     * Every stored value of the key, oldest first. A key without customer matches every customer.
     */
    public List<ObjectProperties> findAllById(ObjectPropertiesKey key) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(ENTITY, FIELDS, filters(key));
        List<ObjectProperties> result = new ArrayList<>();
        if (rows != null) {
            for (DynamicObject row : rows) {
                ObjectPropertiesKey rowKey = new ObjectPropertiesKey();
                rowKey.setCustomID(row.getString("custom_id"));
                rowKey.setObjectID(row.getString("object_id"));
                rowKey.setObjectName(row.getString("object_name"));
                rowKey.setAttrKey(row.getString("attr_key"));
                ObjectProperties properties = new ObjectProperties();
                properties.setKey(rowKey);
                properties.setAttrValue(row.getString("attr_value"));
                properties.setDesc(row.getString("description"));
                result.add(properties);
            }
        }
        return result;
    }

    public void deleteById(ObjectPropertiesKey key) {
        DeleteServiceHelper.delete(ENTITY, filters(key));
    }

    public void save(ObjectProperties properties) {
        ObjectPropertiesKey key = properties.getKey();
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(ENTITY);
        row.set("custom_id", key.getCustomID());
        row.set("object_id", key.getObjectID());
        row.set("object_name", key.getObjectName());
        row.set("attr_key", key.getAttrKey());
        row.set("attr_value", properties.getAttrValue());
        row.set("description", properties.getDesc());
        SaveServiceHelper.save(new DynamicObject[]{row});
    }

    private static QFilter[] filters(ObjectPropertiesKey key) {
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("object_id", "=", key.getObjectID()));
        filters.add(new QFilter("object_name", "=", key.getObjectName()));
        filters.add(new QFilter("attr_key", "=", key.getAttrKey()));
        if (key.getCustomID() != null) {
            filters.add(new QFilter("custom_id", "=", key.getCustomID()));
        }
        return filters.toArray(new QFilter[0]);
    }
}
