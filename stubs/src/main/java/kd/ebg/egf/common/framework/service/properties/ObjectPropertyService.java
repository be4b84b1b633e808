/* Stand-in for the gateway framework library (kd.ebg.egf): reads and writes the values of stored properties. */
package kd.ebg.egf.common.framework.service.properties;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;
import kd.ebg.egf.common.repository.properties.ObjectPropertiesRepository;

@Service
public class ObjectPropertyService {
    private static final ObjectPropertyService INSTANCE = new ObjectPropertyService();

    public static ObjectPropertyService getInstance() {
        return INSTANCE;
    }

    /**
     * The stored values of the key, empty if none.
     */
    public List<String> getPropertyValues(ObjectPropertiesKey key) {
        return ObjectPropertiesRepository.getInstance().findAllById(key).stream()
                .map(ObjectProperties::getAttrValue).collect(Collectors.toList());
    }

    public void setPropertyValue(ObjectPropertiesKey key, String value, String desc) {
        setPropertyValues(key, Collections.singletonList(value), desc);
    }

    /**
     * Replaces the stored values of the key.
     */
    public void setPropertyValues(ObjectPropertiesKey key, List<String> values, String desc) {
        ObjectPropertiesRepository repository = ObjectPropertiesRepository.getInstance();
        repository.deleteById(key);
        for (String value : values) {
            ObjectProperties properties = new ObjectProperties();
            properties.setKey(key);
            properties.setAttrValue(value);
            properties.setDesc(desc);
            repository.save(properties);
        }
    }
}
