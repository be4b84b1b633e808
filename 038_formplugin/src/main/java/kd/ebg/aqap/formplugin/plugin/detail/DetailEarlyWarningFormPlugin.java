/*
 * Edits the phone numbers used for early-warning alerts, kept as one attr_key/attr_value row in
 * aqap_object_properties. Before the form binds, the row is loaded and its phone_number value is
 * put into the form field. On alert_save, each semicolon-separated number is validated; the first
 * invalid one cancels the save with its 1-based position. A valid save deletes the existing rows
 * and then inserts a new one carrying the current tenant id.
 */
package kd.ebg.aqap.formplugin.plugin.detail;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.formplugin.util.StringUtil;

public class DetailEarlyWarningFormPlugin extends AbstractFormPlugin {

    /**
     * Used as both object_id and object_name, which together identify this setting's rows.
     */
    private static final String OBJECTID = "detail_early_warning_setting";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        String selectFields = "attr_key, attr_value";
        QFilter filter = QFilter.of("object_id=?  and object_name=?", OBJECTID, OBJECTID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_object_properties", selectFields, filter.toArray());
        Map<String, String> mm = new HashMap<>(16);
        for (DynamicObject d : dynamicObjects) {
            mm.put(d.getString("attr_key"), d.getString("attr_value"));
        }
        // When no row is stored, the map lookup yields null and the field is set to null.
        this.getModel().setValue("phone_number", mm.get("phone_number"));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("alert_save", formOperate.getOperateKey())) {
            String phoneNumber = this.getModel().getValue("phone_number").toString();
            if (StringUtil.isNotNil(phoneNumber)) {
                // For example, two numbers joined by a semicolon are checked in order, and an
                // invalid second number is reported as number 2.
                String[] res = phoneNumber.split("\\;");
                for (int i = 0; i < res.length; i++) {
                    if (!isChinaPhoneLegal(res[i])) {
                        this.getView().showErrorNotification(String.format(ResManager.loadKDString("第%s个手机号不正确，请录入正确的手机号", "DetailEarlyWarningFormPlugin_3", "ebg-aqap-formplugin"), i + 1));
                        args.setCancel(true);
                        return;
                    }
                }
            }
            // Delete runs before save, so only the newly saved row remains for this object.
            delete();
            save(phoneNumber);
        }
    }

    /**
     * Removes every row with this object id and name, whatever its attr_key.
     */
    void delete() {
        QFilter[] qFilters = new QFilter[2];
        qFilters[0] = new QFilter("object_id", "=", OBJECTID);
        qFilters[1] = new QFilter("object_name", "=", OBJECTID);
        DeleteServiceHelper.delete("aqap_object_properties", qFilters);
    }

    /**
     * Creates a new row rather than updating one; this relies on delete having run first.
     */
    void save(String phoneNumber) {
        String customID = RequestContext.get().getTenantId();
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject("aqap_object_properties");
        dataEntity.set("attr_key", "phone_number");
        dataEntity.set("attr_value", phoneNumber);
        dataEntity.set("object_id", OBJECTID);
        dataEntity.set("object_name", OBJECTID);
        dataEntity.set("custom_id", customID);
        DynamicObject[] dataEntities = {dataEntity};
        SaveServiceHelper.saveOperate("aqap_object_properties", dataEntities, OperateOption.create());
    }


    /**
     * Accepts only a full 11-digit string that starts with one of the three-digit prefixes the
     * pattern lists, followed by eight digits. The pattern is compiled again on every call.
     */
    public static boolean isChinaPhoneLegal(String str) throws PatternSyntaxException {
        String regExp = "^((13[0-9])|(14[5,7,9])|(15[0-3,5-9])|(166)|(17[3,5,6,7,8])|(18[0-9])|(19[8,9]))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

}
