/*
 * Shows the bank account list with today's balances fetched on demand and lets the user open the
 * log of the last balance query. The donothing operation asks BizService for each selected
 * account's balance, stores the result as JSON in the page cache under a key built from the user
 * id and account number, and refreshes the list. The wrapped data provider then copies any cached
 * values into the matching rows on each load. getBalanceResult also caches per account the log
 * batch, detail and bank numbers, which log_view reads to find the stored log entry through
 * getBizLog and open it in a log detail tab.
 */
package kd.ebg.aqap.formplugin.plugin.balance;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.aqap.common.entity.biz.balance.Balance;
import kd.ebg.aqap.common.entity.biz.balance.BatchBalanceResponse;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.esclient.LogInfo;
import kd.ebg.aqap.formplugin.plugin.util.InitComboItemUtil;
import kd.ebg.aqap.formplugin.service.biz.BizService;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.repository.acnt.BankAcntRepository;

public class BankAcntBalanceListPlugin extends AbstractListPlugin implements BeforeF7SelectListener {

    /**
     * Prefix of the page cache keys for an account's log numbers; for account 123 the batch number
     * is stored under eb_BankAcntBalanceListPlugin_123loggerBatchNo.
     */
    static final String EB = "eb_BankAcntBalanceListPlugin_";
    private BizService bizService = SpringContextUtil.getBean(BizService.class);

    private BankAcntRepository bankAcntRepository = SpringContextUtil.getBean(BankAcntRepository.class);

    private static final String BUSINESS_BALANCE = "balance";

    private String SELECT_ALL_PROPERTIES_LIST = "id,biz_name,account,bank_version,bank_login,logger_batch_no,logger_detail_no,dt_query,logger_bank_no,logger_type,biz_seq";

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // Replaces the choices of the group.name common filter with the bank version list from
        // InitComboItemUtil, first clearing the column's existing item list; other columns keep
        // their items.
        Iterator filterColumns = args.getFilterContainerInitEvent().getCommonFilterColumns().iterator();

        while (filterColumns.hasNext()) {
            FilterColumn filterColumn = (FilterColumn) filterColumns.next();
            CommonFilterColumn commonFilterColumn = (CommonFilterColumn) filterColumn;
            String fieldName = commonFilterColumn.getFieldName();
            if (fieldName.equalsIgnoreCase("group.name")) {
                List<ComboItem> bankItems = (new InitComboItemUtil()).initBankVersionList();
                List currencyItems = commonFilterColumn.getComboItems();
                currencyItems.clear();
                commonFilterColumn.setComboItems(bankItems);
            }
        }

    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {

        IPageCache pageCache = this.getPageCache();

        // The provider loads the page as usual and then overlays the cached balances. The values
        // only decorate the loaded rows; nothing here saves them.
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public DynamicObjectCollection getData(int start, int limit) {

                DynamicObjectCollection dynObjs = super.getData(start, limit);

                String userID = RequestContext.get().getUid();

                for (DynamicObject dynamicObject : dynObjs) {

                    // Same key layout as in beforeDoOperation: for example, user 100 and account
                    // 6222 give balance_100_6222. Rows that were never queried have no entry and
                    // keep their loaded values.
                    String key = "balance_" + userID + "_" + dynamicObject.get("number");//使用账号

                    String value = pageCache.get(key);

                    if (StringUtil.isNotNil(value)) {
                        JSONObject jsonObject = JSONObject.parseObject(value);

                        String currentBalance = jsonObject.getString("current_balance");
                        String availableBalance = jsonObject.getString("available_balance");

                        String selTime = jsonObject.getString("sel_bal_time");

                        dynamicObject.set("current_balance", currentBalance);
                        dynamicObject.set("available_balance", availableBalance);

                        // A missing or unparsable query time is ignored, and the row keeps its
                        // balances without a time. With a null selTime, parse throws a
                        // NullPointerException, which this catch also handles.
                        try {
                            // Only the leading part of the text must fit a date, a literal T and a
                            // time, because parse ignores any text after the match.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date date = sdf.parse(selTime);
                            dynamicObject.set("sel_bal_time", date);//余额查询时间;
                        } catch (ParseException | NullPointerException e) {

                        }
                    }

                }
                return dynObjs;
            }
        });
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        e.getQFilters().add(QFilter.of("enable = '1'"));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();

        // donothing is the balance query. An account that no longer exists for the current tenant
        // gets a tip and a refresh instead of a query.
        if (StringUtils.equals("donothing", formOperate.getOperateKey())) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                IPageCache pageCache = this.getPageCache();
                String customerID = RequestContext.get().getTenantId();
                String userID = RequestContext.get().getUid();

                listSelectedRowCollection.forEach(selectedRow -> {
                    String acnt = selectedRow.getNumber();

                    boolean isValid = bankAcntRepository.isExsist(acnt, customerID);
                    if (!isValid) {
                        this.getView().showTipNotification(String.format(ResManager.loadKDString("检查到账号：%s，已经被删除", "BankAcntBalanceListPlugin_4", "ebg-aqap-formplugin"), acnt));
                        this.getView().invokeOperation("refresh");
                    } else {
                        Balance balance = getBalanceResult(customerID, acnt);

                        if (balance != null) {

                            String key = "balance_" + userID + "_" + acnt;

                            Map<String, Object> map = new HashMap(16);

                            map.put("current_balance", balance.getCurrentBalance());
                            map.put("available_balance", balance.getAvailableBalance());
                            // The query time is stored as whatever value Balance returns, and the
                            // data provider later reads it back as text and parses it with the
                            // yyyy-MM-dd'T'HH:mm:ss pattern.
                            map.put("sel_bal_time", balance.getBalanceDateTime());

                            JSONObject jsonObject = new JSONObject(map);
                            // The entry is keyed per user and account, so results for different
                            // accounts do not overwrite each other; expireAfter(300) is called on
                            // the whole page cache after every put.
                            pageCache.put(key, jsonObject.toJSONString());
                            pageCache.expireAfter(300);
                            // The refresh reloads the list so the wrapped provider copies the new
                            // values into the row; it runs once for each account that returned a
                            // balance.
                            this.getView().invokeOperation("refresh");
                        }
                    }

                });
            }
        } else if (StringUtils.equals("log_view", formOperate.getOperateKey())) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            if (listSelectedRowCollection != null && listSelectedRowCollection.size() > 0) {
                for (ListSelectedRow row : listSelectedRowCollection) {
                    String acnt = row.getNumber();

                    // An empty or missing batch number means no query has stored log numbers for
                    // this account. This also covers a query whose response carried no extData,
                    // because getBalanceResult then stores empty strings.
                    String loggerBatchNo = this.getPageCache().get(EB + acnt + "loggerBatchNo");
                    if (StringUtils.isNotEmpty(loggerBatchNo)) {
                        String loggerDetailNo = this.getPageCache().get(EB + acnt + "loggerDetailNo");
                        String loggerBankNo = this.getPageCache().get(EB + acnt + "loggerBankNo");
                        Map<String, Object> params = new HashMap<>(16);
                        LogInfo logInfos = getBizLog(loggerBatchNo, loggerDetailNo, loggerBankNo, "bussiness_index", "batchBalance");

                        // When no stored log entry exists yet, the log is treated as still being
                        // written: the user is asked to retry and the next selected row is
                        // processed.
                        if (logInfos == null) {
                            this.getView().showTipNotification(ResManager.loadKDString("日志生成中，请稍后再试", "BankAcntBalanceListPlugin_2", "ebg-aqap-formplugin"));
                            this.getView().invokeOperation("refresh");
                            continue;
                        }
                        // The operation is cancelled only when a log form opens; the detail form
                        // receives the entry id as log_id and opens in a new main tab.
                        args.setCancel(true);
                        FormShowParameter showParameter = new FormShowParameter();
                        showParameter.setFormId("aqap_log_detail");
                        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                        params.put("log_id", logInfos.getEsId());
                        showParameter.setCustomParams(params);

                        this.getView().showForm(showParameter);
                    } else {
                        this.getView().showTipNotification(ResManager.loadKDString("无日志，请先查询余额", "BankAcntBalanceListPlugin_3", "ebg-aqap-formplugin"));
                        this.getView().invokeOperation("refresh");
                    }
                }
            }
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {

    }

    public Balance getBalanceResult(String customerID, String accNo) {
        try {

            // Old log numbers are removed first, so if the query below throws, log_view finds no
            // numbers for this account rather than those of an earlier query.
            this.getPageCache().remove(EB + accNo + "loggerBatchNo");
            this.getPageCache().remove(EB + accNo + "loggerDetailNo");
            this.getPageCache().remove(EB + accNo + "loggerBankNo");

            // The service is fetched again from the Spring context on every query and replaces the
            // field.
            bizService = SpringContextUtil.getBean(BizService.class);
            BatchBalanceResponse response = bizService.todayBalance(customerID, accNo);

            String extDate = response.getHeader().getExtData();

            String loggerBatchNo = "";
            String loggerDetailNo = "";
            String loggerBankNo = "";
            // extData is a JSON object carrying the three log numbers; when it is absent, the
            // numbers stay empty strings.
            if (extDate != null) {
                JSONObject object = JSONObject.parseObject(extDate);
                loggerBatchNo = (String) object.get("loggerBatchNo");
                loggerDetailNo = (String) object.get("loggerDetailNo");
                loggerBankNo = (String) object.get("loggerBankNo");
            }

            // The numbers are stored before the balance is checked, so the log stays reachable
            // even when the bank reports an error.
            this.getPageCache().put(EB + accNo + "loggerBatchNo", loggerBatchNo);
            this.getPageCache().put(EB + accNo + "loggerDetailNo", loggerDetailNo);
            this.getPageCache().put(EB + accNo + "loggerBankNo", loggerBankNo);

            // Only the first balance of the batch response is used, because the request names a
            // single account.
            Balance balance = response.getBody().getBalances().get(0);
            // A non-empty error is shown to the user and yields null, which the caller treats as
            // nothing to cache.
            if (StringUtil.isNotNil(balance.getError())) {
                this.getView().showErrorNotification(balance.getError());
                return null;
            }
            return balance;
        } catch (Exception ex) {
            this.getView().showErrorNotification(ex.getMessage());
            return null;
        }
    }

    private String ENTITY_NAME_LIST = "aqap_new_log";

    /**
     * Finds the log row for the stored numbers and wraps its id in LogInfo, or returns null when
     * no row matches. The batch number is always a condition. The detail number, bank number and
     * business name are each joined with and only when non-empty, so an empty value widens the
     * match rather than requiring an empty field.
     */
    public LogInfo getBizLog(String logger_batch_no, String logger_detail_no, String logger_bank_no, String bussiness_type, String bizName) {

        QFilter filter = QFilter.of("logger_batch_no = ?", logger_batch_no);

        if (kd.ebg.aqap.formplugin.util.StringUtils.isNotEmpty(logger_detail_no)) {
            QFilter filter1 = QFilter.of("logger_detail_no = ?", logger_detail_no);
            filter.and(filter1);
        }

        if (kd.ebg.aqap.formplugin.util.StringUtils.isNotEmpty(logger_bank_no)) {
            QFilter filter1 = QFilter.of("logger_bank_no = ?", logger_bank_no);
            filter.and(filter1);
        }

        if (kd.ebg.aqap.formplugin.util.StringUtils.isNotEmpty(bizName)) {
            QFilter filter1 = QFilter.of("biz_name = ?", bizName);
            filter.and(filter1);
        }

        // Reads the columns of SELECT_ALL_PROPERTIES_LIST from aqap_new_log; only id is copied, as
        // the entry id that the detail form opens.
        DynamicObject results = BusinessDataServiceHelper.loadSingle(ENTITY_NAME_LIST, SELECT_ALL_PROPERTIES_LIST, filter.toArray());

        if (results != null) {
            LogInfo info = new LogInfo();
            info.setEsId(results.getString("id"));
            return info;
        } else
            return null;
    }

}
