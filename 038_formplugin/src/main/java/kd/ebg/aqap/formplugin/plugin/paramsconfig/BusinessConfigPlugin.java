/*
 * Hosts two embedded settings pages in tabs of this form. After data binding it opens the business
 * property page in the "ebc_ebg" container. Selecting a tab opens either that page or the receipt
 * business page in the matching container.
 */
package kd.ebg.aqap.formplugin.plugin.paramsconfig;

import java.util.EventObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BusinessConfigPlugin extends AbstractFormPlugin implements TabSelectListener {

    private static final String ENTITY_KEY_RECEIPT_BUSINESS = "receipt_bank_business";
    private static final String ENTITY_KEY_BUSINESS_PROPERTIES = "aqap_business_property";

    /**
     * Opens the default tab's content once data is bound, so the "ebc_ebg" tab is filled before
     * the user selects any tab.
     */
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId(ENTITY_KEY_BUSINESS_PROPERTIES);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("ebc_ebg");
        this.getView().showForm(showParameter);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Tab tab = this.getControl("ebc_tabap");
        tab.addTabSelectListener(this);
    }


    /**
     * Any tab key other than "ebc_ebg" opens the receipt business page in "ebc_receipt". A newly
     * added tab would therefore also show receipt settings unless a branch is added here.
     */
    @Override
    public void tabSelected(TabSelectEvent event) {
        String tabKey = event.getTabKey();
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        if (StringUtils.equals(tabKey, "ebc_ebg")) {
            showParameter.setFormId(ENTITY_KEY_BUSINESS_PROPERTIES);
            showParameter.getOpenStyle().setTargetKey("ebc_ebg");
        } else {
            showParameter.setFormId(ENTITY_KEY_RECEIPT_BUSINESS);
            showParameter.getOpenStyle().setTargetKey("ebc_receipt");
        }
        this.getView().showForm(showParameter);
    }
}
