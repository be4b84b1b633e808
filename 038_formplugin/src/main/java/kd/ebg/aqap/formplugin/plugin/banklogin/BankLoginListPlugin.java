/*
 * Bank-login list that filters rows and handles the new, logic_delete, test_telnet and
 * open_same_banktab operations. The filter always hides disabled rows. When the list is opened
 * with a bankVersionId parameter and no other filter, it also narrows the rows to that version
 * once, recording this in the page cache. Logical delete runs a series of checks for each row and
 * then disables the login, removes its exclusive-login relations and deletes its certificates for
 * the current tenant. Connection testing reads each login's "ip" and "exchangePort" config values
 * and asks BankLoginConfigService to check the connection. Opening the same-bank tab passes the
 * focused tree node's id to a new list page.
 */
package kd.ebg.aqap.formplugin.plugin.banklogin;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.repository.EbcBankLoginRepository;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;
import kd.ebg.egf.common.repository.bank.login.BankLoginRelRepository;

public class BankLoginListPlugin extends EbcAddBankListPlugin implements BeforeF7SelectListener {

	private static final String ENTITY_KEY = "aqap_bank_login_config";
	/**
	 * Repositories and the service are fetched from the Spring context once per plugin instance.
	 * Each is used by one or more of the operation branches below.
	 */
	private EbcBankAcntRepository ebcBankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);
	private EbcBankLoginRepository ebcBankLoginRepository = SpringContextUtil.getBean(EbcBankLoginRepository.class);
	private BankLoginConfigRepository bankLoginConfigRepository = SpringContextUtil
			.getBean(BankLoginConfigRepository.class);
	private BankLoginConfigService bankLoginConfigService = SpringContextUtil.getBean(BankLoginConfigService.class);
	private BankLoginRelRepository bankLoginRelRepository = SpringContextUtil
			.getBean(BankLoginRelRepository.class);
	private CertRepository certRepository = SpringContextUtil.getBean(CertRepository.class);

	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
	}

	@Override
	public void setFilter(SetFilterEvent e) {
		super.setFilter(e);

		FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		Map<String, Object> paramMap = formShowParameter.getCustomParams();
		String isFromBankList = getView().getPageCache().get("isFromPage");

		// The version filter applies only when custom parameters exist, no other QFilter has been
		// added yet, and the page-cache flag has not been set by an earlier pass.
		boolean selectVersion = !CollectionUtils.isEmpty(paramMap) && e.getQFilters().size() == 0 && !Objects.equals(isFromBankList, "isFromBankList");
		if (selectVersion) {
			// The parameter must be a Long. Other types cause a ClassCastException.
			Long bankVersionId = (Long) paramMap.get("bankVersionId");
			if (bankVersionId != null) {

				e.getQFilters().add(new QFilter("group", "=", bankVersionId));

				// Recording the flag makes later filter passes, such as those after a refresh or a
				// search, skip the version filter.
				this.getView().getPageCache().put("isFromPage", "isFromBankList");


			}
		}
		//只查询未删除的数据
		e.getQFilters().add(new QFilter("enable", "=", "1"));
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);

		FormOperate formOperate = (FormOperate) args.getSource();
		// "new" is only validated here: a bank node must be focused, otherwise the operation is
		// cancelled. The platform then performs the add itself.
		if (StringUtils.equals("new", formOperate.getOperateKey())) {

			TreeView treeView = (TreeView) getView().getControl("treeview");
			Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
			String text = (String) focusNode.get("text");
			if (ResManager.loadKDString("全部", "BankLoginListPlugin_0", "ebg-aqap-formplugin",
					new Object[0]).equalsIgnoreCase(text)) {
				getView().showTipNotification(MultiLang.getSelectBankTip());
				args.setCancel(true);
				return;
			}
		} else if (StringUtils.equals("logic_delete", formOperate.getOperateKey())) {
			// 逻辑删除（同时删除密钥）

			ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
			// For each row, the checks run in order: bound bank accounts, then a master relation,
			// then existence and enabled state. Only a row that passes all three is disabled, and
			// return skips just that row.
			if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
				listSelectedRowCollection.forEach(selectedRow ->
				{
					String bankLogin = selectedRow.getNumber();
					if (ebcBankAcntRepository.exitsAcntByBankLogin(bankLogin)) {
						getView().showTipNotification(MultiLang.getDeleteBankAcntTip(bankLogin));
						args.setCancel(true);
						return;
					}

					// A login that is the master of an exclusive login cannot be deleted. The
					// message names the exclusive number so the user knows where to remove the
					// link.
					DynamicObject bankLoginRel = bankLoginRelRepository.findByMasterNumber(bankLogin);
					if (bankLoginRel!=null) {
						String exclusive_number = bankLoginRel.getString("exclusive_number");
						getView().showTipNotification(
								String.format(ResManager.loadKDString("删除前置机%s", "BankLoginListPlugin_9",
										"ebg-aqap-formplugin", new Object[]{}), bankLogin)
										+ String.format(ResManager.loadKDString("失败，当前前置机被专属前置机%s", "BankLoginListPlugin_10",
										"ebg-aqap-formplugin", new Object[]{}), exclusive_number)
										+ String.format(ResManager.loadKDString("所关联，请先到%s的前置机配置页【所属主前置机编号】选择其他主前置机，取消关联关系", "BankLoginListPlugin_11",
										"ebg-aqap-formplugin", new Object[]{}), exclusive_number));
						args.setCancel(true);
						return;
					}

					DynamicObject dynamicObject = ebcBankLoginRepository.getBankLoginByBankLoginID(bankLogin);
					// Only an existing row whose "enable" is "1" is disabled. A missing or already
					// disabled row gets an error message instead.
					if (dynamicObject != null && "1".equalsIgnoreCase(dynamicObject.getString("enable"))) {
						dynamicObject.set("enable", "0");

						SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
						// Once disabled, the login's relations as an exclusive login and its
						// tenant certificates are also removed.
						bankLoginRelRepository.deleteByExclusiveNumber(bankLogin);
						certRepository.delete(bankLogin, RequestContext.get().getTenantId());
					} else {
						getView().showErrorNotification(
								String.format(ResManager.loadKDString("删除前置机%s失败，当前数据不存在！", "BankLoginListPlugin_12",
										"ebg-aqap-formplugin", new Object[]{}), bankLogin));
						args.setCancel(true);
					}
				});
				// 刷新列表
				getView().invokeOperation("refresh");
			}

		} else if (StringUtils.equals("test_telnet", formOperate.getOperateKey())) {
			// 测试连接
			ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
			if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {

				// The tenant id is read once and shared by every row's config lookups.
				String customID = RequestContext.get().getTenantId();
				listSelectedRowCollection.forEach(selectedRow ->
				{
					String bankLogin = selectedRow.getNumber();
					DynamicObject ip = bankLoginConfigRepository
							.findByBankLoginIDAndCustomIDAndBankConfigID(bankLogin, customID, "ip");
					DynamicObject port = bankLoginConfigRepository
							.findByBankLoginIDAndCustomIDAndBankConfigID(bankLogin, customID, "exchangePort");
					// A missing or empty ip ends the test for this row with a message. The next
					// row is still tested.
					if (ip == null || StringUtil.isNullOrEmpty(ip.getString("bank_config_value"))) {
						getView().showTipNotification(
								String.format(ResManager.loadKDString("测试连接失败，%s未配置ip", "BankLoginListPlugin_13",
										"ebg-aqap-formplugin", new Object[]{}), bankLogin));
						return;
					}

					if (port == null || StringUtil.isNullOrEmpty(port.getString("bank_config_value"))) {
						getView().showTipNotification(MultiLang.getNotSupportTestTip());
						return;
					}

					// The port value is read as an int from the same "bank_config_value" field
					// that was checked for emptiness above.
					if (bankLoginConfigService.checkConnection(ip.getString("bank_config_value"),
							port.getInt("bank_config_value"))) {
						getView().showSuccessNotification(
								String.format(ResManager.loadKDString("%s测试连接成功！", "BankLoginListPlugin_14",
										"ebg-aqap-formplugin", new Object[]{}), bankLogin));
					} else {
						getView().showTipNotification(MultiLang.getCheckLinkErrorTip(bankLogin));
					}
				});
			}
		} else if (StringUtils.equals("open_same_banktab", formOperate.getOperateKey())) {
			// 打开同一种type的同行单词
			TreeView treeView = (TreeView) getView().getControl("treeview");
			Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
			String text = (String) focusNode.get("text");
			// Opening the same-bank page also requires a concrete bank node rather than the "全部"
			// root.
			if (ResManager.loadKDString("全部", "BankLoginListPlugin_0", "ebg-aqap-formplugin",
					new Object[0]).equals(text)) {
				getView().showTipNotification(MultiLang.getSelectBankTip());
				args.setCancel(true);
				return;
			}
			Map<String, Object> customParams = Maps.newHashMapWithExpectedSize(16);
			// The focused tree node's id is passed as "bankVersionId", the same key that setFilter
			// reads to narrow a list to one version.
			customParams.put("bankVersionId", focusNode.get("id"));
			showListPage("aqap_bank_same_word_bill", customParams);
		}
	}

	/**
	 * Opens the list in a new main tab page. Custom parameters are set only when the map is
	 * non-empty.
	 */
	public void showListPage(String formId, Map<String, Object> customParams) {
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId(formId);
		if (!CollectionUtils.isEmpty(customParams)) {
			showParameter.setCustomParams(customParams);
		}
		showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		getView().showForm(showParameter);
	}


	@Override
	public void filterContainerInit(FilterContainerInitArgs args) {

		super.filterContainerInit(args);

	}

}
