/*
 * Lets a user pick banks from a popup list and turns each pick into an enabled "aqap_bank" record.
 * The "add_bank" operation opens the multi-select "aqap_bank_list" form with a close callback.
 * When that form closes, closedCallBack loads all existing bank records keyed by number and all
 * bank names keyed by version ID. For each picked row it then creates a new enabled record or
 * re-enables the existing one. Each re-enabled record is added as a child of the tree's root node,
 * and the list is refreshed.
 */
package kd.ebg.aqap.formplugin.plugin.common;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.StyleCss;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListModel;
import kd.bos.mvc.list.TreeListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo;
import kd.ebg.aqap.formplugin.service.info.InfoService;

public class EbcAddBankListPlugin extends AbstractTreeListPlugin {

    private static final String ENTITY_KEY_BANK = "aqap_bank";

    private static final String ENTITY_KEY_BANK_LIST = "aqap_bank_list";

    /**
     * Fetched from the Spring context when the plugin is constructed; getBankNameMap uses it to
     * look up bank names by version ID.
     */
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);

    @Override
    public void initTreeToolbar(EventObject e) {
        super.initTreeToolbar(e);
        TreeListModel model = (TreeListModel) getTreeListView().getTreeModel();
        // Tree rows are ordered by sort_num, then by number, both ascending.
        model.getQueryParas().put("order", "sort_num asc, number asc");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // Only the add_bank operation key is handled here; other operations are left to the base
        // class.
        if (StringUtils.equals("add_bank", formOperate.getOperateKey())) {
            // Opens the bank list as a popup; the rows selected there come back as return data in
            // closedCallBack.
            ListShowParameter listShowParameter = (ListShowParameter) ShowFormHelper.createShowListForm(ENTITY_KEY_BANK_LIST, true, 0, true);
            StyleCss style = new StyleCss();
            style.setWidth("1000");
            style.setHeight("600");
            listShowParameter.getOpenStyle().setInlineStyleCss(style);
            listShowParameter.setCaption(ResManager.loadKDString("银行启用","EbcAddBankListPlugin_0",  "ebg-aqap-formplugin",new Object[0]));
            // closedCallBack does not check this action ID, so it handles any closed child form
            // whose return data is a row collection.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, "test"));
            this.getView().showForm(listShowParameter);
        }

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        TreeView tree = (TreeView) this.getView().getControl("treeview");
        TreeNode rootNode = null;
        try {
            // If any cast or lookup here throws, rootNode stays null; selected banks are still
            // saved, but no tree nodes are added.
            rootNode = ((TreeListView) ((ListView) tree.getView()).getTreeListView()).getRoot();
        } catch (Exception e) {
            // without a tree root the node refresh is skipped
        }
        // When the popup is closed without returning a row collection, nothing is saved or
        // refreshed.
        if (closedCallBackEvent.getReturnData() instanceof ListSelectedRowCollection) {
            ListSelectedRowCollection selectCollections = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
            Map<String, DynamicObject> map = getAvailableBankVersionMap();
            Map<String, String> bankNameMap = getBankNameMap();
            for (ListSelectedRow row : selectCollections) {
                String number = row.getNumber();
                String name = row.getName();
                // Null when the info service has no entry for this number; that null then goes
                // into bank_name for new records.
                String bankName = bankNameMap.get(number);
                DynamicObject bankVersionData = (DynamicObject) map.get(number);
                if (bankVersionData != null) {
                    // A record already at enable "1" with status "C" is skipped, so picking it
                    // again neither saves it nor adds a tree node. For example, a record with
                    // enable "0" and status "C" falls through and is re-enabled.
                    if ("1".equals(bankVersionData.get("enable")) && "C".equals(bankVersionData.get("status"))) {
                        continue;
                    }
                    update(bankVersionData, number, name, bankName);
                    if (rootNode != null) {
                        // Only re-enabled records get a tree node here; newly created ones appear
                        // after the refresh below.
                        rootNode.addChild(new TreeNode(rootNode.getId(), bankVersionData.getString("id"), name));
                    }
                } else {
                    save(number, name, bankName);
                }
            }
            if (rootNode != null) {
                tree.updateNode(rootNode);
            }
            getView().invokeOperation("refresh");
        }
    }

    DynamicObject[] getBankVersionDatas() {
        // Since ids are positive, this loads every aqap_bank record with only the listed fields.
        QFilter filter = QFilter.of("id > ?", new Object[]{Integer.valueOf(0)});
        DynamicObject[] bankVersionDatas = BusinessDataServiceHelper.load("aqap_bank", "id, number, name, bank_name, status, enable", filter.toArray());
        return bankVersionDatas;
    }

    /**
     * Keyed by number; if two records share a number, the one loaded later replaces the earlier
     * one.
     */
    Map<String, DynamicObject> getAvailableBankVersionMap() {
        DynamicObject[] bankVersionDatas = getBankVersionDatas();
        Map<String, DynamicObject> map = new HashMap(16);
        if (bankVersionDatas != null && bankVersionDatas.length > 0)
            for (DynamicObject bankVersionData : bankVersionDatas) {
                map.put((String) bankVersionData.get("number"), bankVersionData);
            }
        return map;
    }

    Map<String, String> getBankNameMap() {
        Map<String, String> map = new HashMap(16);
        List<BankVersionInfo> bankVersionInfos = this.infoService.getBankVersionInfoList();
        // If version IDs repeat, the bank name from the last entry in the list is kept.
        bankVersionInfos.stream().forEach(bankVersionInfo -> map.put(bankVersionInfo.getBankVersionID(), bankVersionInfo.getBankName()));
        return map;
    }

    void save(String number, String name, String bankName) {
        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject("aqap_bank");
        // New records start with enable "1" and status "C", the same state that closedCallBack's
        // skip check treats as already enabled.
        dataEntity.set("status", "C");
        dataEntity.set("enable", "1");
        dataEntity.set("number", number);
        dataEntity.set("name", name);
        dataEntity.set("bank_name", bankName);
        // Goes through the save operation, whereas update writes the loaded object directly with
        // SaveServiceHelper.save.
        SaveServiceHelper.saveOperate("aqap_bank", new DynamicObject[]{dataEntity}, OperateOption.create());
    }

    /**
     * name and bankName are accepted but never written, so the record keeps its loaded name and
     * bank_name; only number, status and enable change.
     */
    void update(DynamicObject bankVersionData, String number, String name, String bankName) {
        bankVersionData.set("number", number);
        bankVersionData.set("status", "C");
        bankVersionData.set("enable", "1");
        SaveServiceHelper.save(bankVersionData.getDataEntityType(), new DynamicObject[]{bankVersionData});
    }

}
