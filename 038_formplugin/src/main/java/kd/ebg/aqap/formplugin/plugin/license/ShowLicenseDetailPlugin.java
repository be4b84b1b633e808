/*
 * Fills the grid of a modal page with the license usage records of one module, whose code arrives
 * as the licenseModuleCode custom parameter. Records for the note module come from LicenseCache's
 * note tenant. For other modules the source is OldLicenseCache when the current tenant has a
 * stored license file, and LicenseCache otherwise. Records are grouped by module code, and only
 * those of the requested code become rows, each carrying the module, bank version, login id and
 * usage time.
 */
package kd.ebg.aqap.formplugin.plugin.license;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.license.EbgLicenseModuleEnum;
import kd.ebg.egf.common.license.LicenseCache;
import kd.ebg.egf.common.license.TenantInfo;
import kd.ebg.egf.common.license.old.OldLicenseCache;
import kd.ebg.egf.common.model.license.LicenseDetail;
import kd.ebg.egf.common.model.license.LicenseFile;
import kd.ebg.egf.common.repository.license.LicenseFileRepository;

/**
 * <p>许可使用详情界面插件 <br/></p>
 */
public class ShowLicenseDetailPlugin extends AbstractFormPlugin {

	@Override
	public void afterCreateNewData(EventObject e) {
		super.afterCreateNewData(e);
		showLicenseDetailList();
	}

	private void showLicenseDetailList() {
		Map<String, Object> params = this.getView().getFormShowParameter().getCustomParams();
		// The parameter must be present; OldLicensePlugin sets it from the module code of the
		// clicked row.
		String licenseModuleCode = params.get("licenseModuleCode").toString();

		DynamicObjectCollection entries = this.getModel().getDataEntity(true).getDynamicObjectCollection("entryentity");
		List<LicenseDetail> licenseDetails = null;
		//票据
		if (EbgLicenseModuleEnum.NOTE.getModuleCode().equalsIgnoreCase(licenseModuleCode)) {
			TenantInfo tenantForNote = LicenseCache.getTenantForNote();
			licenseDetails = tenantForNote.getInfos();
		}else {
			LicenseFileRepository licenseFileRepository = SpringContextUtil.getBean(LicenseFileRepository.class);
			LicenseFile licenseFile = licenseFileRepository.findByCustomId(RequestContext.get().getTenantId());
			TenantInfo tenantLicenseInfo;
			// A stored license file switches the source to the old license cache, the same cache
			// the list page reads for its used counts.
			if (licenseFile != null) {
				tenantLicenseInfo = OldLicenseCache.getTenant();
			} else {
				tenantLicenseInfo = LicenseCache.getTenant();
			}
			licenseDetails = tenantLicenseInfo.getInfos();
		}

		Map<String, List<LicenseDetail>> map = licenseDetails.stream().collect(Collectors.groupingBy(LicenseDetail::getModuleCode));
		List<LicenseDetail> detailList = map.get(licenseModuleCode);
		// A module with no records leaves the grid empty.
		if (detailList != null && detailList.size() > 0) {
			detailList.forEach(licenseDetail -> {
				DynamicObject row = entries.addNew();
				setEntryValues(licenseModuleCode, row, licenseDetail);
			});

		}

	}

	private void setEntryValues(String moduleCode, DynamicObject row, LicenseDetail licenseDetail) {
		String moduleName = licenseDetail.getModuleName();
		row.set("module_name", moduleName);
		// The row takes the requested code, which after grouping equals the record's own module
		// code.
		row.set("module_code", moduleCode);
		// 版本号
		row.set("bank_version", licenseDetail.getBankVersion());
		// 登录用户号
		row.set("bank_login_id", licenseDetail.getBankLoginId());
		//许可使用时间
		row.set("createtime",licenseDetail.getCreatetime());
	}
}
