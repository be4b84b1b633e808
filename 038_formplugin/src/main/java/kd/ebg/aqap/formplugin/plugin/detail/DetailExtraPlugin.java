/*
 * Drives a tree list of transaction detail extension fields grouped by bank, and turns the new,
 * edit and delete operations into custom handling. New and edit open a form in a new main tab.
 * They pass the bank version ID, bank name, current user and time as custom parameters. When that
 * form closes it returns "create_success", and closedCallBack then refreshes the list. Delete
 * removes the record whose number matches the first selected row and cancels the platform's own
 * delete. Each row's number has the form bankVersionID|extraField, and both edit and delete depend
 * on that form.
 */
package kd.ebg.aqap.formplugin.plugin.detail;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.ebg.aqap.formplugin.lang.MultiLang;

import org.springframework.util.CollectionUtils;

/**
 * Tree list plugin whose non-root tree nodes carry an aqap_bank record id as their node id.
 */
public class DetailExtraPlugin extends AbstractTreeListPlugin {

    /**
     * Bank master entity; its number field is what the extension records call the bank version ID.
     */
    private static final String ENTITY_KEY_BANK = "aqap_bank";


    @Override
    public void initTreeToolbar(EventObject e) {
        super.initTreeToolbar(e);

        TreeListModel model = (TreeListModel) this.getTreeListView().getTreeModel();
        // Rows are listed by sort_num, then by number where sort_num ties, both ascending.
        model.getQueryParas().put("order", "sort_num asc, number asc");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // 获得点击的操作id
        String operateKey = formOperate.getOperateKey();
        if ("tblnew".equals(operateKey)) {
            // 交易明细扩展字段新增
            TreeView treeView = this.getControl("treeview");
            Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
            // The node's display text serves both as the root check below and as the bank name
            // handed to the add form.
            String text = (String) focusNode.get("text");

            // The root node labelled 全部 (all) is not a bank, so no field can be tied to it; the
            // tip asks the user to pick a bank and the operation stops.
            if (ResManager.loadKDString("全部","DetailExtraPlugin_0",
                    "ebg-aqap-formplugin", new Object[0]).equals(text)) {
                this.getView().showTipNotification(MultiLang.getSelectBankTip());
                args.setCancel(true);
                return;
            }

            Map<String, Object> customParams = new HashMap<>(16);
            // Non-root node ids are aqap_bank primary keys held as strings; the code expects a
            // matching bank and reads only the first result.
            Long fid = Long.parseLong((String) focusNode.get("id"));
            QFilter qFilter = QFilter.of("id=?", fid);
            DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query(ENTITY_KEY_BANK,
                    "id, number, name, bank_name, status, enable", qFilter.toArray());

            // The bank's number is what the extension records store as the bank version ID.
            String bankversionID = ((DynamicObject) dynamicObjectCollection.get(0)).getString("number");

            //参数
            customParams.put("bankName", text);
            customParams.put("bankVersionID", bankversionID);
            customParams.put("modifier", RequestContext.get().getUserName());
            // Date.toString() gives the JVM's default text form; the add form shows its own
            // freshly formatted time and ignores this value.
            customParams.put("modifieddate", new Date().toString());
            // "1" makes the add form fill its interface choices on open and lets its save write a
            // record; without it nothing is saved there.
            customParams.put("addnew", "1");

            showFormPage("detail_extra_field_add", customParams, OperationStatus.ADDNEW, this.getView());

        } else if ("updatefield".equals(operateKey)) {
            // Edit works from the first selected list row only; its number is split on the pipe
            // into bank version ID and extra field name.
            ListSelectedRowCollection listSelectedRowCollection = null;
            listSelectedRowCollection = args.getListSelectedData();
            String bankversionidAndextraField = "";
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                // With no selected row the string stays empty, so res has one element and the
                // operation is cancelled below.
                bankversionidAndextraField = listSelectedRowCollection.get(0).getNumber();
            }

            Map<String, Object> customParams = new HashMap<>(16);//参数
            // split takes a regex, so the pipe is escaped; e.g. "BV01|memo" gives ["BV01",
            // "memo"].
            String[] res = bankversionidAndextraField.split("\\|");
            if (res.length < 2) {
                args.setCancel(true);
                return;
            }
            // Only an audited ("C") and enabled ("1") bank is found. If the bank is disabled,
            // the empty result cancels the operation.
            QFilter qFilter = QFilter.of("status=? and enable=? and number =?", "C", "1", res[0]);
            DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query(ENTITY_KEY_BANK,
                    "id, number, name, bank_name, status, enable", qFilter.toArray());
            if (dynamicObjectCollection.isEmpty()) {
                args.setCancel(true);
                return;
            }
            // The edit form is shown the bank's name from the master record, not the focused tree
            // node's text.
            String bankName = ((DynamicObject) dynamicObjectCollection.get(0)).getString("name");

            // The full number lets the edit form load the record and later delete it before
            // writing the changed one.
            customParams.put("number", bankversionidAndextraField);
            customParams.put("bankVersionID", res[0]);
            customParams.put("extraField", res[1]);
            customParams.put("bankName", bankName);
            customParams.put("modifier", RequestContext.get().getUserName());
            customParams.put("modifieddate", new Date().toString());

            showFormPage("detail_extra_field_update", customParams, OperationStatus.EDIT, this.getView());

        } else if ("delete".equals(operateKey)) {

            // Only the first selected row is deleted even when several are selected; with none, an
            // empty number goes to the delete filter.
            ListSelectedRowCollection listSelectedRowCollection = null;
            listSelectedRowCollection = args.getListSelectedData();
            String bankversionidAndInterface = "";
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                bankversionidAndInterface = listSelectedRowCollection.get(0).getNumber();
            }

            this.deleteOne(bankversionidAndInterface);
            // The platform's own delete is cancelled because the record was already removed by
            // deleteOne; the refresh then reloads the list.
            args.setCancel(true);
            getView().invokeOperation("refresh");
        }
    }

        /**
         * Deletes every detail_extra_field_r record whose number equals the given
         * bankVersionID|extraField key.
         */
        void deleteOne( String bankversionidAndInterface) {

        QFilter[] qFilters = new QFilter[1];
        qFilters[0] = new QFilter("number", "=", bankversionidAndInterface);

        DeleteServiceHelper.delete("detail_extra_field_r", qFilters);
    }


    /**
     * 回写更新界面
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Only the "create_success" marker triggers a refresh; other or missing return data leaves
        // the list as it is.
        if (closedCallBackEvent.getReturnData() != null) {
            String result = (String) closedCallBackEvent.getReturnData();
            if ("create_success".equals(result)) {
                this.getView().invokeOperation("refresh");
            }
        }
    }


    /**
     * 在新页签中打开表单
     */
    public void showFormPage(String entityKey, Map<String, Object> customParams,
                             OperationStatus status, IFormView view) {
        // The close callback points back at this plugin, which is how the child form's returned
        // data reaches closedCallBack.
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(entityKey);
        //弹出模式
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        //回调函数
        showParameter.setCloseCallBack(new CloseCallBack(this, "test"));
        //参数
        if (!CollectionUtils.isEmpty(customParams)) {
            // CollectionUtils.isEmpty also treats null as empty, so a null or empty map is simply
            // not set.
            showParameter.setCustomParams(customParams);
        }
        showParameter.setStatus(status);

        view.showForm(showParameter);
    }


}
