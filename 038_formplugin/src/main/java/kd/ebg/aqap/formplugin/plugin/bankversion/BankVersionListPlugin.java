/*
 * Handles the bank version list's custom toolbar operations before they run. It can disable the
 * selected versions, open an external detail page for a selected version, or open the bank login
 * list for a selected version. Each branch reads the selected list rows from the operation event.
 * The disable branch asks the login repository before writing through the version repository. The
 * login branch delegates to showListPage, which opens the target list in a new main tab.
 */
package kd.ebg.aqap.formplugin.plugin.bankversion;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.plugin.common.EbcAddBankListPlugin;
import kd.ebg.aqap.formplugin.repository.EbcBankLoginRepository;
import kd.ebg.aqap.formplugin.repository.EbcBankVersionRepository;

import org.springframework.util.CollectionUtils;

/**
 * 银行版本维护插件
 */
public class BankVersionListPlugin extends EbcAddBankListPlugin implements BeforeF7SelectListener {

	private static final String ENTITY_KEY_BANK = "aqap_bank";
	/**
	 * Format template with a single %s, which the open_url branch fills with the selected row's
	 * number.
	 */
	private static final String webUrl = "http://bank-info.example/eb_cloud_cnaps/bankdetail?bankCode=%s&productVersion=EBGCLOUD";

	/**
	 * Both repositories are taken from the Spring context when the plugin instance is constructed,
	 * so that context must be available when the list form loads.
	 */
	private EbcBankLoginRepository ebcBankLoginRepository =
			SpringContextUtil.getBean(EbcBankLoginRepository.class);

	private EbcBankVersionRepository ebcBankVersionRepository =
			SpringContextUtil.getBean(EbcBankVersionRepository.class);

	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {

	}

	@Override
	public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {

	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		FormOperate formOperate = (FormOperate) args.getSource();
		String operateKey = formOperate.getOperateKey();
		// Each selected row is handled on its own: the row's number is the bank version, and it is
		// disabled only if no bank login uses it.
		if (StringUtils.equals("disable_bank", operateKey)) {
			ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
			if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
				listSelectedRowCollection.forEach(selectedRow -> {
					String bankVersion = selectedRow.getNumber();
					boolean exitsBankLogin = ebcBankLoginRepository.exitsBankLoginByBankVersion(bankVersion);
					if (exitsBankLogin) {
						this.getView().showTipNotification(
								ResManager.loadKDString("当前银行已经关联银企连接通道配置，请删除之后再禁用！",
										"BankVersionListPlugin_0", "ebg-aqap-formplugin", new Object[0]));
						// The return only leaves the lambda for this row, so later selected rows
						// are still checked and may be disabled. setCancel stops the framework's
						// own handling of the operation.
						args.setCancel(true);
						return;
					}
					ebcBankVersionRepository.disableByBankVersion(bankVersion);
					// Refresh is invoked inside the loop, so the list reloads once for each row
					// that gets disabled.
					this.getView().invokeOperation("refresh");
				});
			}
		}

		if (StringUtils.equals("open_url", operateKey)) {
            // With several rows selected, the last row's number wins. With no selection the value
            // stays empty, and the URL is formatted with an empty bank code.
            AtomicReference<String> bankCode = new AtomicReference<>("");
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                listSelectedRowCollection.forEach(selectedRow -> {
                    bankCode.set(selectedRow.getNumber());
                });
            }
        	String url = String.format(webUrl, bankCode.get());
        	this.getView().openUrl(url);
        }

		if ("show_bank_login".equals(formOperate.getOperateKey())) {
			// Ends up holding the primary key of the last selected row, or null when nothing is
			// selected. In that case null is still put into the params as bankVersionId.
			AtomicReference<Long> bankCode = new AtomicReference<>();
			ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
			if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
				listSelectedRowCollection.forEach(selectedRow -> {
					Long bankVersionId = (Long) selectedRow.getPrimaryKeyValue();
					bankCode.set(bankVersionId);
				});
			}

			Map<String, Object> customParams = Maps.newHashMapWithExpectedSize(16);
			customParams.put("bankVersionId", bankCode.get());
			this.showListPage("aqap_bank_login", "aqap_bos_templatetree", customParams);
		}
	}
	/**
	 * Opens the list of entityKey inside the form formId as a new main tab. Custom params are
	 * attached only when the map is non-empty.
	 */
	public void showListPage(String entityKey, String formId,Map<String, Object> customParams){
		ListShowParameter showParameter = new ListShowParameter();
		showParameter.setFormId(formId);
		showParameter.setBillFormId(entityKey);
		if(!CollectionUtils.isEmpty(customParams)){
			showParameter.setCustomParams(customParams);
		}
		showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
		this.getView().showForm(showParameter);
	}

}
