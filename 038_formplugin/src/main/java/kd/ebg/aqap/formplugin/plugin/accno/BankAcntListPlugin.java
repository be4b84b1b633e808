/*
 * Customizes the bank account list before its operations run. When the list is opened with a
 * bank_version_id custom parameter, it limits the first load to that bank version and focuses the
 * matching tree node. The page cache entry isFirstInit is set once the preset filter has been
 * applied, and both steps run only while that entry is unset. Every load hides rows whose enable
 * flag is not 1. Logic delete works together with that filter: it sets enable to 0 and refreshes,
 * so the disabled rows disappear.
 */
package kd.ebg.aqap.formplugin.plugin.accno;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListView;
import kd.bos.mvc.list.TreeListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.egf.common.constant.CertType;

import org.springframework.util.CollectionUtils;

public class BankAcntListPlugin extends EbcAddBankListPlugin {
    /**
     * Entity holding extra properties keyed by object_id and object_name; rows belonging to a
     * deleted account are removed from it during delete.
     */
    private static final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";

    /**
     * Certificate entity; certificates of type ACNT_CER for an account are removed when the
     * account is deleted.
     */
    private static final String ENTITY_KEY_CER = "aqap_bd_cert";

    /**
     * Both helpers are taken from the Spring context when the plugin is created; infoService
     * supplies the business name used to match property rows on delete.
     */
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);

    private EbcBankAcntRepository ebcBankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();

        //第一次进入
        if (this.getPageCache().get("isFirstInit") == null) {
            if (!CollectionUtils.isEmpty(paramMap) && paramMap.get("bank_version_id") != null) {
                // The page is marked only when the parameter is present. Later loads, such as a
                // tree click or a refresh, find isFirstInit set, skip this branch and are no
                // longer forced to the preset bank version.
                this.getPageCache().put("isFirstInit", "false");
                // The parameter is read through its text form, so a non-numeric value throws
                // NumberFormatException here; the group filter keeps only rows of that bank
                // version.
                long bankVersionId = Long.parseLong(String.valueOf(paramMap.get("bank_version_id")));
                ((BillList) args.getSource()).getQueryFilterParameter().getQFilters().add(new QFilter("group", "=", bankVersionId));
            }
        }
        super.beforeCreateListDataProvider(args);
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        // This runs only while isFirstInit is unset. It searches just the direct children of the
        // tree root and focuses the first node whose id equals the raw bank_version_id parameter,
        // then stops.
        if (!CollectionUtils.isEmpty(paramMap) && this.getPageCache().get("isFirstInit") == null) {
            TreeView tree = this.getView().getControl("treeview");
            if (tree != null) {
                TreeListView treeListView = (TreeListView) ((ListView) tree.getView()).getTreeListView();
                List<TreeNode> treeNodes = treeListView.getRoot().getChildren();
                if (!CollectionUtils.isEmpty(treeNodes) && paramMap.get("bank_version_id") != null) {
                    for (TreeNode treeNode : treeNodes) {
                        if (paramMap.get("bank_version_id").equals(treeNode.getId())) {
                            tree.focusNode(treeNode);
                            return;
                        }
                    }
                }

            }
        }
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        // Added on every load, so accounts disabled by logic_delete (enable set to 0) drop out of
        // the list.
        e.getQFilters().add(new QFilter("enable", "=", "1"));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // Number of rows selected in the list, used below to reject batch view and batch modify.
        int selectedRows = formOperate.getListSelectedData().size();
        if (StringUtils.equals("view", formOperate.getOperateKey())) {
            if (selectedRows > 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("不支持批量查看，请重新选择数据", "BankAcntListPlugin_0", "ebg-aqap-formplugin"));
                args.setCancel(true);
                return;
            }
        }
        //如果是选择的是全部，无法新增，需要提示
        else if (StringUtils.equals("new", formOperate.getOperateKey())) {
            TreeView treeView = this.getView().getControl("treeview");
            Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
            // The focused node's label is compared with the localized text for All, so new is
            // blocked unless a specific bank node has focus.
            String text = (String) focusNode.get("text");
            if (ResManager.loadKDString("全部", "BankAcntListPlugin_1", "ebg-aqap-formplugin").equals(text)) {
                this.getView().showTipNotification(MultiLang.getSelectBankTip());
                args.setCancel(true);
                return;
            }
        } else if (StringUtils.equals("delete", formOperate.getOperateKey())) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                // This does not cancel the operation. Before the delete runs, it removes, for each
                // selected account number, the property rows for this business and the account's
                // certificates.
                listSelectedRowCollection.forEach(selectedRow -> {
                    String acnt = selectedRow.getNumber();

                    QFilter[] filters = new QFilter[]{new QFilter("object_id", "=", acnt), new QFilter("object_name", "=", infoService.getBusinessName())};
                    DeleteServiceHelper.delete(ENTITY_KEY_OBJECT_PROPERTIES, filters);

                    QFilter[] cerFilters = new QFilter[]{new QFilter("acnt_no", "=", acnt), new QFilter("type", "=", CertType.ACNT_CER.getType())};
                    DeleteServiceHelper.delete(ENTITY_KEY_CER, cerFilters);
                });
            }
        } else if (StringUtils.equals("logic_delete", formOperate.getOperateKey())) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                // Each account is looked up by its number and a missing one is skipped. Otherwise
                // enable is set to 0 and saved right away, and the filter in setFilter then hides
                // the account.
                listSelectedRowCollection.forEach(selectedRow -> {
                    String acnt = selectedRow.getNumber();
                    DynamicObject dynamicObject = this.ebcBankAcntRepository.getAcntByAccno(acnt);
                    if (dynamicObject != null) {
                        dynamicObject.set("enable", 0);
                        SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
                    }
                });
                // One refresh after the loop reloads the list, so all disabled rows disappear
                // together.
                this.getView().invokeOperation("refresh");
            }
        } else if (StringUtils.equals("modify", formOperate.getOperateKey())) {
            // Like view, modify accepts one record at a time; with more than one selected, the
            // operation is cancelled after the error message.
            if (selectedRows > 1) {
                this.getView().showErrorNotification(ResManager.loadKDString("不支持批量修改，请重新选择数据", "BankAcntListPlugin_2", "ebg-aqap-formplugin"));
                args.setCancel(true);
                return;
            }
        }
    }

}
