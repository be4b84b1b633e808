/*
 * Bank-login list for all banks. It handles the add, view, edit and delete operations before the
 * platform runs them. Add and view/edit open a modal configuration page through showForm, passing
 * the bank version, login number, primary key and page status as custom parameters, the same keys
 * BankLoginConfigPagePlugin reads. Add takes the bank version from the focused tree node, while
 * view/edit take it from the selected row's number. Delete removes config records by login number,
 * but only for logins that have no bound bank account.
 */
package kd.ebg.aqap.formplugin.plugin.banklogin;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.lang.MultiLang;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.repository.EbcBankVersionRepository;

/**
 * Description:所有银行列表
 */
public class BankLoginListInhPlugin extends EbcAddBankListPlugin implements BeforeF7SelectListener {

	private static final String ENTITY_KEY = "aqap_bank_login_config";
	private static final String ENTITY_KEY_BANKLOGIN_CONFIG_PAGE = "aqap_bankloginconfig_page";
	private EbcBankAcntRepository ebcBankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);
	private EbcBankVersionRepository ebcBankVersionRepository = SpringContextUtil
			.getBean(EbcBankVersionRepository.class);


	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {

		super.beforeDoOperation(args);

		FormOperate formOperate = (FormOperate) args.getSource();
		// Adding requires a concrete bank node. The root node, whose text matches the localized
		// "全部" (all) label, is rejected and the operation is cancelled.
		if (StringUtils.equals("addpage", formOperate.getOperateKey())) {// 新增
			TreeView treeView = (TreeView) getView().getControl("treeview");
			Map<String, Object> focusNode = treeView.getTreeState().getFocusNode();
			String text = (String) focusNode.get("text");
			if (ResManager.loadKDString("全部", "BankLoginListInhPlugin_0", "ebg-aqap-formplugin",
					new Object[0]).equalsIgnoreCase(text)) {
				getView().showTipNotification(MultiLang.getSelectBankTip());
				args.setCancel(true);
				return;
			}
			// The tree node id is resolved to a bank version through the repository.
			String bankVersion = ebcBankVersionRepository.getBankVersionByID((String) focusNode.get("id"));//按树节点ID取银行版本
			// A new login has no number or key yet. The empty string keeps "bankLogin" out of the
			// parameters, so the config page falls back to the service's max version value.
			showForm(bankVersion, "", null, "add");

		} else if (StringUtils.equals("viewpage", formOperate.getOperateKey())// 查看
				|| StringUtils.equals("editpage", formOperate.getOperateKey())) {// 编辑


			ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
			// Only the first selected row is opened, even when several are selected.
			String bankLogin = listSelectedRowCollection.get(0).getNumber();
			Long pkId = (Long) listSelectedRowCollection.get(0).getPrimaryKeyValue();
			String pageStatus = StringUtils.equals("viewpage", formOperate.getOperateKey()) ? "view" : "edit";

			// The part before the first "-" is used as the bank version. For example, "ABC-3"
			// opens bank version "ABC", and the config page reads 3 from the same number.
			showForm(bankLogin.split("-")[0], bankLogin, pkId, pageStatus);

		} else if (StringUtils.equals("delete", formOperate.getOperateKey())) {

			ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
			if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {

				// Each selected row is checked and deleted on its own. The inner return skips only
				// the current row, so later rows are still processed even after the operation is
				// marked cancelled.
				listSelectedRowCollection.forEach(selectedRow ->
				{
					String bankLogin = selectedRow.getNumber();
					//已有绑定关系的银行账号则无法删除
					if (ebcBankAcntRepository.exitsAcntByBankLogin(bankLogin)) {
						getView().showTipNotification(MultiLang.getDeleteBankAcntTip(bankLogin));
						args.setCancel(true);
						return;
					}
					// Physically deletes every record of aqap_bank_login_config whose number
					// equals the login number.
					DeleteServiceHelper.delete(ENTITY_KEY, new QFilter("number", "=", bankLogin).toArray());
				});
			}
		}
	}

	/**
	 * Opens the configuration page as a modal dialog. "bankLogin" and "pkId" are added only when
	 * present, which is how the target page tells add apart from view or edit.
	 */
	public void showForm(String bankVersion, String bankLogin, Long pkId, String pageStatus) {
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.getOpenStyle().setShowType(ShowType.Modal);
		showParameter.setFormId(ENTITY_KEY_BANKLOGIN_CONFIG_PAGE);
		showParameter.setCustomParam("bankVersion", bankVersion);
		if (StringUtils.isNotEmpty(bankLogin)) {
			showParameter.setCustomParam("bankLogin", bankLogin);
		}
		if (pkId != null) {
			showParameter.setCustomParam("pkId", pkId);
		}
		showParameter.setCustomParam("pageStatus", pageStatus);

		getView().showForm(showParameter);
	}
}
