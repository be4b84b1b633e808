/*
 * Reads detail extra field configuration rows of entity detail_extra_field_r and maps them to
 * DetailExtraField objects. Rows are found by their number key, which hasInterface builds as the
 * bank version and the interface joined by a pipe, or by bank version together with the current
 * tenant. transItem is the single mapping shared by both list methods.
 */
package kd.ebg.aqap.common.model.repository;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.model.DetailExtraField;
import kd.ebg.egf.common.utils.DTFactoryUtil;

import org.springframework.stereotype.Component;

@Component
public class DetailExtraFieldRepository {

    /**
     * Builds the key as version, then "|", then interface. For example "V1" and "QUERY" give
     * "V1|QUERY", and the result is true when at least one row has that number.
     */
    public boolean hasInterface(String bankVersionID, String detailInterface) {
        String selectProperties = "number,detail_interface,extra_field, custom_id, spare, updatename, modifytime, description";
        StringBuilder number = new StringBuilder();
        number.append(bankVersionID);
        number.append("|");
        number.append(detailInterface);
        QFilter filter = QFilter.of("number = ?", number.toString());
        DynamicObject[] dynamicObject = BusinessDataServiceHelper.load("detail_extra_field_r", selectProperties, filter.toArray());
        if (dynamicObject.length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns an empty list rather than null when no row has this number.
     */
    public List<DetailExtraField> findByNumber(String number) {
        List<DetailExtraField> result = new ArrayList<>();
        String selectProperties = "number,detail_interface,extra_field, custom_id, spare, updatename, modifytime, description";
        QFilter filter = QFilter.of("number = ?", number);
        DynamicObject[] dynamicObject = BusinessDataServiceHelper.load("detail_extra_field_r", selectProperties, filter.toArray());
        if (dynamicObject.length > 0) {
            for (int i = 0; i < dynamicObject.length; i++) {
                DetailExtraField detailExtraField = transItem(dynamicObject[i]);
                result.add(detailExtraField);
            }
        }
        return result;
    }

    public List<DetailExtraField> findByBankVersionID(String bankVersionID) {
        List<DetailExtraField> result = new ArrayList<>();
        // Tenant id from the current request context limits results to the caller's own rows
        // through the custom_id column.
        String tenantID = RequestContext.get().getTenantId();
        String selectProperties = "number,detail_interface,extra_field, custom_id, spare, updatename, modifytime, description";
        QFilter filter = QFilter.of("bank_version_id=? and custom_id=?", bankVersionID, tenantID);
        DynamicObject[] dynamicObject = BusinessDataServiceHelper.load("detail_extra_field_r", selectProperties, filter.toArray());

        if (dynamicObject.length > 0) {
            for (int i = 0; i < dynamicObject.length; i++) {

                DetailExtraField detailExtraField = transItem(dynamicObject[i]);
                result.add(detailExtraField);
            }
        }
        return result;
    }

    /**
     * Copies the selected columns one to one. modifytime is the only column converted, parsed from
     * its string form into a date-time.
     */
    private DetailExtraField transItem(DynamicObject dynamicObject) {
        DetailExtraField detailExtraField = new DetailExtraField();
        detailExtraField.setCustom_id(dynamicObject.getString("custom_id"));
        detailExtraField.setDetail_interface(dynamicObject.getString("detail_interface"));
        detailExtraField.setExtra_field(dynamicObject.getString("extra_field"));
        detailExtraField.setModifytime(DTFactoryUtil.parseDateTime(dynamicObject.getString("modifytime")));
        detailExtraField.setNumber(dynamicObject.getString("number"));
        detailExtraField.setSpare(dynamicObject.getString("spare"));
        detailExtraField.setUpdatename(dynamicObject.getString("updatename"));
        detailExtraField.setDes(dynamicObject.getString("description"));
        return detailExtraField;
    }
}
