/*
 * Shows license usage for the current tenant, built from two cached tenant records: the main
 * interface license and the note license. When new data is created, the header is filled with
 * summed counts and one entry row is added for each EbgLicenseModuleEnum value, but only if the
 * tenant has no LicenseFile. Warnings are raised for a license that is near or past expiry and for
 * negative unused counts. The refresh button clears cached license detail metadata and reruns the
 * form's refresh. Clicking a used count opens a modal detail page for that module.
 */
package kd.ebg.aqap.formplugin.plugin.license;

import com.google.common.collect.Lists;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.license.api.ILicenseService;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.license.EbgLicenseModuleEnum;
import kd.ebg.egf.common.license.LicenseCache;
import kd.ebg.egf.common.license.TenantInfo;
import kd.ebg.egf.common.model.license.LicenseDetail;
import kd.ebg.egf.common.model.license.LicenseFile;
import kd.ebg.egf.common.repository.license.LicenseFileRepository;

/**
 * 许可信息表单插件
 */
public class LicenseInfoPlugin extends AbstractFormPlugin implements HyperLinkClickListener {

    @Override
    public void registerListener(EventObject e) {
        // The grid hyperlink listener drives hyperLinkClick, and the refresh button listener
        // drives click.
        super.registerListener(e);
        EntryGrid entryGrid = this.getView().getControl("entryentity");
        entryGrid.addHyperClickListener(this);
        this.addClickListeners("refresh");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if (StringUtils.equals("open_old_license", formOperate.getOperateKey())) {
            // Passing null params means no custom parameters are set on the opened page.
            showListPage("aqap_old_license_page", null);
        }
    }


    @Override
    public void afterBindData(EventObject e) {
        ILicenseService service = ServiceFactory.getService(ILicenseService.class);
        // A mode type above 3 hides the open_old_license button. The operation stays reachable
        // only where the button is visible.
        int modeType = service.getModeType();
        if (modeType > 3) {
            this.getView().setVisible(false, "open_old_license");
        }
    }

    /**
     * Opens the given form in a new main tab; null or empty customParams are skipped instead of
     * being set.
     */
    public void showListPage(String formId, Map<String, Object> customParams) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(formId);
        if (!CollectionUtils.isEmpty(customParams)) {
            showParameter.setCustomParams(customParams);
        }
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        this.getView().showForm(showParameter);
    }

    @Override
    public void click(EventObject evt) {
        String key = ((Control) evt.getSource()).getKey();
        // The license file is looked up on every click, whatever the control key.
        LicenseFile licenseFile = findLinceseByCustom();
        if ("refresh".equals(key)) {
            // A tenant that has a LicenseFile gets an error instead of a refresh, which matches
            // showLicenseList leaving the entry empty in that case.
            if (licenseFile != null) {
                this.getView().showErrorNotification(ResManager.loadKDString("当前环境已导入银企云4.0的许可文件，请到银企云4.0许可信息菜单查看许可", "LicenseInfoPlugin_0", "ebg-aqap-formplugin"));
                return;
            }
            // A throwaway object is created only to obtain the aqap_license_detail type, so that
            // its cache can be removed before the refresh operation reloads data.
            DynamicObjectType dynamicObjectType = BusinessDataServiceHelper.newDynamicObject("aqap_license_detail").getDynamicObjectType();
            BusinessDataServiceHelper.removeCache(dynamicObjectType);
            this.getView().invokeOperation("refresh");
        }

    }

    private LicenseFile findLinceseByCustom() {
        // The license file is looked up by the current request's tenant id; click and
        // showLicenseList both treat a non-null result as "license shown elsewhere".
        LicenseFileRepository licenseFileRepository = SpringContextUtil.getBean(LicenseFileRepository.class);
        return licenseFileRepository.findByCustomId(RequestContext.get().getTenantId());
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        //填充许可信息单据体
        showLicenseList();
    }

    /**
     * 该方法需要获取多个模块的license
     */
    private void showLicenseList() {
        // Returning here leaves both the header fields and the entry unfilled.
        LicenseFile licenseFile = findLinceseByCustom();
        if (licenseFile != null) {
            return;
        }
        // Existing rows are cleared first, so filling again never doubles the module rows.
        getModel().deleteEntryData("entryentity");
        DynamicObjectCollection entries = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
        TenantInfo tenantLicenseInfo = LicenseCache.getTenant();
        TenantInfo tenantForNote = LicenseCache.getTenantForNote();
        this.showBaseInfo(tenantLicenseInfo, tenantForNote);
        List<LicenseDetail> tempLists = Lists.newArrayList();
        // Main tenant and note tenant details are merged into one list so that they can be grouped
        // together by module.
        List<LicenseDetail> licenseDetails = tenantLicenseInfo.getInfos();
        tempLists.addAll(licenseDetails);
        tempLists.addAll(tenantForNote.getInfos());
        // Grouping by module code turns, for example, two PAY details and one NOTE detail into
        // {PAY: 2 items, NOTE: 1 item}. A module with no details is absent from the map, so get
        // returns null.
        Map<String, List<LicenseDetail>> map = tempLists.stream().collect(Collectors.groupingBy(LicenseDetail::getModuleCode));
        List<EbgLicenseModuleEnum> ebgLicenseModuleEnums = Arrays.asList(EbgLicenseModuleEnum.values());
        // Rows appear in the enum's getSort order, not its declaration order.
        List<EbgLicenseModuleEnum> sortList = ebgLicenseModuleEnums.stream().sorted(Comparator.comparing(EbgLicenseModuleEnum::getSort)).collect(Collectors.toList());
        sortList.forEach(ebgLicenseModuleEnum ->
                {
                    String moduleCode = ebgLicenseModuleEnum.getModuleCode();
                    List<LicenseDetail> lists = map.get(moduleCode);
                    // A row is added for every module, even one with no details; setEntryValues
                    // then records 0 used.
                    DynamicObject row = entries.addNew();
                    setEntryValues(ebgLicenseModuleEnum, row, lists);
                    // Only the NOTE module row takes the note tenant's expiry date; every other
                    // row uses the main tenant's.
                    if (EbgLicenseModuleEnum.NOTE.getModuleCode().equalsIgnoreCase(moduleCode)) {
                        row.set("module_expired_date", tenantForNote.getExpiredDate());
                    } else {
                        row.set("module_expired_date", tenantLicenseInfo.getExpiredDate());
                    }
                    EntryGrid grid = this.getView().getControl("entryentity");
                    // Highlights the first row of the grid; each pass through the loop sets the
                    // same row 0.
                    grid.setRowBackcolor("#eff3fd", new int[]{0});
                }
        );

        // Runs after all rows are built, so any count warning appears once the page is filled.
        judgeLicenseCount(tenantLicenseInfo,tenantForNote);
    }


    /**
     * Fills one entry row. The used count is the size of the module's detail list, or 0 when the
     * list is null. Only the PAY and NOTE rows get a group name and total and unused counts, and
     * these are read again from LicenseCache. Other modules get an empty group name, and their
     * license_count and module_unused_count are left unset.
     */
    private void setEntryValues(EbgLicenseModuleEnum licenseModuleEnum, DynamicObject row, List<LicenseDetail> licenseDetailList) {
        String moduleCode = licenseModuleEnum.getModuleCode();
        String moduleName = licenseModuleEnum.getModuleName();
        row.set("license_module_name", moduleName);
        row.set("license_module_code", moduleCode);
        row.set("used_license_count", licenseDetailList == null ? 0 : licenseDetailList.size());
        //转换为业务范围
        String businessScope = EbgLicenseModuleEnum.getBusinessScopeWithModuleCode(moduleCode);
        row.set("business_scope", businessScope);
        if (EbgLicenseModuleEnum.PAY.getModuleCode().equalsIgnoreCase(moduleCode)) {
            row.set("module_group_name", "PRO_AQAP");
            row.set("license_count", LicenseCache.getTenant().getTotalLicenseCount());
            row.set("module_unused_count", LicenseCache.getTenant().getUnusedLicenseCount());
        } else if (EbgLicenseModuleEnum.NOTE.getModuleCode().equalsIgnoreCase(moduleCode)) {
            row.set("module_group_name", "PRO_NOTE");
            row.set("license_count", LicenseCache.getTenantForNote().getTotalLicenseCount());
            row.set("module_unused_count", LicenseCache.getTenantForNote().getUnusedLicenseCount());
        } else {
            row.set("module_group_name", "");
        }
    }


    /**
     * The header totals add the main and note tenants together: for example, 100 main plus 20 note
     * gives total_count 120. The expiry check uses only the main tenant's deadline.
     */
    private void showBaseInfo(TenantInfo tenantInfo, TenantInfo tenantInfoForNote) {
        this.getModel().setValue("group_number", tenantInfo.getGroupNumber());
        this.getModel().setValue("group_name", tenantInfo.getGroupName());
        this.getModel().setValue("price_mode", tenantInfo.getCalcType());
        this.getModel().setValue("file_type", tenantInfo.getFileType());
        this.getModel().setValue("domain", tenantInfo.getRegion());
        this.getModel().setValue("total_count", tenantInfo.getTotalLicenseCount() + tenantInfoForNote.getTotalLicenseCount());
        this.getModel().setValue("used_count", tenantInfo.getUsedLicenseCount() + tenantInfoForNote.getUsedLicenseCount());
        this.getModel().setValue("unused_count", tenantInfo.getUnusedLicenseCount() + tenantInfoForNote.getUnusedLicenseCount());
        this.getModel().setValue("license_version", tenantInfo.getLicenseVersion());
        judgeLicense(tenantInfo.getDeadline());
    }

    /**
     * Builds one error message naming each license group whose unused count is negative, which
     * means usage exceeds the licensed amount. If both counts are non-negative, nothing is shown.
     */
    public void judgeLicenseCount(TenantInfo tenantLicenseInfo,TenantInfo tenantForNote) {
        int unusedLicenseCount=tenantLicenseInfo.getUnusedLicenseCount();
        int unusedLicenseCountNote=tenantForNote.getUnusedLicenseCount();
        if (unusedLicenseCount<0||unusedLicenseCountNote<0){
            StringBuilder stringBuilder=new StringBuilder();
            if (unusedLicenseCount<0){
                stringBuilder.append(ResManager.loadKDString("银企接口","LicenseInfoPlugin_3","ebg-aqap-formplugin"));
            }
            if (unusedLicenseCountNote<0){
                // The joining word is added only when the main interface name is already in the
                // message: both negative gives "A和B…", while only the note count negative gives
                // "B…".
                if (!StringUtils.isEmpty(stringBuilder.toString())){
                    stringBuilder.append(ResManager.loadKDString("和","LicenseInfoPlugin_4","ebg-aqap-formplugin"));
                }
                stringBuilder.append(ResManager.loadKDString("银企电子商业汇票接口","LicenseInfoPlugin_5", "ebg-aqap-formplugin"));
            }
            stringBuilder.append(ResManager.loadKDString("的许可分组数量小于已占用许可数量，已无法进行当前模块相关业务，请及时购买足够许可数量",
                    "LicenseInfoPlugin_6","ebg-aqap-formplugin"));
            this.getView().showErrorNotification(stringBuilder.toString());
        }
    }


    /**
     * 判断是否过期
     */
    public void judgeLicense(LocalDateTime expiredDate) {

        LocalDate now = LocalDate.now();
        // The difference is counted in whole calendar days, ignoring time of day. A deadline 10
        // days ahead gives 10, and a deadline today gives 0.
        long daysBetween = expiredDate.toLocalDate().toEpochDay() - now.toEpochDay();
        // A value from 0 to 30 shows a renewal tip with the day count, including 0 on the expiry
        // day. A negative value shows an expired error, and 31 or more shows nothing.
        if (daysBetween <= 30) {
            if (daysBetween >= 0) {
                this.getView().showTipNotification(String.format
                        (ResManager.loadKDString(
                                "您的许可还有%s天到期，请尽快续费！", "LicenseInfoPlugin_11",
                                "ebg-aqap-formplugin"), daysBetween));
            } else {
                this.getView().showErrorNotification(ResManager.loadKDString(
                        "您的许可已到期，已不能使用银企云，请及时购买！", "LicenseInfoPlugin_9"
                        , "ebg-aqap-formplugin"));
            }
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent evt) {
        // Reacts only to the used count column and only to a real row index.
        if ("used_license_count".equals(evt.getFieldName()) && (evt.getRowIndex() >= 0)) {
            DynamicObjectCollection collection = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
            // The module code is taken from the model row at the clicked index, so the row order
            // set in showLicenseList must match the grid.
            String licenseModuleCode = collection.get(evt.getRowIndex()).getString("license_module_code");
            Map<String, Object> params = new HashMap<String, Object>(16);
            params.put("licenseModuleCode", licenseModuleCode);
            // A null callback name means no close callback is registered for the detail page.
            FormShowParameter showParameter = getFormShowParameter(this, "aqap_license_detail_page", ResManager
                    .loadKDString("许可使用详情", "LicenseInfoPlugin_10", "ebg-aqap-formplugin"), params, null);
            // The detail page opens as a fixed 800 by 600 modal.
            StyleCss style = new StyleCss();
            style.setWidth("800");
            style.setHeight("600");
            showParameter.getOpenStyle().setInlineStyleCss(style);
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(showParameter);
        }
    }

    /**
     * Builds a show parameter with the form id, caption and params, and attaches a close callback
     * to the given plugin only when a callback name is supplied.
     */
    private static FormShowParameter getFormShowParameter(AbstractFormPlugin form, String entity, String caption, Map<String, Object> params, String callback) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(entity);
        p.setCustomParams(params);
        p.setCaption(caption);
        if (callback != null) {
            p.setCloseCallBack(new CloseCallBack(form, callback));
        }
        return p;
    }

}
