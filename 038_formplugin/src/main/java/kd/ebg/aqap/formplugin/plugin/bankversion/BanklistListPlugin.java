/*
 * Feeds the bank list page from an in-memory collection instead of a direct paged query. The
 * list's own filters get an extra condition of status C and enable 0. getCollection keeps, from
 * the sorted bank version infos supplied by InfoService, only those whose ID matches a bank number
 * under those filters, and fills each row with details loaded from the bank entity. A custom
 * ListDataProvider then pages over that collection, copying the requested slice into a fresh query
 * result and renumbering row ids by position.
 */
package kd.ebg.aqap.formplugin.plugin.bankversion;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.aqap.formplugin.util.StringUtil;

/**
 * @描述: 银行和银行版本的关系
 */
public class BanklistListPlugin extends AbstractListPlugin implements BeforeF7SelectListener{

    private static final String ENTITY_KEY_BANK_LIST = "aqap_bank_list";
    private static final String ENTITY_KEY_BANK = "aqap_bank";

    /**
     * Resolved from the Spring context when the plugin instance is created.
     */
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);

    /**
     * Column list used by every query on the bank list entity here, so all collections built below
     * carry the same fields.
     */
    private static final String selectColumn = "id, number,name,bank_name,bank_type,mature,biz_type,sort_num,type,note";

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {

    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // The condition is appended to the list's own filter list, and that same list then drives
        // the disabled bank lookup in getCollection.
        List<QFilter> qFilters = ((BillList) args.getSource()).getQueryFilterParameter().getQFilters();
        qFilters.add(QFilter.of("status=? and enable=?", "C", "0"));
        // The full collection is built once, when the provider is created; every page request and
        // the real count read from it.
        DynamicObjectCollection dataCollection = getCollection(qFilters);
        args.setListDataProvider(new ListDataProvider() {
            public int getRealCount() {
                return dataCollection.size();
            }

            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection dObjectCollection;
                dObjectCollection = getStartToEnd(start, limit, dataCollection);
                int dataCount = dataCollection.size();
                // The page rows and the total count are written to the provider's query result, so
                // the grid reports the full count while holding only one page.
                this.getQueryResult().setCollection(dObjectCollection);
                this.getQueryResult().setDataCount(dataCount);
                return dObjectCollection;
            }

            private DynamicObjectCollection getStartToEnd(int start, int limit, DynamicObjectCollection dCollection) {
                // Queried only to obtain a collection of the right type to append the page rows
                // to. Any rows it returns come before the slice.
                DynamicObjectCollection data = QueryServiceHelper.query(ENTITY_KEY_BANK_LIST, selectColumn, null);
                // Example: with start 20, limit 10 and 25 rows, end is 30, which exceeds size. The
                // else branch therefore copies indexes 20 to 24.
                int end = start + limit;
                int size = dCollection.size();
                if (size >= end) {
                    for (int i = start; i < end; i++) {
                        DynamicObject dynamicObject = (DynamicObject) dCollection.get(i);
                        // Replaces the hash-based id set in getCollection with the row's position
                        // in the full collection. This changes the row objects held by
                        // dataCollection itself.
                        dynamicObject.set("id", i);
                        data.add(dynamicObject);
                    }
                } else {
                    for (int i = start; i < size; i++) {
                        DynamicObject dynamicObject = (DynamicObject) dCollection.get(i);
                        dynamicObject.set("id", i);
                        data.add(dynamicObject);
                    }
                }
                return data;
            }
        });
    }
    private DynamicObjectCollection getCollection(List<QFilter> qFilters) {
        // Rows built below are appended after whatever this unfiltered query returns.
        DynamicObjectCollection dCollection = QueryServiceHelper
                .query("aqap_bank_list", selectColumn, null);
        List<BankVersionInfo> bankVersionList = infoService.getBankVersionInfoList();
        // Sorting uses BankVersionInfo's natural ordering, which fixes the order of the added list
        // rows.
        Collections.sort(bankVersionList);

        // Keyed by bank number, so each bank version needs only one map lookup to decide whether
        // it is shown.
        Map<String, DynamicObject> disableBankVersionMap = getDisableBankVersionMap(qFilters);
        bankVersionList.stream().forEach(bankVersionInfo -> {
            boolean isShowData = false;
                if (disableBankVersionMap.get(bankVersionInfo.getBankVersionID()) != null) {
                    isShowData = true;

                }
            if (isShowData) {
                DynamicObject data = dCollection.addNew();
                String bankVersionId = bankVersionInfo.getBankVersionID();
                // Loads the bank row again under the same status and enable condition to copy bank
                // type, business type, channel type and note. Empty values are left unset on the
                // list row.
                DynamicObject dynamicObject = getBankInfoByBankVersion(bankVersionId);
                if (dynamicObject!=null){
                    String bankType = (String) dynamicObject.get("bank_type");
                    if(!StringUtil.isNullOrEmpty(bankType)){

                        data.set("bank_type", dynamicObject.getString("bank_type"));
                    }
                    String bizType = (String) dynamicObject.get("biz_type");
                    if(!StringUtil.isNullOrEmpty(bizType)) {
                        data.set("biz_type", dynamicObject.getString("biz_type"));
                    }
                    OrmLocaleValue channelType = (OrmLocaleValue)dynamicObject.get("type");
                    // The channel type is a localized value; only the text for the current locale
                    // is copied.
                    String localeValue = channelType.getLocaleValue();
                    if(!StringUtil.isNullOrEmpty(localeValue)) {
                        data.set("type", localeValue);
                    }
                    String note = dynamicObject.getString("note");
                    if(!StringUtil.isNullOrEmpty(note)) {
                        data.set("note",note);
                    }
                }

                //以银行版本号的hashCode作为行id
                data.set("id", bankVersionInfo.getBankVersionID().hashCode());
                // The number comes from the bank version info, and the name and bank name come
                // from the loaded bank row.
                data.set("number", bankVersionInfo.getBankVersionID());
                data.set("name", dynamicObject.get("name"));
                data.set("bank_name", dynamicObject.get("bank_name"));
                data.set("sort_num", bankVersionInfo.getSortNum());
            }

        });
        return dCollection;
    }
    /**
     *  获取所有的启用和没有删除的银行配置
     */
    DynamicObjectCollection getAvailableBankVersionDatas() {
        // Same query as the disabled one but with enable 1; its rows feed
        // getAvailableBankVersionMap.
        QFilter qFilter = QFilter.of("status=? and enable=?", "C", "1");
        return QueryServiceHelper.query(ENTITY_KEY_BANK, "id, number, name, bank_name, status, enable",
                qFilter.toArray());
    }

    /**
     * 获取所有的禁用和没有删除的银行
     */
    DynamicObjectCollection getDisableBankVersionDatas(List<QFilter> qFilters) {
        return QueryServiceHelper.query(ENTITY_KEY_BANK, "id, number, name, bank_name, status, enable",
                qFilters.toArray(new QFilter[16]));
    }

    /**
     * Maps bank number to its row. If two rows share a number, the later one overwrites the
     * earlier.
     */
    Map<String, DynamicObject> getAvailableBankVersionMap() {
        DynamicObjectCollection bankVersionDatas = getAvailableBankVersionDatas();
        Map<String, DynamicObject> map = new HashMap<>(16);
        bankVersionDatas.stream().forEach(bankVersionData -> {
            map.put((String) bankVersionData.get("number"), bankVersionData);
        });
        return map;
    }
    /**
     * Same keying as getAvailableBankVersionMap, but the rows come from the list filters passed
     * in, including the status C and enable 0 condition.
     */
    Map<String, DynamicObject> getDisableBankVersionMap(List<QFilter> qFilters) {
        DynamicObjectCollection bankVersionDatas = getDisableBankVersionDatas(qFilters);
        Map<String, DynamicObject> map = new HashMap<>(16);
        bankVersionDatas.stream().forEach(bankVersionData -> {
            map.put((String) bankVersionData.get("number"), bankVersionData);
        });
        return map;
    }
    DynamicObject getBankInfoByBankVersion(String bankVersion){
        // Loads one bank row whose status is C, enable is 0 and number equals bankVersion, with
        // the type, business type and note fields included.
        QFilter qFilter = QFilter.of("status=? and enable=? and number=?", "C", "0", bankVersion);
        DynamicObject domainObject = BusinessDataServiceHelper.loadSingle("aqap_bank", "id, number, name, bank_name, status, enable,bank_type,mature,biz_type,type,note",
                qFilter.toArray());
        return domainObject;
    }

}
