/*
 * Reads and writes per-object configuration properties. The three set/get methods pass straight to
 * ObjectPropertyService. The four string getters each read one attribute under object name
 * BANK_BUSINESS and return "" when no row exists. isUseKDFlag queries the property entity directly
 * and defaults to true.
 */
package kd.ebg.aqap.common.framework.services;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;
import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.model.properties.ObjectPropertiesKey;
import kd.ebg.egf.common.repository.properties.ObjectPropertiesRepository;

import org.springframework.stereotype.Service;

@Service
public class ObjectPropertyOpService {

    /**
     * Both collaborators are taken from their own getInstance singletons when this bean is built,
     * not injected by Spring.
     */
    private ObjectPropertyService objectPropertyService =ObjectPropertyService.getInstance();

    private ObjectPropertiesRepository objectPropertiesRepository = ObjectPropertiesRepository.getInstance();




    public List<String> getPropertyValues(ObjectPropertiesKey key) {
        return objectPropertyService.getPropertyValues(key);
    }

    public void setPropertyValue(ObjectPropertiesKey key, String value, String desc) {
        objectPropertyService.setPropertyValue(key, value, desc);
    }

    public void setPropertyValues(ObjectPropertiesKey key, List<String> values, String desc) {
        objectPropertyService.setPropertyValues(key, values, desc);
    }

    /***
     * @description:  获取明细自定义摘要字段
     * @param bankVersionID: 银行版本ID
     * @return: java.lang.String
     */
    public String getCustomNoteField(String bankVersionID){

        // A missing row gives "", so callers cannot tell an absent setting from one stored as an
        // empty value.
        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID ("detail_note_select",
                                                       "BANK_BUSINESS" ,bankVersionID);

        if (objectProperties != null) {
            return objectProperties.getAttrValue();
        }
        return "";
    }

    /***
     * @description:  请求余额明细最大日期
     * @param bankVersionID
     * @return: java.lang.String
     */
    public String getBankSearchDetailDate(String bankVersionID){
        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID ("detail_search_date",
                "BANK_BUSINESS" ,bankVersionID);

        if (objectProperties != null) {
            return objectProperties.getAttrValue();
        }
        return "";
    }

    /**
     * Unlike the other getters, the object ID here is an account number, not a bank version ID.
     */
    public String getAccnoSearchLimit(String accNo){
        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID ("accno_search_limit",
                "BANK_BUSINESS" ,accNo);

        if (objectProperties != null) {
            return objectProperties.getAttrValue();
        }
        return "";

    }

    public String isOpenPayForSalary(String bankVersionID) {
        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID ("IS_OPEN_PAY_FOR_SALARY",
                "BANK_BUSINESS" ,bankVersionID);

        if (objectProperties != null) {
            return objectProperties.getAttrValue();
        }
        return "";

    }

    /**
     * Defaults to true when no matching row exists. It returns false only when a row exists whose
     * value is neither "addKDFlag" nor "true"; for example "false" gives false.
     */
    public boolean isUseKDFlag(String bankVersionID) {
        boolean result = true;
        String entity = "aqap_object_properties";
        QFilter filter = QFilter.of("object_id=?", bankVersionID);
        // like on the attribute key, where the getters above use an exact key lookup; loadSingle
        // yields one object or null.
        filter.and(QFilter.like("attr_key", "isAddKDFlagToPay"));
        DynamicObject object = BusinessDataServiceHelper.loadSingle(entity, "attr_key, attr_value, object_id, object_name", filter.toArray());
        if(object != null){
            String value = object.getString("attr_value");
            result = "addKDFlag".equals(value) || "true".equals(value);
        }
        return result;
    }
}
