/*
 * Stores and shows one set of link-monitoring settings as key/value rows in
 * aqap_object_properties, scoped by object_id "common_business" and object_name "monitor_setting".
 * Before the form binds data, beforeBindData copies each stored row onto the field of the same
 * name. On save, the form fields are checked, then all matching rows are deleted and six fresh
 * rows are written in one transaction. isChinaPhoneLegal is the per-number check used on the
 * semicolon-separated phone list.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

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
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class LinkMonitorSetting extends AbstractFormPlugin {

    /**
     * Entity that holds one row per setting, with attr_key as the name and attr_value as the text
     * value.
     */
    private static final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";

    @Override
    public void beforeBindData(EventObject event) {
        super.beforeBindData(event);
        String objectID = "common_business", objectName = "monitor_setting",
                selectFields = "attr_key, attr_value";
        // The filter matches the same object_id/object_name pair that delete removes and save
        // writes, so load, delete and save all act on one group of rows.
        QFilter filter = QFilter.of("object_id=?  and object_name=?", objectID, objectName);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY_OBJECT_PROPERTIES, selectFields, filter.toArray());
        Map<String, String> properties = new HashMap<>(16);
        // If two rows share an attr_key, the later one in the loaded array overwrites the earlier
        // in the map.
        for (DynamicObject row : dynamicObjects) {
            properties.put(row.getString("attr_key"), row.getString("attr_value"));
        }

        // Only the en-US locale forces the alert type to SMS, overriding any stored alert_type.
        // Other locales load the stored alert_type, or keep the form default when none is stored.
        Lang lang = Lang.get();
        if (lang.getLangTag().equalsIgnoreCase("en-US")) {
            getModel().setValue("alert_type", "SMS");
        } else if (properties.get("alert_type") != null) {
            getModel().setValue("alert_type", properties.get("alert_type"));
        }
        // A key with no stored row gives null here, which clears that field.
        getModel().setValue("phone_number", properties.get("phone_number"));
        getModel().setValue("notice_rate", properties.get("notice_rate"));
        getModel().setValue("monitor_rate", properties.get("monitor_rate"));
        getModel().setValue("monitor_type", properties.get("monitor_type"));
        getModel().setValue("history_time", properties.get("history_time"));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Every operation that reaches this hook runs the save; the operation key is not checked.
        save(args);
    }

    void delete() {
        // Removes every row for the pair, whatever its custom_id, so rows written under other
        // tenant ids are also removed.
        DeleteServiceHelper.delete(ENTITY_KEY_OBJECT_PROPERTIES, new QFilter[]{new QFilter("object_id", "=", "common_business"), new QFilter("object_name", "=", "monitor_setting")});
    }


    /**
     * Checks run in a fixed order: phone numbers, notice rate, monitor rate, then history time.
     * The first failure shows a message, cancels the operation and returns before anything is
     * deleted or written.
     */
    void save(BeforeDoOperationEventArgs args) {
        String objectId = "common_business";
        String objectName = "monitor_setting";
        String alertType = getModel().getValue("alert_type").toString();
        String email = "";
        String phoneNumber = "";
        phoneNumber = getModel().getValue("phone_number").toString();
        if (StringUtils.isNotEmpty(phoneNumber)) {
            // Numbers are separated by semicolons. Java's split drops trailing empty parts, so
            // "13812345678;" yields one number, while an empty middle part such as "a;;b" is
            // checked as "" and fails.
            String[] phoneNumbers = phoneNumber.split("\\;");
            for (int i = 0; i < phoneNumbers.length; i++) {
                if (!isChinaPhoneLegal(phoneNumbers[i])) {
                    // The position shown is 1-based. For "13812345678;123" the second part fails,
                    // so the message reports number 2.
                    getView().showErrorNotification(String.format(ResManager.loadKDString("第%s个手机号不正确，请录入正确的手机号", "LinkMonitorSetting_6", "ebg-aqap-formplugin", new Object[0]), i + 1));
                    args.setCancel(true);
                    return;
                }
            }
        }
        // The email row is always stored with an empty value.
        email = "";
        String noticeRate = getModel().getValue("notice_rate").toString();
        if (StringUtil.isNil(noticeRate)) {
            getView().showErrorNotification(ResManager.loadKDString("请录入通知频率", "LinkMonitorSetting_3", "ebg-aqap-formplugin", new Object[0]));
            args.setCancel(true);
            return;
        }
        String monitorRate = getModel().getValue("monitor_rate").toString();
        if (StringUtil.isNil(monitorRate)) {
            getView().showErrorNotification(ResManager.loadKDString("请录入监控频率", "LinkMonitorSetting_4", "ebg-aqap-formplugin", new Object[0]));
            args.setCancel(true);
            return;
        }
        String historyTime = getModel().getValue("history_time").toString();
        if (StringUtil.isNil(historyTime)) {
            getView().showErrorNotification(ResManager.loadKDString("请录入历史记录存储周期", "LinkMonitorSetting_5", "ebg-aqap-formplugin", new Object[0]));
            args.setCancel(true);
            return;
        }
        // Every written row is stamped with the current request's tenant id.
        String customID = RequestContext.get().getTenantId();
        DynamicObject alertTypeEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);
        alertTypeEntity.set("attr_key", "alert_type");
        alertTypeEntity.set("attr_value", alertType);
        alertTypeEntity.set("object_id", objectId);
        alertTypeEntity.set("object_name", objectName);
        alertTypeEntity.set("custom_id", customID);
        DynamicObject emailEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);
        emailEntity.set("attr_key", "email");
        emailEntity.set("attr_value", email);
        emailEntity.set("object_id", objectId);
        emailEntity.set("object_name", objectName);
        emailEntity.set("custom_id", customID);
        DynamicObject phoneEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);
        phoneEntity.set("attr_key", "phone_number");
        phoneEntity.set("attr_value", phoneNumber);
        phoneEntity.set("object_id", objectId);
        phoneEntity.set("object_name", objectName);
        phoneEntity.set("custom_id", customID);
        DynamicObject noticeEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);
        noticeEntity.set("attr_key", "notice_rate");
        noticeEntity.set("attr_value", noticeRate);
        noticeEntity.set("object_id", objectId);
        noticeEntity.set("object_name", objectName);
        noticeEntity.set("custom_id", customID);
        DynamicObject monitorEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);
        monitorEntity.set("attr_key", "monitor_rate");
        monitorEntity.set("attr_value", monitorRate);
        monitorEntity.set("object_id", objectId);
        monitorEntity.set("object_name", objectName);
        monitorEntity.set("custom_id", customID);
        DynamicObject historyEntity = BusinessDataServiceHelper.newDynamicObject(ENTITY_KEY_OBJECT_PROPERTIES);
        historyEntity.set("attr_key", "history_time");
        historyEntity.set("attr_value", historyTime);
        historyEntity.set("object_id", objectId);
        historyEntity.set("object_name", objectName);
        historyEntity.set("custom_id", customID);
        // These six rows replace everything the delete removes.
        DynamicObject[] dataEntities = {alertTypeEntity, emailEntity, phoneEntity, noticeEntity, monitorEntity, historyEntity};
        // Running the delete and the save in one transaction means a failed save can roll back the
        // delete, so the old settings are not lost.
        try (TXHandle tx = TX.required()) {
            try {
                delete();
                OperationResult result = SaveServiceHelper.saveOperate(ENTITY_KEY_OBJECT_PROPERTIES, dataEntities, OperateOption.create());
                // When the save result is unsuccessful, the transaction is marked for rollback,
                // which restores the deleted rows, and the operation is cancelled with the
                // service's message.
                if (!result.isSuccess()) {
                    tx.markRollback();
                    getView().showErrorNotification(result.getMessage());
                    args.setCancel(true);
                }
            } catch (Throwable e) {
                // Any exception also marks the transaction for rollback before being rethrown, so
                // a half-done delete is never committed.
                tx.markRollback();
                throw e;
            }
        }
    }

    /**
     * 校验手机号是否合法，只适合中国大陆地区
     *
     * @param phone 手机号
     * @return 合法true，不合法false
     * @throws PatternSyntaxException
     */
    public static boolean isChinaPhoneLegal(String phone) throws PatternSyntaxException {
        // A number passes only if it is 11 digits long: one of the listed three-digit prefixes
        // followed by exactly eight digits. For example, "13812345678" matches because 138 fits
        // 13[0-9] and 12345678 is eight digits.
        String regExp = "^((13[0-9])|(14[5,7,9])|(15[0-3,5-9])|(166)|(17[3,5,6,7,8])|(18[0-9])|(19[1,8,9]))\\d{8}$";
        // The pattern is compiled again on every call, once for each number in the list.
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(phone);
        // matches() tests the whole input, so a valid number with any extra leading or trailing
        // characters is rejected.
        return matcher.matches();
    }
}
