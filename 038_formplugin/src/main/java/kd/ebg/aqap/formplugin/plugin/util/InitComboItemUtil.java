package kd.ebg.aqap.formplugin.plugin.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Drop-down items for the list filters.
 */
public class InitComboItemUtil {

    /** The enabled bank versions (aqap_bank), by sort number then number; caption and value are the name. */
    public List<ComboItem> initBankVersionList() {
        // Only enabled versions are listed; number orders those with the same sort number.
        DynamicObject[] banks = BusinessDataServiceHelper.load("aqap_bank", "id, number, name",
                new QFilter[]{new QFilter("enable", "=", "1")}, "sort_num asc, number asc");
        List<ComboItem> items = new ArrayList<>(banks.length);
        for (DynamicObject bank : banks) {
            // Both caption and value are the name, so what gets chosen is the version name, not
            // its number or id.
            items.add(new ComboItem(new LocaleString(bank.getString("name")), bank.getString("name")));
        }
        return items;
    }
}
