/*
 * A list-page plugin for a log list that rebuilds the bank-version filter options and turns the
 * "donothing" operation into opening a log detail form in a new main tab. The selected row's
 * primary key is passed as the custom parameter log_id, and that log's stored biz_name decides
 * which of two detail forms opens.
 */
package kd.ebg.aqap.formplugin.plugin.log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.plugin.util.InitComboItemUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.framework.frame.BusinessTypeUtil;

public class BanknewLogPlugin extends EbcAddBankListPlugin {


    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        Iterator it = args.getFilterContainerInitEvent().getCommonFilterColumns().iterator();
        while (it.hasNext()) {
            FilterColumn fc = (FilterColumn) it.next();
            CommonFilterColumn filterColumn = (CommonFilterColumn) fc;
            String extProperty = filterColumn.getFieldName();
            // The field-name match ignores case, and only this common filter column has its
            // options replaced.
            if (extProperty.equalsIgnoreCase("bd_bank_version.name")) {
                List<ComboItem> bankItems = new InitComboItemUtil().initBankVersionList();
                List currencyItems = filterColumn.getComboItems();
                // Empties the column's current item list before the bank-version items are set in
                // its place.
                currencyItems.clear();
                filterColumn.setComboItems(bankItems);
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        Map<String, Object> params = new HashMap<>(16);
        FormOperate formOperate = (FormOperate) args.getSource();
        String bizName = null;
        // Only this operation key is intercepted; every other operation continues after the parent
        // handling.
        if (StringUtils.equals("donothing", formOperate.getOperateKey())) {
            ListSelectedRowCollection rowCollections = args.getListSelectedData();
            // With several selected rows each pass overwrites log_id and bizName, so the last row
            // wins; with none, log_id is never put and bizName stays null.
            for (ListSelectedRow row : rowCollections) {
                params.put("log_id", row.getPrimaryKeyValue());
                QFilter filter = QFilter.of("id=?", (new Object[] {row.getPrimaryKeyValue()}));
                // Loads only the id and biz_name fields of the log whose id equals the row's key.
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("aqap_new_log", "id,biz_name", filter.toArray());
                bizName = dynamicObject.getString("biz_name");
            }
            // 取消当前事件执行
            args.setCancel(true);
            //页面跳转参数
            FormShowParameter showParameter = new FormShowParameter();

            // A null or empty bizName falls to aqap_log_detail; otherwise isMuilPage picks the
            // query form.
            if(StringUtils.isNotEmpty(bizName) && BusinessTypeUtil.INSTANCE.isMuilPage(bizName)){
                showParameter.setFormId("aqap_log_detail_query");
            }else {
                showParameter.setFormId("aqap_log_detail");
            }
            //在主页新标签页中打开
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            //传递参数
            showParameter.setCustomParams(params);
            //显示页面
            this.getView().showForm(showParameter);
        }
    }
}
