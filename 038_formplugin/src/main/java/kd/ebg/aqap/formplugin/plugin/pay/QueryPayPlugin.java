/*
 * Builds a paged list of the tenant's payment records, with filters that the list's own query does
 * not handle. setFilter keeps the list's extra filters. filterContainerInit and
 * filterContainerSearchClick put defaults from the caller's custom parameters and the user's
 * search into the page cache. beforeCreateListDataProvider reads that cache into a parameter map
 * and installs a data provider whose getData calls getCollection, which counts the matching rows
 * and then loads one page. packageData then colours status cells on the rows it returns. The page
 * cache, rowQFilter and totalNum are the state these steps share, so the count is only valid after
 * getCollection has run.
 */
package kd.ebg.aqap.formplugin.plugin.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ComboColumnDesc;
import kd.bos.entity.list.column.TextColumnDesc;
import kd.bos.entity.report.CellStyle;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.plugin.baseplugin.EBGBasePlugin;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.aqap.formplugin.util.StringUtils;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;

import org.springframework.util.CollectionUtils;

public class QueryPayPlugin extends EBGBasePlugin {

    /**
     * Fetched from the Spring context when the plugin is created; used only to turn the cached
     * selectedAcntId into an account number.
     */
    private EbcBankAcntRepository bankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);
    private static final String ENTITY_KEY_PAYMENTINFO = "aqap_bd_paymentinfo";
    /**
     * Written by getCollection's count query and read right after by the provider's getData, so it
     * always reflects the most recent getCollection call.
     */
    private int totalNum = 0;
    /**
     * Pattern for writing startDateTime and endDateTime into the page cache;
     * beforeCreateListDataProvider parses them back with the same literal pattern, so the two must
     * stay identical.
     */
    private static final String dateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * Holds the list's extra filters from setFilter; getCollection puts its own tenant and date
     * filter at the front before querying.
     */
    private LinkedList<QFilter> rowQFilter = new LinkedList<QFilter>();

    /**
     * 记录除账号、银行版本、状态和交易日期以外的过滤条件
     */
    @Override
    public void setFilter(SetFilterEvent e) {
        List<QFilter> qFilters = e.getQFilters();
        // Cleared first so filters from an earlier search do not carry into the next query.
        rowQFilter.clear();
        if (CollectionUtil.isNotEmpty(qFilters)) {
            for (QFilter qFilter : qFilters) {
                // Bank version, account number, status and trade date are skipped because
                // getCollection builds those conditions itself from the page cache (trade date
                // becomes an insert_time range).
                if (!("bank_version.name".equalsIgnoreCase(qFilter.getProperty()))) {
                    if (!("bank_acnt.number".equalsIgnoreCase(qFilter.getProperty()))) {
                        if (!("status_msg".equalsIgnoreCase(qFilter.getProperty()))) {
                            if (!("trans_date".equalsIgnoreCase(qFilter.getProperty()))) {
                                rowQFilter.add(qFilter);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // Parameters passed by whoever opened this list; when there are none, the filter columns
        // keep their own defaults.
        Map<String, Object> paramMap = formShowParameter.getCustomParams();

        // 按传入的自定义参数设置过滤默认值
        if (!CollectionUtils.isEmpty(paramMap)) {

            for (Iterator filterColumns = args.getFilterContainerInitEvent().getCommonFilterColumns().iterator(); filterColumns.hasNext(); ) {
                FilterColumn filterColumn = (FilterColumn) filterColumns.next();
                // Each common filter column is cast to CommonFilterColumn, so every column here
                // must be of that type.
                CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
                String fieldName = commonFilterColumn.getFieldName();
                // Trade date takes a two-value default, start then end; it is set only when a
                // start is given, and the end may still be null.
                if (fieldName.equalsIgnoreCase("trans_date") && paramMap.get("trans_date_start") != null) {
                    List<Object> l = new ArrayList<Object>(1);
                    l.add(paramMap.get("trans_date_start"));
                    l.add(paramMap.get("trans_date_end"));
                    commonFilterColumn.setDefaultValues(l);
                } else if (fieldName.equalsIgnoreCase("status_msg") && paramMap.get("status_msg") != null) {
                    // The status default is expected to arrive as a String; any other type fails
                    // the cast.
                    commonFilterColumn.setDefaultValue((String) paramMap.get("status_msg"));
                }
            }
        }
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        String SearchCondition = "";
        // Each fast filter entry's "Value" list is flattened into one list of batch sequence IDs:
        // entries [A] and [B, C] give ["A","B","C"]. With no entries the JSON is "[]", which
        // beforeCreateListDataProvider treats as no search.
        List<Map<String, List<Object>>> fastFilters = args.getFastFilterValues();
        List<String> batchSeqIDList = new ArrayList<String>(16);
        if (fastFilters.size() > 0) {
            for (int i = 0; i < fastFilters.size(); i++) {
                List<Object> batchSeqIDs = fastFilters.get(i).get("Value");
                for (int j = 0; j < batchSeqIDs.size(); j++) {
                    batchSeqIDList.add(String.valueOf(batchSeqIDs.get(j)));
                }
            }
        }
        SearchCondition = JSON.toJSONString(batchSeqIDList);

        getPageCache().put("SearchCondition", SearchCondition);

        // 获取状态参数
        String payStatus = String.valueOf(args.getFilterValue("status_msg"));
        if ("null".equalsIgnoreCase(payStatus)) {
            payStatus = "";
        }

        getPageCache().put("status_msg", payStatus);

    }

    /**
     * Colours the status cells of one row. The row number comes from the id that getCollection
     * overwrote with the row's absolute position. status_msg is matched by its numeric status_id,
     * and back_status by the name that getCollection already wrote into it. Success is green,
     * unknown orange and fail red; any other state stays unstyled.
     */
    public void packageData(PackageDataEvent evt) {
        Object obj = evt.getSource();
        DynamicObject rowData = evt.getRowData();
        int status = rowData.getInt("status_id");
        String back_status = rowData.getString("back_status");
        int seq = rowData.getInt("id");
        if (obj instanceof ComboColumnDesc) {
            if ("status_msg".equalsIgnoreCase(((ComboColumnDesc) obj).getKey())) {
                if (PaymentState.SUCCESS == PaymentState.getEnumById(status)) {
                    setListUnitStyle(seq, "status_msg", "#1BA854");
                } else if (PaymentState.UNKNOWN == PaymentState.getEnumById(status)) {
                    setListUnitStyle(seq, "status_msg", "#FF991C");
                } else if (PaymentState.FAIL == PaymentState.getEnumById(status)) {
                    setListUnitStyle(seq, "status_msg", "#FB2323");
                }
            }
        } else if (obj instanceof TextColumnDesc) {
            if ("back_status".equalsIgnoreCase(((TextColumnDesc) obj).getKey())) {
                if (PaymentState.SUCCESS == PaymentState.getEnumByCnName(back_status)) {
                    setListUnitStyle(seq, "back_status", "#1BA854");
                } else if (PaymentState.UNKNOWN == PaymentState.getEnumByCnName(back_status)) {
                    setListUnitStyle(seq, "back_status", "#FF991C");
                } else if (PaymentState.FAIL == PaymentState.getEnumByCnName(back_status)) {
                    setListUnitStyle(seq, "back_status", "#FB2323");
                }
            }
        }


    }

    /**
     * Sends a single-cell style to the list control each time it is called, so packageData makes
     * one call per coloured cell.
     */
    private void setListUnitStyle(int row, String key, String color) {
        List<CellStyle> cellStyles = new ArrayList<CellStyle>(16);
        CellStyle cellStyle = new CellStyle();
        // 设置要更改样式的字段标识
        cellStyle.setFieldKey(key);
        // 要更改样式的行号
        cellStyle.setRow(row);
        // 前景色
        cellStyle.setForeColor(color);
        cellStyles.add(cellStyle);
        BillList billList = (BillList) getView().getControl("billlistap");
        billList.setCellStyle(cellStyles);
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Batch ID list saved by the last search click; it is null before any search, and "[]"
        // when the search had no fast filter values.
        String SearchCondition = getPageCache().get("SearchCondition");

        String acntNo = "";
        String payStatus = "";
        String bankVersion = "";
        LocalDate startDate = LocalDate.now();
        LocalDate endDate = LocalDate.now();
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> paramMap = formShowParameter.getCustomParams();
        //未点击查询按钮时默认查询为今日,故要设置默认时间
        if (StringUtil.isNil(SearchCondition) || "[]".equalsIgnoreCase(SearchCondition)) {
            // On first load with caller-supplied dates, the caller's range and status are copied
            // into the cache once; the isFirstInit mark stops later refreshes from reapplying
            // them. Otherwise a missing start date defaults both ends to now.
            if (getPageCache().get("isFirstInit") == null && !CollectionUtils.isEmpty(paramMap) && paramMap.get("trans_date_start") != null) {
                getPageCache().put("startDateTime", DateUtil.formatDate((Date) paramMap.get("trans_date_start"), dateFormat));
                getPageCache().put("endDateTime", DateUtil.formatDate((Date) paramMap.get("trans_date_end"), dateFormat));
                getPageCache().put("status_msg", (String) paramMap.get("status_msg"));
                getPageCache().put("isFirstInit", "false");
            } else if (StringUtil.isNil(getPageCache().get("startDateTime"))) {
                getPageCache().put("startDateTime", DateUtil.formatDate(new Date(), dateFormat));
                getPageCache().put("endDateTime", DateUtil.formatDate(new Date(), dateFormat));
            }

            //获取账号
            if (StringUtil.isNotNil(getPageCache().get("selectedAcntId"))) {
                DynamicObject acnt = bankAcntRepository.getAcntByID(Long.valueOf(getPageCache().get("selectedAcntId")));
                acntNo = acnt.getString("number");
            }
            //获取状态
            if (StringUtil.isNotNil(getPageCache().get("status_msg"))) {
                payStatus = getPageCache().get("status_msg");
            }
            //获取银行版本
            if (StringUtil.isNotNil(getPageCache().get("bank_version"))) {
                bankVersion = getPageCache().get("bank_version");
            }
            // Parsing with the full date-time pattern and keeping only the LocalDate drops the
            // time of day.
            startDate = LocalDate.parse(getPageCache().get("startDateTime"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            endDate = LocalDate.parse(getPageCache().get("endDateTime"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            //如果结束日期超前于当日，则直接置为当日
            if (LocalDate.now().isBefore(endDate) && LocalDate.now().isBefore(startDate)) {
                this.getView().showTipNotification(ResManager.loadKDString("起始日期和截止日期不能超过今天", "QueryPayPlugin_0", "ebg-aqap-formplugin", new Object[0]));
                return;
            } else if (LocalDate.now().isBefore(endDate)) {
                endDate = LocalDate.now();
            }
        }
        //放到map中,便于后续方法获取
        Map<String, Object> params = new HashMap<>(5);
        params.put("accNo", acntNo);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("SearchCondition", SearchCondition);
        params.put("status_msg", payStatus);
        params.put("bank_version", bankVersion);


        IPageCache iPageCache = getPageCache();
        String dataCountCacheKey = "page_data_data_count";
        args.setListDataProvider(new ListDataProvider() {
            public int getRealCount() {
                // Reads the count that the last getData stored under the shared cache key.
                return Integer.parseInt(iPageCache.get(dataCountCacheKey));
            }

            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                // Turns the row offset into a page index: start 40 with limit 20 gives page 2.
                // This assumes start is a multiple of limit.
                int currentPage = start / limit;
                int pageSize = limit;
                DynamicObjectCollection dataCollection = getCollection(currentPage, pageSize, params);
                if (dataCollection != null) {
                    this.getQueryResult().setCollection(dataCollection);
                    this.getQueryResult().setDataCount(totalNum);
                    iPageCache.put(dataCountCacheKey, totalNum + "");
                } else {
                    // A null collection means the date range was rejected, so the count is stored
                    // as 0.
                    iPageCache.put(dataCountCacheKey, "0");
                }
                return dataCollection;
            }
        });

    }

    /**
     * 分页查询
     */
    private DynamicObjectCollection getCollection(int page, int pageSize, Map<String, Object> params) {
        // The tenant id is matched against custom_id, limiting every query to the current tenant.
        String customID = RequestContext.get().getTenantId();
        String accNo = (String) params.get("accNo");
        LocalDate startDate = (LocalDate) params.get("startDate");
        LocalDate endDate = (LocalDate) params.get("endDate");
        String SearchCondition = (String) params.get("SearchCondition");
        String payStatus = (String) params.get("status_msg");
        String bankVersion = (String) params.get("bank_version");

        if (endDate.isBefore(startDate)) {
            // Returning null makes getData store a count of 0.
            this.getView().showErrorNotification(ResManager.loadKDString("查询截止日期超前于起始日期", "QueryPayPlugin_1", "ebg-aqap-formplugin", new Object[0]));
            return null;
        } else {
            //将查询的结束时间点加一天,使之能查询到当天的记录
            endDate = endDate.plusDays(1);
            String selectFields = "id," +
                    "custom_id," +
                    "bank_version_id," +
                    "amount," +
                    "iso_currency_code," +
                    "acc_no," +
                    "acc_name," +
                    "income_acc_no," +
                    "income_acc_name," +
                    "status_id," +
                    "status_msg," +
                    "batch_seq_id," +
                    "insert_time," +
                    "update_operation," +
                    "reason," +
                    "operator," +
                    "back_status," +
                    "last_submit_time," +
                    "update_time," +
                    "detail_seq_id," +
                    "bank_batch_seq_id," +
                    "bank_detail_seq_id," +
                    "detail_biz_no," +
                    "version," +
                    "back_bank_status";
            // Two modes. A non-empty batch list filters only by tenant and batch_seq_id and
            // ignores dates, account, status, bank version and rowQFilter. A nil or empty list
            // uses the date-range filter instead.
            QFilter[] qFilters = new QFilter[1];
            boolean flag;
            if (StringUtil.isNotNil(SearchCondition)) {
                List<String> batchSeqIDList = JSONArray.parseArray(SearchCondition, String.class);
                // For an empty list, the batch filter built just below is replaced by the
                // date-range filters further down.
                flag = batchSeqIDList.size() == 0;
                QFilter filter = new QFilter("batch_seq_id", "in", batchSeqIDList);
                qFilters = QFilter.of("custom_id = ?", customID).and(filter).toArray();


            } else {
                flag = true;
            }
            if (flag) {
                QFilter filter = QFilter.of("custom_id = ? and insert_time >= ? and insert_time <= ?", customID, startDate, endDate);
                if (StringUtil.isNotNil(accNo)) {
                    filter.and(QFilter.of("acc_no = ?", accNo));
                }
                // A status of "[]" means no status was chosen, so no status condition is added.
                if (StringUtil.isNotNil(payStatus) && !"[]".equalsIgnoreCase(payStatus)) {
                    filter.and(getStatusFilter(payStatus));
                }
                if (StringUtil.isNotNil(bankVersion)) {
                    filter.and(QFilter.of("bank_version_id = ?", bankVersion));
                }
                rowQFilter.addFirst(filter);
                // The list filters kept by setFilter follow the date-range filter in the array
                // passed to both queries.
                qFilters = rowQFilter.toArray(new QFilter[16]);
            }

            // Rows are counted first, with the same filters, so totalNum covers all pages and not
            // just the one loaded.
            DynamicObjectCollection dCollection = QueryServiceHelper.query("aqap_bd_paymentinfo",
                    "count(1) as count_num", qFilters);
            totalNum = dCollection.get(0).getInt("count_num");
            //先查询出dynamicObjectCollection
            QFilter nFilter = QFilter.of("id = 0");
            // This collection, with the selected fields, is returned unchanged when the page load
            // finds no objects.
            dCollection = QueryServiceHelper.query("aqap_bd_paymentinfo", selectFields, nFilter.toArray());

            //再分页加载数据
            DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(ENTITY_KEY_PAYMENTINFO, selectFields,
                    qFilters, "batch_seq_id desc", page, pageSize);
            if (dynamicObjects.length > 0) {
                dCollection = new DynamicObjectCollection();
                for (int i = 0; i < dynamicObjects.length; i++) {
                    // id becomes the row's absolute position: the third row of page 2 with size 20
                    // gets 42. Both status fields are replaced by the state name that packageData
                    // later matches on.
                    dynamicObjects[i].set("id", (page * pageSize + i));
                    dynamicObjects[i].set("status_msg",
                            this.getStatusName(dynamicObjects[i].getString("status_id")));
                    dynamicObjects[i].set("back_status",
                            this.getStatusName(dynamicObjects[i].getString("back_status")));
                    dCollection.add(i, dynamicObjects[i]);
                }
            }


            return dCollection;
        }
    }

    /**
     * 根据支付状态值获取支付状态名称
     *
     * @param value 支付状态值
     */
    private String getStatusName(String value) {
        // Empty or non-numeric values give an empty name rather than an exception.
        if (StringUtils.isNotEmpty(value)) {
            try {
                int status = Integer.parseInt(value);
                return PaymentState.getEnumById(status).getCnName();
            } catch (NumberFormatException e) {
                return "";
            }
        }
        return "";
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {

        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // The "donothing" operation refreshes the list only when an account and a start date are
        // cached. Otherwise it shows a tip and stops at the first one missing.
        if (StringUtils.equals("donothing", formOperate.getOperateKey())) {
            if (getPageCache().get("selectedAcntId") == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择账号！",
                        "QueryPayPlugin_2", "ebg-aqap-formplugin", new Object[0]));
                return;
            }
            if (getPageCache().get("startDateTime") == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择交易日期范围！",
                        "QueryPayPlugin_3", "ebg-aqap-formplugin", new Object[0]));
                return;
            }
            this.getView().invokeOperation("refresh");
        }
    }

    private QFilter getStatusFilter(String payStatus) {
        QFilter filter = null;
        // A JSON array such as ["1","3"] becomes status_id in (1, 3), and an empty array gives a
        // null filter. Plain text such as "2" becomes status_id = 2. Non-numeric text makes
        // Long.valueOf throw.
        if (payStatus.startsWith("[") && payStatus.endsWith("]")) {
            List<String> statusList = JSONArray.parseArray(payStatus, String.class);
            List<Long> payStatusList = new ArrayList<>(16);
            for (String status : statusList) {
                payStatusList.add(Long.valueOf(status));
            }
            if (payStatusList.size() > 0) {
                filter = new QFilter("status_id", "in", payStatusList);
            }
        } else {
            filter = new QFilter("status_id", "=", Long.valueOf(payStatus));
        }
        return filter;
    }
}
