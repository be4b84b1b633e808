/*
 * Lists aqap_bd_cert certificates and shows a computed status for each. A custom data provider
 * sets cert_status ("1" when expire_time is before now, "2" otherwise) and an absolute row_num on
 * every fetched page. packageData uses both of these to color the status cell. setFilter turns a
 * status filter into an expire_time comparison, or on first open with a "certId" parameter narrows
 * the list to that certificate. beforeDoOperation opens the alert-setting form for the selected
 * rows, opens the other-certificate form to add or update, and deletes rows. Deleting and updating
 * are refused when any selected row has cert_source other than '1'. closedCallBack refreshes the
 * list when a child form returns true.
 */
package kd.ebg.aqap.formplugin.plugin.cacert;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ComboColumnDesc;
import kd.bos.entity.report.CellStyle;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.ebg.aqap.formplugin.plugin.util.ShowPageUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.util.CollectionUtils;

public class CertBdListPlugin extends AbstractListPlugin {
    private static final String ENTITY_KEY = "aqap_bd_cert";

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        // The "isFirstInit" page-cache entry makes the certId restriction apply only on the first
        // filter pass; later passes take the else branch and keep the user's filters. certId must
        // be a numeric String for parseLong.
        if (this.getPageCache().get("isFirstInit") == null && !CollectionUtils.isEmpty(paramMap) && paramMap.get("certId") != null) {
            // Clearing first drops every other filter so that only the requested certificate is
            // listed.
            e.getQFilters().clear();
            e.getQFilters().add(new QFilter("id", "=", Long.parseLong((String) paramMap.get("certId"))));
            this.getPageCache().put("isFirstInit", "false");
        } else {
            List<QFilter> qFilters = e.getQFilters();
            if (!CollectionUtils.isEmpty(qFilters)) {
                QFilter newqFilter;
                ListIterator<QFilter> qFilterIterator = qFilters.listIterator();
                while (qFilterIterator.hasNext()) {
                    QFilter qFilter = qFilterIterator.next();
                    // cert_status is not stored; map it to a condition on expire_time
                    if ("cert_status".equalsIgnoreCase(qFilter.getProperty())) {
                        // Value "1" selects expire_time earlier than now; any other value selects
                        // expire_time now or later.
                        if ("1".equalsIgnoreCase((String) qFilter.getValue())) {
                            newqFilter = QFilter.of("expire_time < ?", new Date());
                        } else {
                            newqFilter = QFilter.of("expire_time >= ?", new Date());
                        }
                        // The loop breaks right after the list is modified directly, because the
                        // iterator must not be advanced again. Only the first cert_status filter
                        // is translated.
                        qFilterIterator.remove();
                        qFilters.add(newqFilter);
                        e.setQFilters(qFilters);
                        break;
                    }

                }
            }

        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        if (!CollectionUtils.isEmpty(paramMap)) {
            // Only the cert_type common filter is touched; it gets its default from the
            // "cert_type" custom parameter when one is given.
            Iterator filterColumns = args.getFilterContainerInitEvent().getCommonFilterColumns().iterator();
            while (filterColumns.hasNext()) {
                FilterColumn filterColumn = (FilterColumn) filterColumns.next();
                CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
                String fieldName = commonFilterColumn.getFieldName();
                if (fieldName.equalsIgnoreCase("cert_type") && paramMap.get("cert_type") != null) {
                    commonFilterColumn.setDefaultValue((String) paramMap.get("cert_type"));
                }
            }
        }

    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Wraps the standard provider so that each page is post-processed after it is fetched.
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection result = super.getData(start, limit);
                if (!CollectionUtils.isEmpty(result)) {
                    Date now = new Date();
                    // Numbering starts at the page offset, so a page fetched with start=20 gets
                    // row_num 20, 21, and so on.
                    int row = start;
                    for (DynamicObject dy : result) {
                        Date expireTime = dy.getDate("expire_time");
                        // A missing expire_time is shown as status "2", the same as a certificate
                        // that has not expired.
                        if (expireTime == null) {
                            dy.set("cert_status", "2");
                        } else {
                            if (DateUtil.isBefore(expireTime, now)) {
                                dy.set("cert_status", "1");
                            } else {
                                dy.set("cert_status", "2");
                            }
                        }
                        dy.set("row_num", row++);
                        // Rows with no alert numbers display is_alert as false whatever is stored;
                        // this changes only the returned rows, and nothing is saved here.
                        if (StringUtils.isEmpty(dy.getString("mobiles"))) {
                            dy.set("is_alert", false);
                        }
                    }
                }
                return result;
            }
        });

    }

    /**
     * Runs for each cell being packaged but acts only on the cert_status combo column, coloring it
     * by the status and row_num set by the data provider.
     */
    public void packageData(PackageDataEvent evt) {
        Object obj = evt.getSource();
        DynamicObject rowData = evt.getRowData();
        int status = rowData.getInt("cert_status");
        int seq = rowData.getInt("row_num");
        if (obj instanceof ComboColumnDesc && "cert_status".equals(((ComboColumnDesc) obj).getKey())) {
            if (1 == status) {
                // Status 1 (expired) is red and status 2 is green; any other value leaves the cell
                // unstyled.
                this.setListUnitStyle(seq, "#FB2323");
            } else if (2 == status) {
                this.setListUnitStyle(seq, "#1BA854");
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();
        if (StringUtils.equals("cert_setting", operateKey)) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            // When no row is selected the operation is neither cancelled nor followed by a form.
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                List<Long> ids = new ArrayList<>(16);
                listSelectedRowCollection.forEach(e -> {
                    ids.add((Long) e.getPrimaryKeyValue());
                });
                Map<String, Object> customParams = new HashMap<>(16);
                customParams.put("ids", ids);
                // Passing this as the callback plugin is what lets closedCallBack receive the
                // alert form's return value.
                ShowPageUtil.showFormPage("aqap_cert_setting", customParams, OperationStatus.ADDNEW, this.getView(), this);
            }
        } else if (StringUtils.equals("add_other_cert", operateKey)) {
            Map<String, Object> customParams = new HashMap<>(16);
            customParams.put("type", "add");
            ShowPageUtil.showFormPage("aqap_other_cert_setting", customParams, OperationStatus.ADDNEW, this.getView(), this);
        } else if (StringUtils.equals("delete_other_cert", operateKey)) {
            List<Long> ids = this.getSelectIds(args);
            if (!CollectionUtils.isEmpty(ids)) {
                QFilter qFilter = new QFilter("id", "in", ids);
                // True when at least one selected id has a source other than '1', so a single such
                // row blocks the whole delete.
                boolean existsOtherCert = QueryServiceHelper.exists(ENTITY_KEY,
                        QFilter.of("cert_source != '1'"), qFilter);
                if (existsOtherCert) {
                    this.getView().showTipNotification(ResManager.loadKDString("系统导入证书不允许删除",
                            "CertBdListPlugin_0", "ebg-aqap-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }
                // The delete is done directly, and then the platform operation is cancelled so
                // that its own processing does not run as well. A refresh follows.
                DeleteServiceHelper.delete(ENTITY_KEY, qFilter.toArray());
                args.setCancel(true);
                this.getView().showSuccessNotification(ResManager.loadKDString("删除成功！",
                        "CertBdListPlugin_1", "ebg-aqap-formplugin", new Object[0]));
                this.getView().invokeOperation("refresh");
            }
        } else if (StringUtils.equals("update_other_cert", operateKey)) {
            List<Long> ids = this.getSelectIds(args);
            if (!CollectionUtils.isEmpty(ids)) {
                // The count check comes before the source check, so selecting several rows is
                // rejected without querying.
                if (ids.size() > 1) {
                    this.getView().showTipNotification(ResManager.loadKDString("仅支持修改一条记录",
                            "CertBdListPlugin_2", "ebg-aqap-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }
                QFilter qFilter = new QFilter("id", "in", ids);
                boolean existsOtherCert = QueryServiceHelper.exists(ENTITY_KEY,
                        QFilter.of("cert_source != '1'"), qFilter);
                if (existsOtherCert) {
                    this.getView().showTipNotification(ResManager.loadKDString("仅支持修改手工新增的证书",
                            "CertBdListPlugin_3", "ebg-aqap-formplugin", new Object[0]));
                    args.setCancel(true);
                    return;
                }
                Map<String, Object> customParams = new HashMap<>(16);
                customParams.put("type", "update");
                // The selected record's id is the only data passed, and the form opens in EDIT
                // status.
                customParams.put("id", ids.get(0));
                ShowPageUtil.showFormPage("aqap_other_cert_setting", customParams, OperationStatus.EDIT, this.getView(), this);
            }
        }
    }

    /**
     * Always returns a list, empty when nothing is selected; each primary key is cast to Long.
     */
    public List<Long> getSelectIds(BeforeDoOperationEventArgs args) {
        ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
        List<Long> ids = new ArrayList<>(16);
        if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
            listSelectedRowCollection.forEach(e -> {
                ids.add((Long) e.getPrimaryKeyValue());
            });
        }
        return ids;
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Expects a Boolean; only true triggers the success message and refresh, and null is
        // ignored.
        if (closedCallBackEvent.getReturnData() != null) {
            Boolean re = (Boolean) closedCallBackEvent.getReturnData();
            if (re) {
                this.getView().showSuccessNotification(ResManager.loadKDString("操作成功！",
                        "CertBdListPlugin_4", "ebg-aqap-formplugin", new Object[0]));
                this.getView().invokeOperation("refresh");
            }
        }
    }

    /**
     * Builds one style for a single cert_status cell and sends it to the "billlistap" list
     * control.
     */
    private void setListUnitStyle(int row, String color) {
        List<CellStyle> cellStyles = new ArrayList<>(16);
        CellStyle cellStyle = new CellStyle();
        cellStyle.setFieldKey("cert_status");
        cellStyle.setRow(row);
        cellStyle.setForeColor(color);
        cellStyles.add(cellStyle);
        BillList billList = this.getView().getControl("billlistap");
        billList.setCellStyle(cellStyles);
    }

}
