/*
 * Drives the license list page. When new data is created it fills the entryentity grid with one
 * row per license module except EBG_NOTE, taken from the tenant info in OldLicenseCache. Each row
 * shows the used count, business scope and tenant expiry, with total and unused counts only on the
 * pay module. Toolbar clicks open the upload page as a modal with a close callback, ask for
 * confirmation before deleting the tenant's stored license file, refresh after clearing the detail
 * entity cache, show the tenant feature code, or close the page. Clicking a used-count cell opens
 * a detail page for that module, and both a deletion and a "save_success" return from the upload
 * page end in a refresh operation.
 */
package kd.ebg.aqap.formplugin.plugin.license;

import com.google.common.collect.Lists;

import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.license.EbgLicenseModuleEnum;
import kd.ebg.egf.common.license.TenantInfo;
import kd.ebg.egf.common.license.old.LicenseManager;
import kd.ebg.egf.common.license.old.OldLicenseCache;
import kd.ebg.egf.common.model.license.LicenseDetail;
import kd.ebg.egf.common.model.license.LicenseFile;
import kd.ebg.egf.common.repository.license.LicenseFileRepository;

/**
 * <p>
 * Description: License插件 <br/>
 * </p>
 */
public class OldLicensePlugin extends AbstractFormPlugin implements ClickListener, HyperLinkClickListener {
    /**
     * UPLOADLIC names both the fieldKey custom parameter and the close-callback id of the upload
     * page; BTN_DELETE is the callback id of the delete confirmation.
     */
    private static final String UPLOADLIC = "uploadLic";
    private static final String BTN_DELETE = "deleteLicense";
    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        Lang lang = Lang.get();
        // The two help fields are overwritten with English text only for an en-US language tag;
        // every other language keeps the values already on the form.
        if(lang.getLangTag().equalsIgnoreCase("en-US")){
            this.getModel().setValue("help_desc",
                    "1.Only support the import of 4.0 version of bank-enterprise cloud license." +
                            "If version 5.0 license is used,You must delete this license by clicking the [Delete] button,then synchronize the license on the [License Information] page." +
                            "License control logic is subject to the release of version 5.0.");
            this.getModel().setValue("help_desc1",
                    "2.When the license of version  expires,please purchase the license of version 5.0.This function is mainly used in the upgrade transition phase.");
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        entryGrid.addHyperClickListener(this);
        // These keys must match the toolbar controls handled in click(), which compares them
        // ignoring case.
        this.addClickListeners("upload_license", "delete", "refresh", "close", "feature_code");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);

    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        if ("upload_license".equalsIgnoreCase(key)) {
            showUploadPage(ResManager.loadKDString("上传许可", "OldLicensePlugin_0", "ebg-aqap-formplugin"), UPLOADLIC);
        } else if("delete".equalsIgnoreCase(key)) {
            // The dialog reports back to confirmCallBack with the BTN_DELETE id, which is how that
            // method tells this confirmation apart from others.
            ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(BTN_DELETE, this);
            this.getView().showConfirm(ResManager.loadKDString("确定要删除该许可吗？", "OldLicensePlugin_1", "ebg-aqap-formplugin"),
                    MessageBoxOptions.OKCancel, confirmCallBackListener);
        }else if( "refresh".equalsIgnoreCase(key)) {
            // A new aqap_license_detail object is created only to obtain its type, so the business
            // data cache for that entity can be cleared before the refresh operation runs.
            DynamicObjectType dynamicObjectType = BusinessDataServiceHelper.newDynamicObject("aqap_license_detail").getDynamicObjectType();
            BusinessDataServiceHelper.removeCache(dynamicObjectType);
            this.getView().invokeOperation("refresh");
        }else if("feature_code".equalsIgnoreCase(key)) {
            // The feature code is derived from the current tenant id; it is the value an uploaded
            // license's software code must match in OldLicenseParsePlugin.
            this.getView().showMessage(String.format(ResManager.loadKDString("特征码:%s", "OldLicensePlugin_6", "ebg-aqap-formplugin"),LicenseManager.getCustomerFeatureCode(RequestContext.get().getTenantId())));
        }else if("close".equalsIgnoreCase(key)) {
            this.getView().invokeOperation("close");
        }
    }

    public void confirmCallBack(MessageBoxClosedEvent evt) {
        //删除
        if (MessageBoxResult.Yes == evt.getResult() && BTN_DELETE.equals(evt.getCallBackId())) {
            LicenseFile licenseFile = findLinceseByCustom();

            // The lookup before deleting serves only to tell the user when no license file is
            // stored for the tenant.
            if (licenseFile == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("不存在已导入许可文件，无需删除", "OldLicensePlugin_3", "ebg-aqap-formplugin"));
                return;
            }
            deleteLicenseFile();
            this.getView().showSuccessNotification(ResManager.loadKDString("删除成功", "OldLicensePlugin_4", "ebg-aqap-formplugin"));
            this.getView().invokeOperation("refresh");
            return;
        }
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        showLicenseList();
    }

    private void showLicenseList() {
        // Existing rows are cleared first, so rebuilding the grid does not duplicate module rows.
        this.getModel().deleteEntryData("entryentity");
        DynamicObjectCollection entries = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        TenantInfo tenant = OldLicenseCache.getTenant();
        List<LicenseDetail> tempLists = Lists.newArrayList();

        List<LicenseDetail> licenseDetails = tenant.getInfos();
        tempLists.addAll(licenseDetails);

        // Grouping by module code makes a module's used count the number of details carrying that
        // code; a module with no details gets no map entry at all.
        Map<String, List<LicenseDetail>> map = tempLists.stream().collect(Collectors.groupingBy(LicenseDetail::getModuleCode));
        List<EbgLicenseModuleEnum> ebgLicenseModuleEnums = Lists.newArrayList(EbgLicenseModuleEnum.values());

        Iterator<EbgLicenseModuleEnum> iterator = ebgLicenseModuleEnums.iterator();
        while (iterator.hasNext()) {
            EbgLicenseModuleEnum next = iterator.next();
            // The note module is taken out of the list, so it never gets a row on this page.
            if ("EBG_NOTE".equalsIgnoreCase(next.getModuleCode())) {
                iterator.remove();
            }
        }

        // Rows follow each enum constant's sort value rather than its declaration order.
        List<EbgLicenseModuleEnum> sortList = ebgLicenseModuleEnums.stream().sorted(Comparator.comparing(EbgLicenseModuleEnum::getSort)).collect(Collectors.toList());
        sortList.forEach(ebgLicenseModuleEnum -> {
            String moduleCode = ebgLicenseModuleEnum.getModuleCode();
            List<LicenseDetail> lists = map.get(moduleCode);
            DynamicObject row = entries.addNew();
            setEntryValues(ebgLicenseModuleEnum, row, lists);
            // Every row shows the same tenant-level expiry date rather than a per-module date.
            row.set("module_expired_date", tenant.getExpiredDate());

            EntryGrid grid = this.getView().getControl("entryentity");
            // Gives the first grid row its highlight background colour.
            grid.setRowBackcolor("#eff3fd",new int[]{0});
        });
    }

    private void setEntryValues(EbgLicenseModuleEnum licenseModuleEnum, DynamicObject row,
                                List<LicenseDetail> licenseDetailList) {
        String moduleCode = licenseModuleEnum.getModuleCode();
        String moduleName = licenseModuleEnum.getModuleName();
        row.set("license_module_name", moduleName);
        row.set("license_module_code", moduleCode);
        // A null list, which comes from a module with no details, shows 0 used licenses.
        row.set("used_license_count", (licenseDetailList != null) ? licenseDetailList.size() : 0);
        //业务范围与许可区分开取
        String businessScope = EbgLicenseModuleEnum.getBusinessScopeWithModuleCode(moduleCode);
        row.set("business_scope", businessScope);
        TenantInfo tenant = OldLicenseCache.getTenant();
        //只有支付模块显示许可数量
        if (EbgLicenseModuleEnum.PAY.getModuleCode().equalsIgnoreCase(moduleCode)) {
            row.set("module_group_name", "PRO_AQAP");
            //总数
            row.set("license_count", tenant.getTotalLicenseCount());
            //剩余许可
            row.set("module_unused_count", tenant.getUnusedLicenseCount());
        }else {
            row.set("module_group_name","");
        }
    }

    /**
     * Returns the stored license file of the current tenant, or null when none is stored.
     */
    private LicenseFile findLinceseByCustom() {
        LicenseFileRepository licenseFileRepository = SpringContextUtil.getBean(LicenseFileRepository.class);
        return licenseFileRepository.findByCustomId(RequestContext.get().getTenantId());
    }

    private void deleteLicenseFile() {

        String customID = RequestContext.get().getTenantId();
        // Deletes every aqap_license_file record whose custom_id equals the current tenant id.
        QFilter filter = QFilter.of("custom_id=?", customID);
        DeleteServiceHelper.delete("aqap_license_file", filter.toArray());
    }

    // 打开许可页面
    private void showUploadPage(String pageCaption, String fieldKey) {
        FormShowParameter showParameter = new FormShowParameter();
        // The upload form opens as a 550 by 400 modal, and its close callback carries UPLOADLIC so
        // that closedCallBack can read the data it returns.
        showParameter.setFormId("aqap_old_license_parse");
        StyleCss style = new StyleCss();
        style.setWidth("550");
        style.setHeight("400");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.getOpenStyle().setInlineStyleCss(style);
        showParameter.setCaption(pageCaption);
        showParameter.setCustomParam("fieldKey", fieldKey);
        showParameter.setCloseCallBack(new CloseCallBack(this, fieldKey));
        this.getView().showForm(showParameter);
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        if ("used_license_count".equals(evt.getFieldName())) {
            // A negative row index means the click was not on a data row, so it is ignored.
            if (evt.getRowIndex() < 0) {
                return;
            }
            DynamicObjectCollection collection = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
            DynamicObject dynamicObject = collection.get(evt.getRowIndex());
            String licenseModuleCode = dynamicObject.getString("license_module_code");

            // 设置参数
            Map<String, Object> params = new HashMap<>(16);
            // The module code is passed as the licenseModuleCode custom parameter, the key
            // ShowLicenseDetailPlugin reads to choose which records to list.
            params.put("licenseModuleCode", licenseModuleCode);
            // The callback id is null, so the detail page opens without a close callback.
            FormShowParameter showParameter = getFormShowParameter(this, "aqap_license_detail_page",
                    ResManager.loadKDString("许可使用详情", "OldLicensePlugin_5", "ebg-aqap-formplugin"), params, null);
            StyleCss style = new StyleCss();
            style.setWidth("800");
            style.setHeight("600");
            showParameter.getOpenStyle().setInlineStyleCss(style);
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(showParameter);
        }
    }

    private static FormShowParameter getFormShowParameter(AbstractFormPlugin form, String entity,
                                                          String caption, Map<String, Object> params, String callback) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(entity);
        p.setCustomParams(params);
        p.setCaption(caption);
        // With a null callback no close callback is set, so closing that form does not reach
        // closedCallBack here.
        if (callback != null) {
            p.setCloseCallBack(new CloseCallBack(form, callback));
        }
        return p;
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        // Only a String result of "save_success", as returned by
        // OldLicenseParsePlugin.beforeClosed after it stores a license, triggers a refresh; a
        // close without data does nothing.
        if (closedCallBackEvent.getReturnData() != null) {
            String result = (String) closedCallBackEvent.getReturnData();
            if ("save_success".equals(result)) {
                this.getView().invokeOperation("refresh");
            }
        }
    }
}
