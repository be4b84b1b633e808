/*
 * Shows per-bank-login busy statistics for a single day in a list, driven by a filter panel of
 * bank version, bank login and monitoring date. A search click normalises the chosen dates into
 * "yyyy-MM-dd HH:mm:ss" strings, checks that they fall on one day, writes the selections into the
 * page cache and re-runs filter initialisation so the login combo matches the chosen bank. The
 * data provider hook reads those cached values, loads the tenant's statistics from the
 * request-record repository and narrows them to one login, to the bank's enabled logins, or to
 * none. It then serves the rows as in-memory pages. The chart button reuses the same cached login
 * and range, so a search must have filled the cache before the chart opens.
 */
package kd.ebg.aqap.formplugin.plugin.banklogin;

import com.google.common.collect.Maps;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.filter.ControlFilters;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.plugin.baseplugin.CompareEnum;
import kd.ebg.aqap.formplugin.plugin.util.ShowPageUtil;
import kd.ebg.aqap.formplugin.pojo.bizinfo.BankVersionInfo;
import kd.ebg.aqap.formplugin.service.info.InfoService;
import kd.ebg.aqap.formplugin.util.CosmicDateUtil;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.monitor.LoginBusyMonitorInfo;
import kd.ebg.egf.common.model.monitor.LoginMonitorStatisticInfo;
import kd.ebg.egf.common.repository.bank.login.BankLoginRepository;
import kd.ebg.egf.common.repository.monitor.BankReqRecordRepository;
import kd.ebg.egf.common.utils.datetime.DateUtil;

/**
 * List plugin whose overridden hooks are called by the list framework. The cache keys
 * selectedBankId, selectedBankLoginId, startDateTime, endDateTime and SearchCondition carry state
 * between those calls.
 */
public class BankLoginBusyMonitor extends AbstractListPlugin {
    /**
     * Repository beans are looked up from the Spring context when the plugin is constructed. This
     * one returns statistics grouped by a login key, and the next one resolves a login id to its
     * name for a tenant.
     */
    private BankReqRecordRepository bankReqRecordRepository = SpringContextUtil.getBean(BankReqRecordRepository.class);
    private BankLoginRepository bankLoginRepository = SpringContextUtil.getBean(BankLoginRepository.class);
    /**
     * Set by filterContainerInit and passed back to it by filterContainerSearchClick so the combo
     * items are rebuilt after the cache changes; it stays null until the framework has run the
     * init hook once.
     */
    private FilterContainerInitArgs initArgs;

    /**
     * 公共过滤条件初始化
     */
    public static final String INIT_CACHE_KEY = "initCacheKey";
    /**
     * Entity holding bank login records, queried by group id, enable flag and config_type both
     * here and in the data provider hook.
     */
    private static final String ENTITY_KEY_BANK_LOGIN = "aqap_bank_login";

    /**
     * Supplies the bank version list whose IDs restrict the bank combo to versions matched by
     * number in aqap_bank.
     */
    private InfoService infoService = SpringContextUtil.getBean(InfoService.class);

    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);

        String fieldName = args.getFieldName();
        ListView view = (ListView) this.getView();
        ControlFilters controlFilters = view.getControlFilters();
        List bankVersionIds = (List) controlFilters.getFilter("bd_bank_version.id");
        if ("bd_bank_login.id".equalsIgnoreCase(fieldName)) {
            args.getQfilters().clear();
            if (bankVersionIds.size() > 0 && !"".equals(bankVersionIds.get(0))) {
                args.getQfilters().add(QFilter.of("group.id=? and enable=?", new Object[]{Long.parseLong(String.valueOf(bankVersionIds.get(0))), "1"}));
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        if ("btn_chart".equals(formOperate.getOperateKey())) {

            if (StringUtil.isNil(this.getPageCache().get("selectedBankLoginId")) ||
                    StringUtil.isNil(this.getPageCache().get("startDateTime")) ||
                    StringUtil.isNil(this.getPageCache().get("endDateTime"))) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择银行前置机和监控日期！", "BankLoginBusyMonitor_0",
                        "ebg-aqap-formplugin", new Object[0]));
                return;
            }
            Map<String, Object> customParams = new HashMap<>(16);
            // The chart form receives the login name resolved for the current tenant rather than
            // the id, plus the cached range strings unchanged.
            String bankLoginID = this.getPageCache().get("selectedBankLoginId");
            String customID = RequestContext.get().getTenantId();
            String bankLoginName = this.bankLoginRepository.findByFId(bankLoginID, customID).getBankLoginName();
            customParams.put("bankLoginName", bankLoginName);
            customParams.put("startDateTime", getPageCache().get("startDateTime"));
            customParams.put("endDateTime", getPageCache().get("endDateTime"));
            ShowPageUtil.showFormPage("login_busy_monitor_chart", customParams, this.getView());
        }
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        // String.valueOf turns an unset filter value into "null", so the check maps it to an empty
        // string. That keeps the change detection and cache writes below free of the literal
        // "null".
        String bankVersionId = String.valueOf((Object) args.getFilterValue("bd_bank_version.id"));
        if ("null".equalsIgnoreCase(bankVersionId)) {
            bankVersionId = "";
        }
        String bankLoginId = String.valueOf((Object) args.getFilterValue("bd_bank_login.id"));
        if ("null".equalsIgnoreCase(bankLoginId)) {
            bankLoginId = "";
        }
        String startDateTime = "";
        String endDateTime = "";
        // A two-element list holds explicit dates, while a one-element list holds a CompareEnum id
        // whose start and end strings are parsed. Any other shape leaves both strings empty, which
        // fails parsing below and shows the selection tip.
        Object object = args.getFilterValue("query_date");
        if (object instanceof List) {
            List<String> list = (List) object;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                if (list.size() == 2) {
                    // Equal start and end dates mean a single day, so the end is moved to the
                    // following midnight. A pick of day D for both becomes D 00:00:00 to D+1
                    // 00:00:00, and the end then goes through timeTranslateBeforeMinute.
                    if (list.get(0).equalsIgnoreCase(list.get(1))) {
                        Date date = sdf.parse(list.get(0) + " 00:00:00");
                        list.set(1, new SimpleDateFormat("yyyy-MM-dd").format(DateUtil.nextDay(date)));
                    }
                    startDateTime = CosmicDateUtil.timeTranslate(sdf.parse(list.get(0) + " 00:00:00"));
                    endDateTime = CosmicDateUtil.timeTranslateBeforeMinute(sdf.parse(list.get(1) + " 00:00:00"));
                } else if (list.size() == 1) {
                    startDateTime = CosmicDateUtil.timeTranslate(sdf.parse(CompareEnum.getCompareEnumByID(list.get(0)).getStartDate()));
                    endDateTime = CosmicDateUtil.timeTranslateBeforeMinute(sdf.parse(CompareEnum.getCompareEnumByID(list.get(0)).getEndDate()));
                }
            } catch (ParseException e) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("日期格式转换异常", "BankLoginBusyMonitor_1",
                        "ebg-aqap-formplugin", new Object[0]), e);
            }
        }
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date s;
        Date e;
        // The strings are parsed back into dates only for the same-day check; an empty string
        // throws here and is reported as a missing selection.
        try {
            s = sf.parse(startDateTime);
            e = sf.parse(endDateTime);
        } catch (Exception ex) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择银行前置机和监控日期！", "BankLoginBusyMonitor_0",
                    "ebg-aqap-formplugin", new Object[0]));
            return;
        }

        // The statistics are later filtered by the start day's prefix, so a range whose two ends
        // fall on different days is refused before anything is cached.
        if (!DateUtil.isSameDay(s, e)) {
            this.getView().showTipNotification(ResManager.loadKDString(
                    "时间范围请选择同一天！", "BankLoginBusyMonitor_2",
                    "ebg-aqap-formplugin", new Object[0]));
            return;
        }

        // A selection counts as changed only when it differs from the cached value, except when it
        // is empty and nothing was cached. For example, cached null and new "" means unchanged,
        // while cached "5" and new "" means changed.
        boolean isBankVersionChanaged = !bankVersionId.equals(this.getPageCache().get("selectedBankId")) &&
                !("".equals(bankVersionId) && this.getPageCache().get("selectedBankId") == null);
        boolean isBankLoginChanaged = !bankLoginId.equals(this.getPageCache().get("selectedBankLoginId")) &&
                !("".equals(bankLoginId) && this.getPageCache().get("selectedBankLoginId") == null);

        // These writes must happen before filterContainerInit, because initBankLoginItemsList
        // reads selectedBankId from the cache to build the login combo.
        this.getPageCache().put("selectedBankId", bankVersionId);
        this.getPageCache().put("selectedBankLoginId", bankLoginId);
        this.getPageCache().put("isBankVersionChanaged", isBankVersionChanaged + "");
        this.getPageCache().put("startDateTime", startDateTime);
        this.getPageCache().put("endDateTime", endDateTime);
        // Once this flag is set, beforeCreateListDataProvider no longer resets the range to today
        // and uses the cached range instead.
        this.getPageCache().put("SearchCondition", "yes");
        filterContainerInit(initArgs);

        cacheCommonFilter(args.getSearchClickEvent(), isBankVersionChanaged, isBankLoginChanaged);
    }

    private void cacheCommonFilter(SearchClickEvent searchClickEvent, boolean isBankVersionChanaged,
                                   boolean isBankLoginChanaged) {
        if (searchClickEvent.getFilterValues() != null) {
            @SuppressWarnings("unchecked")
            List<Map<String, List<Object>>> customfilter =
                    (List<Map<String, List<Object>>>) searchClickEvent.getFilterValues().get("customfilter");
            if (customfilter != null) {
                for (Iterator iterator = customfilter.iterator(); iterator.hasNext(); ) {
                    Map<String, List<Object>> filteritem =
                            (Map<String, List<Object>>) iterator.next();
                    // Expects each entry to carry a FieldName list with at least one element; the
                    // field name is its first element.
                    String fieldName = filteritem.get("FieldName").get(0).toString();

                    if (isBankVersionChanaged && fieldName.startsWith("bd_bank_login")) {
                        commonFilterChange(filteritem);
                        // Clearing the cached login sends the data provider down its bank-only
                        // branch, which collects every enabled login of the selected bank.
                        this.getPageCache().put("selectedBankLoginId", null);
                    }
                }
            }
        }
    }

    /**
     * Sets the filter's Value to a list holding one empty string, which clears the displayed
     * selection; a null map is ignored.
     */
    protected void commonFilterChange(Map<String, List<Object>> commonFilter) {
        if (commonFilter != null) {
            List<Object> commonList = new ArrayList<>(16);
            commonList.add("");
            commonFilter.put("Value", commonList);
        }
    }

    /**
     * Keeps the args for later re-runs, then refills the login and bank version combos from the
     * current cache.
     */
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        initArgs = args;
        ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        // Defaulting to the first bank version happens only when the cache already holds "YES"
        // under INIT_CACHE_KEY.
        boolean isInit = Objects.equals(this.getView().getPageCache().get(INIT_CACHE_KEY), "YES");
        List<QFilter> qFilters = listShowParameter.getListFilterParameter().getQFilters();
        if (qFilters.size() > 0) {
            Map<String, String> qFilterMap = Maps.newHashMapWithExpectedSize(16);
            Iterator qFilterIterator = qFilters.iterator();
            while (qFilterIterator.hasNext()) {
                QFilter qFilter = (QFilter) qFilterIterator.next();
                String value = qFilter.getValue().toString();
                if (qFilter.getValue() instanceof List) {
                    value = ((List<?>) qFilter.getValue()).get(0).toString();
                }
                qFilterMap.put(qFilter.getProperty(), value);
            }
        }
        Iterator filterColumns = args.getFilterContainerInitEvent().getCommonFilterColumns().iterator();

        while (filterColumns.hasNext()) {
            FilterColumn filterColumn = (FilterColumn) filterColumns.next();
            CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
            String fieldName = commonFilterColumn.getFieldName();

            // The login column is keyed by the number field, but its items carry record ids as
            // values, the same ids read back from bd_bank_login.id elsewhere.
            if (fieldName.equals("bd_bank_login.number")) {
                List<ComboItem> bankLoginItems = initBankLoginItemsList();
                List comboItems = commonFilterColumn.getComboItems();
                comboItems.clear();
                commonFilterColumn.setComboItems(bankLoginItems);
            } else if (fieldName.equals("bd_bank_version.name")) {
                List<ComboItem> bankVersionItems = initBankVersionItemsList();
                List comboItems = commonFilterColumn.getComboItems();
                comboItems.clear();
                commonFilterColumn.setComboItems(bankVersionItems);

                // When defaulting applies, the first bank version becomes both the column default
                // and the cached selectedBankId, so the login combo and the data query start from
                // that bank.
                if (bankVersionItems.size() > 0 && isInit) {
                    this.getView().getPageCache().put(INIT_CACHE_KEY, "YES");
                    commonFilterColumn.setDefaultValue(bankVersionItems.get(0).getValue());
                    this.getPageCache().put("selectedBankId", bankVersionItems.get(0).getValue());
                }
            }
        }
    }

    /**
     * Builds combo items for enabled logins with config_type "0" in the cached bank group, using
     * number as caption and id as value. It returns an empty list when no bank is cached. A cached
     * id that is not a number makes Long.parseLong throw.
     */
    protected List<ComboItem> initBankLoginItemsList() {
        List<ComboItem> bankLoginItems = new ArrayList<>(16);

        QFilter[] qfilters = new QFilter[3];
        String selectProperties = "id, number, name";

        if (StringUtils.isNotEmpty(getPageCache().get("selectedBankId"))) {
            qfilters[0] = new QFilter("group.id", "=", Long.parseLong(getPageCache().get("selectedBankId")));
            qfilters[1] = new QFilter("enable", "=", "1");
            qfilters[2] = new QFilter("config_type", "=", "0");

            DynamicObject[] accountBanks = BusinessDataServiceHelper.load(ENTITY_KEY_BANK_LOGIN, selectProperties, qfilters);
            if (accountBanks != null && accountBanks.length > 0) {
                for (int i = 0; i < accountBanks.length; i++) {
                    DynamicObject cashAcct = accountBanks[i];
                    ComboItem item = new ComboItem();
                    item.setCaption(new LocaleString(cashAcct.getString("number")));
                    item.setValue(cashAcct.getString("id"));
                    bankLoginItems.add(item);
                }
            }
            return bankLoginItems;
        } else {
            return bankLoginItems;
        }
    }

    /**
     * Takes the version IDs from the info service and loads aqap_bank records whose number is
     * among them, keeping only enable "1" and status "C". Each record becomes an item with name as
     * caption and id as value.
     */
    protected List<ComboItem> initBankVersionItemsList() {
        List<BankVersionInfo> bankVersionList = infoService.getBankVersionInfoList();
        List<String> bankVersionIDList = new ArrayList<>(16);
        for (BankVersionInfo bankVersionInfo : bankVersionList) {
            bankVersionIDList.add(bankVersionInfo.getBankVersionID());
        }
        List<ComboItem> items = new ArrayList<>(16);
        String selectProperties = "id, number, name";
        DynamicObject[] objects = BusinessDataServiceHelper.load("aqap_bank", selectProperties, new QFilter[]{new QFilter("number", "in", bankVersionIDList),
                QFilter.of("enable=? and status=?", new Object[]{"1", "C"})});

        if (objects != null && objects.length > 0) {
            for (int i = 0; i < objects.length; i++) {
                DynamicObject cashAcct = objects[i];
                ComboItem item = new ComboItem();
                item.setCaption(new LocaleString(cashAcct.getString("name")));
                item.setValue(cashAcct.getString("id"));
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Builds the in-memory data source for the list from the cached range and selections. The set
     * of logins is chosen by which ids are cached, and rows are served in slices by the anonymous
     * provider.
     */
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        String SearchCondition = this.getPageCache().get("SearchCondition");
        final String customID = RequestContext.get().getTenantId();
        // Without a prior search, and while the cache has no isFirstInit key, the range defaults
        // to midnight today through the current time.
        if (StringUtil.isNil(SearchCondition)) {
            if (this.getPageCache().get("isFirstInit") == null) {
                LocalDateTime now = LocalDateTime.now();
                LocalDateTime start = getStartTime(now);
                // The local wall-clock values are taken as UTC+8 when converted to Date before
                // being formatted into the cache.
                Date datestart = Date.from(start.atZone(ZoneOffset.ofHours(8)).toInstant());
                Date dateend = Date.from(now.atZone(ZoneOffset.ofHours(8)).toInstant());
                this.getPageCache().put("startDateTime", DateUtil.formatDate(datestart, "yyyy-MM-dd HH:mm:ss"));
                this.getPageCache().put("endDateTime", DateUtil.formatDate(dateend, "yyyy-MM-dd HH:mm:ss"));
            }
        }
        String startTime1 = this.getPageCache().get("startDateTime");
        String endTime1 = this.getPageCache().get("endDateTime");
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date s = new Date();
        Date e = new Date();
        try {
            s = sf.parse(startTime1);
            e = sf.parse(endTime1);
        } catch (Exception e1) {
            this.getView().showTipNotification(ResManager.loadKDString("请选择银行前置机和监控日期！", "BankLoginBusyMonitor_0",
                    "ebg-aqap-formplugin", new Object[0]));
            return;
        }

        // The statistics are filtered by one day's prefix only, so ranges spanning days are
        // rejected before any query. If either cached time fails to parse, a tip is shown and no
        // query is made.
        if (!DateUtil.isSameDay(s, e)) {
            this.getView().showTipNotification(ResManager.loadKDString(
                    "仅支持查询同一天的记录，监控日期范围请选择同一天！", "BankLoginBusyMonitor_3",
                    "ebg-aqap-formplugin", new Object[0]));
            return;
        }

        final IPageCache iPageCache = this.getPageCache();
        final List<LoginBusyMonitorInfo> totalInfos;
        // Each page fetch writes the total row count under this key.
        String dataCountCacheKey = "page_data_data_count";
        // 获取查询条件数据集合
        LocalDateTime startTime = LocalDateTime.parse(iPageCache.get("startDateTime"),
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        LocalDateTime endTime = LocalDateTime.parse(iPageCache.get("endDateTime"),
                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

        // The repository returns statistic lists keyed by a login identifier for the tenant and
        // range; the keys are matched below against a login name or a login number.
        Map<String, List<LoginMonitorStatisticInfo>> infoMap =
                this.bankReqRecordRepository.getStatisticMapByCustomID(customID,
                startTime, endTime);
        Map<String, List<LoginMonitorStatisticInfo>> details = new HashMap<>(16);
        // Only entries whose time slot starts with the start day in yyyyMMdd form are kept. A
        // start at midnight of day D keeps slots prefixed with D's eight digits.
        String date = startTime.format(DateTimeFormatter.ofPattern("yyyyMMdd"));

        // A cached login picks the map entry whose key equals that login's name. A cached bank
        // alone picks the entries whose key equals the number of each enabled login of that bank.
        // Otherwise every entry is kept. All key matches ignore case.
        if (!StringUtil.isNil(iPageCache.get("selectedBankLoginId"))) {
            String bankLoginID = iPageCache.get("selectedBankLoginId");
            String bankLoginName = this.bankLoginRepository.findByFId(bankLoginID, customID).getBankLoginName();
            for (Entry<String, List<LoginMonitorStatisticInfo>> m : infoMap.entrySet()) {
                if (m.getKey().equalsIgnoreCase(bankLoginName)) {
                    List<LoginMonitorStatisticInfo> list = m.getValue().stream().filter(info -> info.getTimeSlot()
                            .startsWith(date)).collect(Collectors.toList());
                    details.put(m.getKey(), list);
                }
            }
        } else if (StringUtil.isNil(iPageCache.get("selectedBankLoginId")) &&
                StringUtil.isNotNil(iPageCache.get("selectedBankId"))) {
            QFilter[] qfilters = new QFilter[3];
            String selectProperties = "id, number, name";
            qfilters[0] = new QFilter("group.id", "=", Long.parseLong(getPageCache().get("selectedBankId")));
            qfilters[1] = new QFilter("enable", "=", "1");
            qfilters[2] = new QFilter("config_type", "=", "0");

            DynamicObject[] accountBanks = BusinessDataServiceHelper.load(ENTITY_KEY_BANK_LOGIN, selectProperties, qfilters);
            if (accountBanks != null && accountBanks.length > 0) {
                for (int i = 0; i < accountBanks.length; i++) {
                    DynamicObject cashAcct = accountBanks[i];
                    // Holds the login's number, not its id, because the statistic map keys are
                    // compared against numbers in this branch.
                    String bankLoginID = cashAcct.getString("number");
                    for (Entry<String, List<LoginMonitorStatisticInfo>> m : infoMap.entrySet()) {
                        if (m.getKey().equalsIgnoreCase(bankLoginID)) {
                            List<LoginMonitorStatisticInfo> list = m.getValue().stream().filter(info -> info.getTimeSlot()
                                    .startsWith(date)).collect(Collectors.toList());
                            details.put(m.getKey(), list);
                        }
                    }
                }
            }
        } else {
            for (Entry<String, List<LoginMonitorStatisticInfo>> m : infoMap.entrySet()) {
                List<LoginMonitorStatisticInfo> list = m.getValue().stream().filter(info -> info.getTimeSlot()
                        .startsWith(date)).collect(Collectors.toList());
                details.put(m.getKey(), list);
            }
        }

        // Flattens the chosen lists into one row per login and time slot. The sort by login key is
        // stable, so slots within a login keep the order in which the repository listed them.
        totalInfos = new ArrayList<>(16);
        for (Entry<String, List<LoginMonitorStatisticInfo>> m : details.entrySet()) {
            List<LoginMonitorStatisticInfo> d = m.getValue();
            for (LoginMonitorStatisticInfo oneDetail : d) {
                LoginBusyMonitorInfo loginBusyMonitorInfo = new LoginBusyMonitorInfo();
                loginBusyMonitorInfo.setBankLoginID(m.getKey());
                loginBusyMonitorInfo.setLoginMonitorStatisticInfo(oneDetail);
                totalInfos.add(loginBusyMonitorInfo);
            }
        }

        totalInfos.sort(Comparator.comparing(LoginBusyMonitorInfo::getBankLoginID));

        // The provider closes over the sorted list, so paging only slices it and no query is
        // repeated per page; getRealCount reports the full size.
        args.setListDataProvider(new ListDataProvider() {
            public int getRealCount() {
                return totalInfos.size();
            }

            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                // page is passed to getStartToEnd by value, so it stays 0 here and row ids run
                // from 0 within each page.
                int currentPage = start / limit + 1;
                int pageSize = limit;
                int page = 0;
                List<LoginBusyMonitorInfo> finalData;

                finalData = getStartToEnd(start, limit, totalInfos, page);

                DynamicObjectCollection dObjectCollection = getCollection(finalData, page, limit);
                int dataCount = totalInfos.size();
                this.getQueryResult().setCollection(dObjectCollection);
                this.getQueryResult().setDataCount(dataCount);
                iPageCache.put(dataCountCacheKey, dataCount + "");
                return dObjectCollection;
            }

            // Copies indexes from start up to, but not including, the smaller of start+limit and
            // size. For example, size 25, start 20 and limit 10 copies indexes 20 to 24, and a
            // start at or beyond size yields an empty list.
            private List<LoginBusyMonitorInfo> getStartToEnd(int start, int limit, List<LoginBusyMonitorInfo> totalInfos, int page) {

                List<LoginBusyMonitorInfo> data = new ArrayList<>();
                int end = start + limit;
                int size = totalInfos.size();

                if (size >= end) {

                    for (int i = start; i < end; i++) {
                        LoginBusyMonitorInfo dynamicObject = totalInfos.get(i);
                        data.add(dynamicObject);
                    }
                } else {

                    for (int i = start; i < size; i++) {
                        LoginBusyMonitorInfo dynamicObject = totalInfos.get(i);
                        data.add(dynamicObject);
                    }
                }
                page++;

                return data;
            }

            // Queries aqap_login_busy_monitor with no filter to get a collection of that entity's
            // shape, then appends one new row per statistic to whatever the query returned.
            private DynamicObjectCollection getCollection(List<LoginBusyMonitorInfo> totalInfos, int page, int pageSize) {
                String selectFields = "id, time_slot, bank_login, block_num, normal_num, block_rate, "
                        + "wait_time, process_time, use_rate";
                DynamicObjectCollection dCollection = QueryServiceHelper.query(
                        "aqap_login_busy_monitor", selectFields, null);

                if (totalInfos.isEmpty()) {
                    return dCollection;
                }
                int i = 0;
                for (LoginBusyMonitorInfo l : totalInfos) {
                    DynamicObject data = dCollection.addNew();

                    data.set("id", page * pageSize + i);
                    data.set("time_slot", l.getLoginMonitorStatisticInfo().getTimeSlot());
                    data.set("bank_login", l.getBankLoginID());
                    data.set("block_num", l.getLoginMonitorStatisticInfo().getBlockCount());
                    // The normal count is derived as total minus blocked, so a total of 120 with
                    // 15 blocked gives 105.
                    data.set("normal_num", l.getLoginMonitorStatisticInfo().getTotalCount().intValue() -
                            l.getLoginMonitorStatisticInfo().getBlockCount().intValue());
                    data.set("block_rate", l.getLoginMonitorStatisticInfo().getBlockRate());
                    data.set("wait_time", l.getLoginMonitorStatisticInfo().getTotalBlockTime());
                    data.set("process_time", l.getLoginMonitorStatisticInfo().getTotalProcessTime());
                    data.set("use_rate", l.getLoginMonitorStatisticInfo().getProcessRate());
                    i++;
                }

                return dCollection;
            }
        });
    }

    /**
     * Returns midnight of the given date, the default start of the range.
     */
    private LocalDateTime getStartTime(LocalDateTime now) {
        int year = now.getYear();
        int month = now.getMonthValue();
        int dayOfMonth = now.getDayOfMonth();
        return LocalDateTime.of(year, month, dayOfMonth, 0, 0, 0);
    }

    /**
     * Opens the form with the given id as a modal in edit status.
     */
    public void showFormPage(String entityKey) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId(entityKey);
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setStatus(OperationStatus.EDIT);
        getView().showForm(showParameter);
    }
}
