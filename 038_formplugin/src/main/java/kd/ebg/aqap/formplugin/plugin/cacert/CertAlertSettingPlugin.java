/*
 * Edits certificate expiry alert settings (alert numbers, on/off flag, days and type) for one or
 * more aqap_bd_cert records whose ids arrive in the custom parameter "ids". beforeBindData
 * pre-fills the form from the record only when exactly one id is passed. On the "save" operation,
 * beforeDoOperation checks the semicolon-separated number list and then calls save. save writes
 * the same four values to every record it loads. It then sets a page-cache flag, and beforeClosed
 * reads that flag to return true to the form that opened this one.
 */
package kd.ebg.aqap.formplugin.plugin.cacert;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.egf.common.utils.string.StringUtils;

public class CertAlertSettingPlugin extends AbstractFormPlugin {

    /**
     * Field list shared by the single-row query in beforeBindData and the load in save; save
     * writes exactly these four fields back.
     */
    private static final String selectProperties = "mobiles, is_alert, alert_day, alert_type";
    /**
     * Page-cache key whose value becomes "true" only after save succeeds; beforeClosed reads it,
     * so it must be set before "close" is invoked.
     */
    private String EB_SAVE = "eb_CertAlertSettingPlugin_isSave";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        // Expects "ids" to be present in the custom parameters. With several ids nothing is
        // pre-filled, so the form's defaults are what a later save writes to all of them.
        List<Long> ids = (List<Long>) paramMap.get("ids");
        if (ids.size() == 1) {
            // queryOne yields null when the record is gone, in which case the fields keep their
            // defaults.
            DynamicObject dynamicObject = QueryServiceHelper.queryOne("aqap_bd_cert", selectProperties, new QFilter("id", "=", ids.get(0)).toArray());
            if (dynamicObject != null) {
                this.getModel().setValue("mobiles", dynamicObject.getString("mobiles"));
                this.getModel().setValue("alert_day", dynamicObject.getLong("alert_day"));
                this.getModel().setValue("alert_type", dynamicObject.getString("alert_type"));
                this.getModel().setValue("is_alert", dynamicObject.getBoolean("is_alert"));
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (StringUtils.equals("save", operateKey)) {
            String mobiles = (String) this.getModel().getValue("mobiles");
            // Expects a non-null value. Splitting "a;;b" gives three pieces: the empty middle one
            // is skipped but still counted, so "b" is reported as position 3.
            String[] res = mobiles.split("\\;");
            // Maps each number to the index where it first appeared; a repeat at index 2 of a
            // number first seen at index 0 produces a tip with positions 1 and 3.
            Map<String, Integer> checkRepeatMap = new HashMap<>(16);
            for (int i = 0; i < res.length; i++) {
                String mobile = res[i];
                if (!StringUtils.isEmpty(mobile)) {
                    if (!StringUtils.isChinaPhoneLegal(mobile)) {
                        getView().showTipNotification(MultiLang.getPhoneNumberFormatTip(i + 1));
                        // Cancelling stops the platform's save; only the first problem found is
                        // reported.
                        args.setCancel(true);
                        return;
                    } else if (checkRepeatMap.get(mobile) != null) {
                        int beforeIndex = checkRepeatMap.get(mobile) + 1;
                        getView().showTipNotification(MultiLang.getPhoneNumberRepeatTip(beforeIndex, i + 1));
                        args.setCancel(true);
                        return;
                    } else {
                        checkRepeatMap.put(mobile, i);
                    }
                }
            }
            // Persisting happens here, inside the before-operation hook; args is not cancelled
            // when validation passes.
            this.save();
        }

    }

    public void save() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        String mobiles = (String) this.getModel().getValue("mobiles");
        // The casts expect alert_day to hold an Integer and is_alert a non-null Boolean, since
        // unboxing null throws.
        int alertDay = (int) this.getModel().getValue("alert_day");
        String alertType = (String) this.getModel().getValue("alert_type");
        boolean isAlert = (boolean) this.getModel().getValue("is_alert");
        List<Long> ids = (List<Long>) paramMap.get("ids");
        // load returns editable objects, unlike queryOne. Records deleted since selection are
        // simply absent; the not-found tip appears only when none of the ids load.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_bd_cert", selectProperties, new QFilter("id", "in", ids).toArray());
        if (dynamicObjects != null && dynamicObjects.length > 0) {
            for (int i = 0; i < dynamicObjects.length; i++) {
                dynamicObjects[i].set("is_alert", isAlert);
                dynamicObjects[i].set("alert_type", alertType);
                dynamicObjects[i].set("alert_day", alertDay);
                dynamicObjects[i].set("mobiles", mobiles);
            }
            SaveServiceHelper.save(dynamicObjects);
            this.getView().showSuccessNotification(ResManager.loadKDString("证书过期预警设置成功！", "CertAlertSettingPlugin_0", "ebg-aqap-formplugin", new Object[0]));
            this.getPageCache().put(EB_SAVE, Boolean.TRUE.toString());
            this.getView().invokeOperation("close");
        } else {
            this.getView().showTipNotification(ResManager.loadKDString("当前证书记录不存在或已被删除", "CertAlertSettingPlugin_1", "ebg-aqap-formplugin", new Object[0]));
        }
    }

    public void update() {

    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // If the form was closed without a successful save, the key is absent and nothing is
        // returned to the parent.
        if (Boolean.TRUE.toString().equalsIgnoreCase(this.getPageCache().get(EB_SAVE))) {
            this.getView().returnDataToParent(true);
        }
    }
}
