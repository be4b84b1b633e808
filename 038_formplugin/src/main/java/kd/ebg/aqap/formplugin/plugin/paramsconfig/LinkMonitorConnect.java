/*
 * Backs the bank login link-monitor list page. Instead of reading from the database, it builds its
 * rows in memory from the current tenant's enabled bank logins and each login's latest link-check
 * result, with failed connections listed first. It colours the state cell and handles three
 * toolbar operations: opening a settings form, choosing a monitoring account, and opening a
 * seven-day detail list. The account choice is passed through the page cache under "bankLoginID",
 * from set_acnt to closedCallBack. closedCallBack then replaces that login's "query_account"
 * property record in "aqap_object_properties" by calling delete and then save.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ComboColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.report.CellStyle;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.repository.BankLoginLinkCheckRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.plugin.baseplugin.EBGBasePlugin;
import kd.ebg.aqap.formplugin.plugin.util.ShowPageUtil;
import kd.ebg.egf.common.model.bank.login.BankLogin;
import kd.ebg.egf.common.model.monitor.LoginLinkCheckInfo;
import kd.ebg.egf.common.repository.bank.login.BankLoginRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;

public class LinkMonitorConnect extends EBGBasePlugin {
    private static final String ENTITY_KEY_BANK_MONITOR = "aqap_login_link_monitor";
    private static final String ENTITY_KEY_BANK_MONITOR_SETTING_ACNT_KEY = "aqap_bank_monitor_acnt";
    private static final String ENTITY_KEY_OBJECT_PROPERTIES = "aqap_object_properties";
    private static final String ENTITY_KEY_BANK = "aqap_bank";
    private static final String selectFields = "id, number, update_time, bank_loginid, bank_name, acnt, type, state, message";
    /**
     * Both repositories are looked up from the Spring context when the plugin instance is created.
     */
    private BankLoginLinkCheckRepository bankLoginLinkCheckDetail = SpringContextUtil.getBean(BankLoginLinkCheckRepository.class);
    private BankLoginRepository bankLoginRepository = SpringContextUtil.getBean(BankLoginRepository.class);

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // The monitor_setting branch does not cancel the operation, so the platform still runs it
        // after the modal form opens. The other two branches cancel it.
        if ("monitor_setting".equals(formOperate.getOperateKey())) {
            showFormPage("aqap_login_link_m_setting");
        } else if ("set_acnt".equals(formOperate.getOperateKey())) {

            ListShowParameter listShowParameter = ShowFormHelper.createShowListForm("aqap_bank_monitor_acnt", false, 0, true);
            Map<String, Object> customParams = new HashMap<>(16);
            StyleCss style = new StyleCss();
            style.setWidth("1000");
            style.setHeight("600");
            listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
            listShowParameter.getOpenStyle().setInlineStyleCss(style);
            listShowParameter.setCaption(ResManager.loadKDString("连接监控账号设置", "LinkMonitorConnect_0", "ebg-aqap-formplugin"));
            // closedCallBack does not check the "test" action id; it reacts to any close whose
            // return data is a list selection.
            listShowParameter.setCloseCallBack(new CloseCallBack(this, "test"));
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            // At least one list row must be selected. Only the first row's number, its bank login
            // id, is used and cached for the close callback.
            getPageCache().put("bankLoginID", listSelectedRowCollection.get(0).getNumber());
            customParams.put("bankLoginID", listSelectedRowCollection.get(0).getNumber());
            listShowParameter.setCustomParams(customParams);
            this.getView().showForm(listShowParameter);
            // The operation is cancelled because the modal list already does the work.
            args.setCancel(true);
        } else if ("show_detail".equals(formOperate.getOperateKey())) {
            Map<String, Object> customParams = new HashMap<>(16);
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            Date endDate = new Date();
            // The detail list gets a window of the last seven days. For example, if it is now the
            // 15th, the start date is the 8th, as computed by DateUtil.preDay.
            Date startDate = DateUtil.preDay(endDate, 7);
            customParams.put("trans_date_start", startDate);
            customParams.put("trans_date_end", endDate);
            customParams.put("bankLoginID", listSelectedRowCollection.get(0).getNumber());
            ShowPageUtil.showListPage("aqap_login_link_m_detail", customParams, this.getView());
            args.setCancel(true);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Closing the modal without a selection returns no ListSelectedRowCollection, so no
        // property is changed.
        if (closedCallBackEvent.getReturnData() instanceof ListSelectedRowCollection) {
            ListSelectedRowCollection selectCollections = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
            // Every pass deletes the login's stored account and then saves this row's account.
            // With several rows selected, only the last row's account is kept.
            for (ListSelectedRow row : selectCollections) {
                delete((String) getPageCache().get("bankLoginID"));
                save((String) getPageCache().get("bankLoginID"), row.getNumber());
            }
            // The refresh makes beforeCreateListDataProvider rebuild the rows, so the new account
            // shows in the "acnt" column.
            this.getView().invokeOperation("refresh");
        }
    }

    public void packageData(PackageDataEvent evt) {
        Object obj = evt.getSource();
        DynamicObject rowData = evt.getRowData();
        String status = rowData.getString("state");
        // getCollection sets "id" to the row's index in the combined list, so this value is used
        // as the row index for the cell style.
        int seq = rowData.getInt("id");
        if (obj instanceof ComboColumnDesc && "state".equals(((ComboColumnDesc) obj).getKey())) {
            // The state column holds the localized display text rather than the status code, so
            // the comparison uses the same resource strings that getCollection wrote. Rows in the
            // "not checked" state get no colour.
            if (ResManager.loadKDString("连接异常", "LinkMonitorConnect_2", "ebg-aqap-formplugin").equalsIgnoreCase(status)) {
                setListUnitStyle(seq, "#FB2323");
            } else if (ResManager.loadKDString("连接正常", "LinkMonitorConnect_3", "ebg-aqap-formplugin").equalsIgnoreCase(status)) {
                setListUnitStyle(seq, "#1BA854");
            }
        }
    }

    /**
     * Builds a single CellStyle that sets the foreground colour of the "state" cell in one row and
     * applies it to the "billlistap" list control.
     */
    private void setListUnitStyle(int row, String color) {
        List<CellStyle> cellStyles = new ArrayList<>(16);
        CellStyle cellStyle = new CellStyle();
        cellStyle.setFieldKey("state");
        cellStyle.setRow(row);
        cellStyle.setForeColor(color);
        cellStyles.add(cellStyle);
        BillList billList = (BillList) this.getView().getControl("billlistap");
        billList.setCellStyle(cellStyles);
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // The tenant id serves as the customer id for both the login lookup and the link-check
        // lookup.
        String customID = RequestContext.get().getTenantId();

        List<BankLogin> bankLogins = (List<BankLogin>) bankLoginRepository.findAllByCustomerIDAndEnable(customID, "1");
        List<LoginLinkCheckInfo> bad = new ArrayList<>(16);
        List<LoginLinkCheckInfo> good = new ArrayList<>(16);

        Map<String, List<LoginLinkCheckInfo>> map = this.bankLoginLinkCheckDetail.findLastState(customID);
        for (BankLogin b : bankLogins) {
            // The map is keyed by bank login id. Only the first entry of each login's list is used
            // as its latest state.
            List<LoginLinkCheckInfo> details = map.get(b.getKey().getBankLoginId());
            if (details != null && details.size() >= 1) {
                if ("exception".equals(details.get(0).getStatus())) {
                    bad.add(details.get(0)); continue;
                }
                good.add(details.get(0)); continue;
            }
            // A login with no check record gets a placeholder entry with the status "notCheck",
            // which is grouped with the healthy ones.
            LoginLinkCheckInfo notCheck = new LoginLinkCheckInfo();
            notCheck.setBankLoginID(b.getKey().getBankLoginId());
            notCheck.setBankVersionID(b.getBankVersionId());
            notCheck.setCustomID(b.getKey().getCustomID());
            notCheck.setMessage(ResManager.loadKDString("未检测", "LinkMonitorConnect_1", "ebg-aqap-formplugin"));
            notCheck.setStatus("notCheck");
            good.add(notCheck);
        }

        // Failed ("exception") entries come first, followed by normal and unchecked ones, each
        // group keeping the order of the bank login list.
        List<LoginLinkCheckInfo> finalResult = new ArrayList<>(16);
        finalResult.addAll(bad);
        finalResult.addAll(good);
        DynamicObjectCollection dObjectCollection = getCollection(finalResult);


        // The rows are computed once, when the provider is created. Paging then only slices
        // dObjectCollection.
        ListDataProvider listDataProvider = new ListDataProvider() {
            public int getRealCount() {
                return dObjectCollection.size();
            }


            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection data = getStartToEnd(start, limit, dObjectCollection);
                this.getQueryResult().setCollection(data);
                // The data count is the full collection size rather than the page size, so the
                // pager can show the total.
                this.getQueryResult().setDataCount(dObjectCollection.size());
                return data;
            }


            private DynamicObjectCollection getStartToEnd(int start, int limit, DynamicObjectCollection dObjectCollection) {
                DynamicObjectCollection data = QueryServiceHelper.query("aqap_login_link_monitor", "id, number, update_time, bank_loginid, bank_name, acnt, type, state, message", null);
                // The end of the slice is clamped to the collection size. For example, with start
                // 20, limit 10 and 25 rows, end goes from 30 to 25 and rows 20 to 24 are appended.
                int end = start + limit;
                int size = dObjectCollection.size();
                if (end > size) {
                    end = size;
                }

                for (int i = start; i < end; i++) {
                    DynamicObject dynamicObject = (DynamicObject) dObjectCollection.get(i);
                    data.add(dynamicObject);
                }

                return data;
            }
        };
        args.setListDataProvider(listDataProvider);
    }

    private DynamicObjectCollection getCollection(List<LoginLinkCheckInfo> details) {
        // New rows are added with addNew on top of whatever this query returns for the monitor
        // entity's fields. If details is empty, the query result is returned without changes.
        DynamicObjectCollection dCollection = QueryServiceHelper.query("aqap_login_link_monitor", "id, number, update_time, bank_loginid, bank_name, acnt, type, state, message", null);
        if (CollectionUtil.isEmpty(details)) {
            return dCollection;
        }
        Map<String, String> linkCheckAcnt = loadLinkCheckAcnt();
        for (int i = 0; i < details.size(); i++) {
            LoginLinkCheckInfo d = details.get(i);
            DynamicObject data = dCollection.addNew();
            // The row index is used as the id. packageData relies on this value to target the row
            // whose cell it colours.
            data.set("id", i);
            data.set("number", d.getBankLoginID());
            data.set("bank_loginid", d.getBankLoginID());
            DynamicObject bankInfoByBankVersion = getBankInfoByBankVersion(d.getBankVersionID());
            // Left empty if no bank record matches the version id.
            data.set("bank_name", bankInfoByBankVersion == null ? null : bankInfoByBankVersion.get("name"));
            // This is null when no "query_account" property has been saved for this login.
            data.set("acnt", linkCheckAcnt.get(d.getBankLoginID()));
            // Each status code is turned into localized text. A status other than exception,
            // normal or notCheck leaves "state" unset.
            if ("exception".equals(d.getStatus())) {
                data.set("state", ResManager.loadKDString("连接异常", "LinkMonitorConnect_2", "ebg-aqap-formplugin"));
                continue;
            }
            if ("normal".equals(d.getStatus())) {
                data.set("state", ResManager.loadKDString("连接正常", "LinkMonitorConnect_3", "ebg-aqap-formplugin"));
                continue;
            }
            if ("notCheck".equals(d.getStatus())) {
                data.set("state", ResManager.loadKDString("未检测", "LinkMonitorConnect_1", "ebg-aqap-formplugin"));
            }
        }
        return dCollection;
    }

    /**
     * Maps each object_id, which is a bank login id, to its stored account value. If two records
     * share an object_id, the one loaded later overwrites the earlier one in the map.
     */
    Map<String, String> loadLinkCheckAcnt() {
        QFilter filter = QFilter.of("attr_key=? and object_name=?", new Object[]{"query_account", "monitor_link"});
        String PROPERTIES = "attr_key, attr_value, object_id";
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("aqap_object_properties", PROPERTIES, filter.toArray());
        Map<String, String> linkCheckAcnt = new HashMap<>(16);
        for (DynamicObject d : dynamicObjects) {
            linkCheckAcnt.put(d.getString("object_id"), d.getString("attr_value"));
        }
        return linkCheckAcnt;
    }

    void delete(String bankLoginID) {
        QFilter[] qFilters = new QFilter[4];
        qFilters[0] = new QFilter("attr_key", "=", "query_account");
        qFilters[1] = new QFilter("object_id", "=", bankLoginID);
        qFilters[2] = new QFilter("object_name", "=", "monitor_link");
        qFilters[3] = new QFilter("custom_id", "=", RequestContext.get().getTenantId());
        // The delete filter removes only this tenant's "monitor_link" "query_account" property
        // for this object id.
        DeleteServiceHelper.delete("aqap_object_properties", qFilters);
    }

    /**
     * Writes a new "monitor_link" "query_account" property for the login under the current tenant.
     * Callers run delete first, so at most one such record remains for each login and tenant.
     */
    OperationResult save(String bankLoginID, String acnt) {

        String objectName = "monitor_link";

        String customID = RequestContext.get().getTenantId();

        DynamicObject dataEntity = BusinessDataServiceHelper.newDynamicObject("aqap_object_properties");
        dataEntity.set("attr_key", "query_account");
        dataEntity.set("attr_value", acnt);
        dataEntity.set("object_id", bankLoginID);
        dataEntity.set("object_name", objectName);
        dataEntity.set("custom_id", customID);
        DynamicObject[] dataEntities = {dataEntity};
        return SaveServiceHelper.saveOperate("aqap_object_properties", dataEntities, OperateOption.create());
    }

    /**
     * Opens the entity in the default "bos_list" list form, in a new main tab.
     */
    public void showListPage(String entityKey) {
        showListPage(entityKey, "bos_list");
    }

    public void showListPage(String entityKey, String formId) {
        ListShowParameter showParameter = new ListShowParameter();
        showParameter.setFormId(formId);
        showParameter.setBillFormId(entityKey);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(showParameter);
    }

    /**
     * Opens the form as a modal dialog in edit status.
     */
    public void showFormPage(String entityKey) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(entityKey);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setStatus(OperationStatus.EDIT);
        this.getView().showForm(showParameter);
    }

    /**
     * The bank version id is matched against the "number" field of "aqap_bank". The record is
     * loaded through the cache, and the result is null when nothing matches.
     */
    DynamicObject getBankInfoByBankVersion(String bankVersion) {
        QFilter qFilter = QFilter.of("number=?", new Object[]{bankVersion});
        return BusinessDataServiceHelper.loadSingleFromCache("aqap_bank", "id, number, name, bank_name, status, enable,bank_type,mature,biz_type,type,note", qFilter.toArray());
    }
}
