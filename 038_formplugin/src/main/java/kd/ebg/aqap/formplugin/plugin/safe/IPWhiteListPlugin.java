/*
 * Validates and finalizes entries of the IP whitelist form stored in the aqap_white_list entity.
 * Before a save, beforeDoOperation checks the address and stops at the first failing check,
 * showing a tip and cancelling. The address is rejected if it is empty, if it matches neither the
 * IPv4 nor the domain pattern, or, on a new record, if its number is already stored. After a
 * successful operation, afterDoOperation reloads the record by that number and saves it again as
 * enabled with status C.
 */
package kd.ebg.aqap.formplugin.plugin.safe;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.formplugin.util.StringUtil;

public class IPWhiteListPlugin extends AbstractFormPlugin implements ClickListener {
    /**
     * Entity name shared by the existence query and the post-save reload; both look records up by
     * the number field.
     */
    public static String entity = "aqap_white_list";

    private boolean isIPAddressOrDomain(String address) {
        //判断是否为IP地址
        String pattern = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(address);
        boolean result = m.matches();
        if (!result) {
            //判断是否为域名
            pattern = "(http|https)?(:\\/\\/)?(www.)?[a-zA-Z0-9(-a-zA-Z0-9)?]{1,62}(\\.[a-zA-Z]{2,6})+\\.?";
            p = Pattern.compile(pattern);
            m = p.matcher(address);
            result = m.matches();
        }
        return result;
    }

    private boolean isExist(String address) {
        //判断是否已经存在同样的input address
        QFilter filter = QFilter.of("number=?", new Object[]{address});
        return QueryServiceHelper.exists(entity, filter.toArray());
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
        FormOperate formOperate = (FormOperate) e.getSource();
        String operateKey = formOperate.getOperateKey();
        String ip = (String) this.getModel().getValue("number");
        BaseShowParameter baseShowParameter = (BaseShowParameter) getView().getFormShowParameter();
        boolean isAddNew = ("ADDNEW".equalsIgnoreCase(baseShowParameter.getStatus().name()));

        if ("save".equalsIgnoreCase(operateKey)) {
            if (StringUtil.isNil(ip)) {
                this.getView().showTipNotification(ResManager.loadKDString("请填写IP地址", "IPWhiteListPlugin_0", "ebg-aqap-formplugin"));
                e.setCancel(true);
            } else if (!isIPAddressOrDomain(ip)) {
                this.getView().showTipNotification(ResManager.loadKDString("IP地址格式检验不通过", "IPWhiteListPlugin_1", "ebg-aqap-formplugin"));
                e.setCancel(true);
            } else if (isAddNew && isExist(ip)) {
                this.getView().showTipNotification(ResManager.loadKDString("IP地址已存在", "IPWhiteListPlugin_2", "ebg-aqap-formplugin"));
                e.setCancel(true);
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs e) {
        OperationResult operationResult = e.getOperationResult();
        String ip = (String) this.getModel().getValue("number");
        // Runs after every operation on the form, not only save; a null or failed result shows the
        // save-failed error.
        if (operationResult != null && operationResult.isSuccess()) {
            QFilter filter = QFilter.of("number=?", new Object[]{ip});
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(entity, "enable,status", filter.toArray());
            if (dynamicObject != null) {
                dynamicObject.set("enable", "1");
                dynamicObject.set("status", "C");
                SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
            }
        } else {
            this.getView().showErrorNotification(ResManager.loadKDString("保存失败", "IPWhiteListPlugin_3", "ebg-aqap-formplugin"));
        }
    }
}
