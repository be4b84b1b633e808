/*
 * Restricts the bank currency list to rows whose bank_version is enabled, by adding a filter
 * before the list data provider is created.
 */
package kd.ebg.aqap.formplugin.plugin.currency;

import java.util.List;

import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.list.BillList;
import kd.bos.orm.query.QFilter;
import kd.ebg.aqap.formplugin.plugin.baseplugin.EBGBasePlugin;

public class bankCurrencyListPlugin extends EBGBasePlugin {

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        BillList billList = (BillList) args.getSource();
        List<QFilter> qFilters = billList.getQueryFilterParameter().getQFilters();
        // Added to the list's filter collection before the base class call, so the list query
        // carries it.
        qFilters.add(new QFilter("bank_version.enable", "=", "1"));
        super.beforeCreateListDataProvider(args);
    }
}
