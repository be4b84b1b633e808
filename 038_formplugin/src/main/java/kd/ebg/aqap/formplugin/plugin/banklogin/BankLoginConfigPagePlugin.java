/*
 * Embeds bank-login configuration forms into the two tabs of a container page, forwarding the
 * custom parameters the page was opened with. After data binding, the form with page_type "ebg" is
 * shown in tab "tabpage_aqap", and its max version value is worked out and stored in the page
 * cache. The receipt form, with page_type "receipt", is embedded into "tabpage_receipt" only the
 * first time that tab is selected, and it reads the cached max version value. So afterBindData
 * must run before tabSelected can parse that cache entry.
 */
package kd.ebg.aqap.formplugin.plugin.banklogin;

import java.util.EventObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.framework.service.BankLoginConfigService;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BankLoginConfigPagePlugin extends AbstractFormPlugin implements TabSelectListener {

    private static final String ENTITY_KEY_BANKLOGIN_CONFIG_INH = "aqap_bank_login_inh";
    private static final String ENTITY_KEY_BANKLOGIN_CONFIG = "aqap_bank_login";

    /**
     * Looked up from the Spring context once per plugin instance and used only to compute the max
     * version value for a new login.
     */
    private BankLoginConfigService bankLoginConfigService = SpringContextUtil.getBean(BankLoginConfigService.class);

    public BankLoginConfigPagePlugin() {
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        //系统预缺省界面
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId(ENTITY_KEY_BANKLOGIN_CONFIG_INH);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("tabpage_aqap");

        // The bank version comes from the caller's custom parameters and is passed on unchanged to
        // the embedded form.
        String bankVersion = (String) getView().getFormShowParameter().getCustomParam("bankVersion");
        showParameter.setCustomParam("bankVersion", bankVersion);

        String bankLogin = (String) getView().getFormShowParameter().getCustomParam("bankLogin");
        int maxVarsionValue;
        // With no bankLogin (the add case), the service supplies the max version value for this
        // bank version and the current tenant. Otherwise the value is taken from the login number
        // itself.
        if (StringUtils.isEmpty(bankLogin)) {
            maxVarsionValue = bankLoginConfigService.getMaxVersionValue(bankVersion, RequestContext.get().getTenantId());
        } else {
            // Expects a number with at least one "-" and an integer after it. For example, "ABC-3"
            // yields 3. Text after a second hyphen is ignored.
            maxVarsionValue = Integer.parseInt(bankLogin.split("-")[1]);
        }
        showParameter.setCustomParam("maxVersionValue", maxVarsionValue);
        showParameter.setCustomParam("page_type", "ebg");

        // Maps the caller's "pageStatus" text to a form status so that the embedded form opens in
        // add, view or edit mode.
        showParameter.setStatus(getOperationStatus((String) getView().getFormShowParameter().getCustomParam("pageStatus")));

        // pkId is present only when an existing record is opened. Without it, the embedded form
        // gets no primary key.
        Long pkId = (Long) getView().getFormShowParameter().getCustomParam("pkId");
        if (pkId != null) {
            showParameter.setPkId(pkId);
        }

        getView().showForm(showParameter);

        // Cached as text so that tabSelected can reuse the value without calling the service or
        // parsing the number again.
        getPageCache().put("maxVersionValue", maxVarsionValue + "");

    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Subscribes to tab changes on "tabap" so that the receipt form can be loaded on demand.
        Tab tab = getView().getControl("tabap");
        tab.addTabSelectListener(this);
    }

    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
        String tabKey = tabSelectEvent.getTabKey();
        String isShowReceiptPage = getPageCache().get("isShowReceiptPage");
        // The "isShowReceiptPage" cache flag stops the receipt form from being embedded again when
        // the user switches away and back to the tab.
        if (StringUtils.equals(tabKey, "tabpage_receipt") && !"true".equalsIgnoreCase(isShowReceiptPage)) {
            //回单证件界面
            BaseShowParameter showParameter = new BaseShowParameter();

            showParameter.getOpenStyle().setShowType(ShowType.InContainer);
            showParameter.setFormId(ENTITY_KEY_BANKLOGIN_CONFIG);
            showParameter.getOpenStyle().setTargetKey("tabpage_receipt");

            showParameter.setCustomParam("bankVersion", getView().getFormShowParameter().getCustomParam("bankVersion"));
            showParameter.setCustomParam("page_type", "receipt");
            // Relies on afterBindData having already stored "maxVersionValue". Integer.parseInt
            // fails if that entry is absent.
            showParameter.setCustomParam("maxVersionValue", Integer.parseInt(getPageCache().get("maxVersionValue")));
            showParameter.setStatus(getOperationStatus((String) getView().getFormShowParameter().getCustomParam("pageStatus")));

            Long pkId = (Long) getView().getFormShowParameter().getCustomParam("pkId");
            if (pkId != null) {
                showParameter.setPkId(pkId);
            }

            // The flag is set before showForm, so the form counts as loaded from this point on.
            getPageCache().put("isShowReceiptPage", "true");
            getView().showForm(showParameter);
        }
    }

    /**
     * Any text other than "add" or "view", including "edit", yields EDIT.
     */
    OperationStatus getOperationStatus(String pageStatus) {
        switch (pageStatus) {
            case "add":
                return OperationStatus.ADDNEW;
            case "view":
                return OperationStatus.VIEW;
            case "edit":
                return OperationStatus.EDIT;
            default:
                return OperationStatus.EDIT;
        }

    }
}
