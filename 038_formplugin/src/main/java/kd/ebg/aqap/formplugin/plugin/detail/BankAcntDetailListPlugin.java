/*
 * Drives a list page of bank account transaction details whose rows are built from detail objects
 * rather than read directly from the list's entity. The user's choices of bank version, account,
 * currency, dates and repeat flag are kept in the page cache. beforeDoOperation checks these
 * choices, sets a one-shot "source" flag and refreshes the list. The data provider made in
 * beforeCreateListDataProvider reads the cache and the flag: with no flag it pages through stored
 * detail records, otherwise it asks the business service, which may also download from the bank.
 * setFilter keeps the other grid filters for the stored-record path, and a manual confirm
 * operation clears the suspected-repeat mark on selected records.
 */
package kd.ebg.aqap.formplugin.plugin.detail;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IPageCache;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.business.detail.utils.DetailConvert;
import kd.ebg.aqap.common.entity.biz.detail.Detail;
import kd.ebg.aqap.common.entity.biz.detail.DetailResponse;
import kd.ebg.aqap.common.entity.biz.detail.DetailResponseBody;
import kd.ebg.aqap.common.framework.properties.BusinessPropertyConfig;
import kd.ebg.aqap.common.framework.services.DetailInfoService;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.repository.DetailInfoRepository;
import kd.ebg.aqap.common.model.repository.DetailSyncRecordRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.plugin.baseplugin.EBGBasePlugin;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.service.biz.BizService;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.cache.CosmicConstants;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.properties.ObjectProperties;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.repository.currency.BankCurrencyRepository;
import kd.ebg.egf.common.repository.properties.ObjectPropertiesRepository;
import kd.ebg.egf.common.utils.LocalDateUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.datetime.DateUtil;

public class BankAcntDetailListPlugin extends EBGBasePlugin {
    /**
     * Entity whose field layout is used for the list rows built in getCollection.
     */
    private static final String ENTITY_KEY_BANK_ACNT_DETAIL = "aqap_bank_acnt_detail";

    /**
     * Each collaborator below is looked up from the Spring context once, when the plugin instance
     * is created.
     */
    private BizService bizService = SpringContextUtil.getBean(BizService.class);

    private EbcBankAcntRepository bankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);

    private BankCurrencyRepository currencyRepository = SpringContextUtil.getBean(BankCurrencyRepository.class);

    private ObjectPropertiesRepository objectPropertiesRepository = SpringContextUtil.getBean(ObjectPropertiesRepository.class);

    private DetailSyncRecordRepository detailSyncRecordRepository = SpringContextUtil.getBean(DetailSyncRecordRepository.class);

    private DetailInfoRepository detailInfoRepository = SpringContextUtil.getBean(DetailInfoRepository.class);

    private BankVersionRepository bankVersionRepository = SpringContextUtil.getBean(BankVersionRepository.class);

    private DetailInfoService detailInfoService = DetailInfoService.getInstance();


    /**
     * Filled by setFilter and read by the data provider at getData time. The list is cleared and
     * refilled in place, so the provider always sees the filters from the latest setFilter call.
     */
    private List<QFilter> rowQFilter = new ArrayList<>(16);

    @Override
    public void setFilter(SetFilterEvent event) {
        // Filters on bank version, account and currency are dropped here. The data provider gets
        // those selections as separate values read from the page cache. Every other filter is kept
        // as a row filter for the stored-record query.
        List<QFilter> qFilters = event.getQFilters();
        // Cleared first so filters from an earlier search do not pile up when the new filter list
        // is empty or null.
        rowQFilter.clear();
        if (CollectionUtil.isNotEmpty(qFilters)) {
            for (QFilter qFilter : qFilters) {
                if ("bank_version.id".equalsIgnoreCase(qFilter.getProperty()) ||
                        "bank_acnt.id".equalsIgnoreCase(qFilter.getProperty()) ||
                        "bank_currency.id".equalsIgnoreCase(qFilter.getProperty())
                ) {

                } else {
                    rowQFilter.add(qFilter);
                }
            }
        }

    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        // String.valueOf turns a missing filter value into the text "null". That text is mapped to
        // an empty string, so the cache holds "" for "no repeat filter".
        String isKeyRepeat = String.valueOf((Object) args.getFilterValue("is_key_repeat"));
        if ("null".equalsIgnoreCase(isKeyRepeat)) {
            isKeyRepeat = "";
        }
        // Read back in beforeCreateListDataProvider, where "" becomes a null Integer and any other
        // value is parsed as an int.
        getPageCache().put("isKeyRepeat", isKeyRepeat);
    }


    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // All six values come from the page cache; blank ones leave the matching query argument
        // empty or null.
        String bankVersionId = getPageCache().get("selectedBankId");
        String selectedAcntIdStr = getPageCache().get("selectedAcntId");
        String isKeyRepeatStr = getPageCache().get("isKeyRepeat");
        String bankCurrencyStr = getPageCache().get("bankCurrency");
        String startDateStr = getPageCache().get("startDateTime");
        String endDateStr = getPageCache().get("endDateTime");
        String acntNo = "";
        String currency = "";
        String bankVersionID = "";
        String bankName = "";
        // The account id is resolved to its account number and bank group name. The bank name
        // later overrides the name carried on each detail row.
        if (StringUtils.isNotBlank(selectedAcntIdStr)) {
            //银行账号标识，获取银行账户详细信息
            DynamicObject acnt = bankAcntRepository.getAcntByID(Long.valueOf(selectedAcntIdStr));
            acntNo = acnt.getString("number");
            bankName = acnt.getString("group.bank_name");
        }
        // The bank version id is resolved to its number, which only the stored-record query uses.
        if (StringUtils.isNotBlank(bankVersionId)) {
            DynamicObject bankVersion = bankVersionRepository.loadDynamicObjectByID(Long.valueOf(bankVersionId));
            bankVersionID = bankVersion.getString("number");
        }
        // If the currency id finds no record, currency stays empty instead of failing.
        if (!StringUtil.isNullOrEmpty(bankCurrencyStr)) {
            DynamicObject bankCurrencyObj = currencyRepository.findByID(Long.parseLong(bankCurrencyStr));
            if (bankCurrencyObj != null) {
                currency = bankCurrencyObj.getString("number");
            }
        }
        // Locals are copied into final variables because the anonymous provider below can only
        // capture effectively final values.
        final String currencyNumber = currency;
        final Integer isKeyRepeat = StringUtil.isNullOrEmpty(isKeyRepeatStr) ? null : Integer.parseInt(isKeyRepeatStr);
        // Both dates are stored in the cache as full date-time text; the pattern parses the time
        // part, and LocalDate.parse then drops it, leaving only the day.
        final LocalDate startDate = StringUtil.isNullOrEmpty(startDateStr) ? null : LocalDate.parse(startDateStr, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        final LocalDate endDate = StringUtil.isNullOrEmpty(endDateStr) ? null : LocalDate.parse(endDateStr, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // The grid's current sort settings are passed through to the stored-record query.
        String sortInfo = ((BillList) this.getView().getControl("billlistap")).getEntryState().getSortInfo();
        final LocalDate finalEndDate = endDate;
        final String finalAcntNo = acntNo;
        final String finalBankVersionID = bankVersionID;
        final String finalBankName = bankName;
        // Tenant id of the current request, used as the customer id in both query paths.
        final String customID = RequestContext.get().getTenantId();
        final IPageCache iPageCache = this.getPageCache();
        // Cache key shared by getData, which writes the total, and getRealCount, which reads it.
        final String dataCountCacheKey = "page_data_data_count";
        args.setListDataProvider(new ListDataProvider() {
            @Override
            public int getRealCount() {
                // Returns the total stored by the most recent getData call, not a fresh count.
                return Integer.parseInt(iPageCache.get(dataCountCacheKey));
            }

            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                // Converts the grid's row offset into a 1-based page number. For example, start 40
                // with limit 20 gives page 40/20 + 1 = 3.
                int currentPage = start / limit + 1;

                int pageSize = limit;
                String source = iPageCache.get("source");
                // Only "downloadFromBank" makes the service download from the bank; "search" goes
                // through the same service without downloading.
                boolean downloadFromBank = "downloadFromBank".equals(source);
                // The flag is cleared as soon as it is read. Later page turns or refreshes with no
                // new button press take the stored-record path.
                iPageCache.put("source", ""); // 搜索后清空标记
                // 查询逻辑的控制参数
                List<QFilter> rowFilters = rowQFilter;
                List<Detail> details;
                int dataCount;
                // Empty or missing source means no search button set the flag, so stored detail
                // records are paged locally with the grid's row filters and sort.
                if (StringUtil.isNullOrEmpty(source)) {
                    details = new ArrayList<>(16);
                    Page<DetailInfo> detailInfoPage = detailInfoService.selectForPageAllowNull(customID, finalBankVersionID, finalAcntNo, currencyNumber, startDate, finalEndDate, isKeyRepeat, rowFilters, currentPage, pageSize, sortInfo);
                    List<DetailInfo> detailInfos = detailInfoPage.getContent();
                    if (!detailInfos.isEmpty()) {
                        for (DetailInfo info : detailInfos) {
                            details.add(DetailConvert.convert(info));
                        }
                    }
                    // The total comes from the page result, so getRealCount reports all matching
                    // records, not just this page.
                    dataCount = (int) detailInfoPage.getTotalElements();
                } else {
                    // Service path, used only right after a search or download button. Row filters
                    // and sort info are not passed on this path.
                    DetailResponseBody responseBody = getDetails(customID, finalAcntNo, startDate, finalEndDate, currencyNumber, isKeyRepeat, currentPage, pageSize, downloadFromBank);
                    details = responseBody.getDetails();
                    dataCount = responseBody.getTotalCount();
                }
                // Rows are built with the account's bank name when one was selected.
                DynamicObjectCollection dObjectCollection = getCollection(details, finalBankName);
                // Collection and total are set on the query result as well as returned, so the
                // grid's query result matches what getData returns.
                getQueryResult().setCollection(dObjectCollection);
                getQueryResult().setDataCount(dataCount);
                // Stored as text for getRealCount to parse.
                iPageCache.put(dataCountCacheKey, dataCount + "");
                return dObjectCollection;
            }


            // The field list gives the query's collection the columns that the loop below fills.
            // When details is null or empty, the query's collection is returned as it is.
            private DynamicObjectCollection getCollection(List<Detail> details, String bankName) {
                String selectFields = "id, acc_no, acc_name, number, bank_name, trans_date, trans_time,detail_no, currency, debit_amount, credit_amount, sort_field, opp_acc_no, opp_acc_name, opp_bank_name, balance, explanation, unique_seq, bank_detail_no, is_key_repeat, match_node, receipt_no, createtime, modifytime";
                DynamicObjectCollection dCollection = QueryServiceHelper.query(ENTITY_KEY_BANK_ACNT_DETAIL, selectFields, null);
                if (CollectionUtil.isEmpty(details)) {
                    return dCollection;
                }
                details.stream().forEach(detail -> {
                    DynamicObject data = dCollection.addNew();
                    // The row id joins account number and detail id, for example "6222" and "1001"
                    // give "6222_1001". The bare detail id goes into number, which confirm_by_hand
                    // reads back with getNumber and parses as a Long to load the record.
                    data.set("id", detail.getAccNo() + "_" + detail.getId());
                    data.set("number", detail.getId());
                    data.set("acc_no", detail.getAccNo());
                    data.set("acc_name", detail.getAccName());
                    // The bank name passed in takes precedence; the detail's own bank name is used
                    // only when it is null or empty.
                    if (StringUtil.isNullOrEmpty(bankName)) {
                        data.set("bank_name", detail.getBankName());
                    } else {
                        data.set("bank_name", bankName);
                    }
                    // Source formats differ by field: trans date is yyyyMMdd, detail date-time is
                    // yyyyMMddHHmmss, and the insert and update times below use yyyy-MM-dd
                    // HH:mm:ss.
                    data.set("trans_date", DateUtil.string2Date(detail.getTransDate(), "yyyyMMdd"));
                    data.set("trans_time", DateUtil.string2Date(detail.getDetailDateTime(), "yyyyMMddHHmmss"));
                    data.set("detail_no", detail.getId());
                    data.set("unique_seq", detail.getUniqueSeq());
                    data.set("bank_detail_no", detail.getBankDetailNo());
                    data.set("is_key_repeat", detail.getIsKeyRepeat());
                    data.set("match_node", detail.getMatchNode());
                    data.set("currency", detail.getCurrency());
                    data.set("debit_amount", detail.getDebitAmount());
                    data.set("credit_amount", detail.getCreditAmount());
                    data.set("opp_acc_no", detail.getOppAccNo());
                    data.set("opp_acc_name", detail.getOppAccName());
                    data.set("opp_bank_name", detail.getOppBankName());
                    data.set("balance", detail.getBalance());
                    data.set("receipt_no", detail.getReceiptNo());
                    data.set("explanation", detail.getExplanation());
                    data.set("sort_field", detail.getSortField());
                    data.set("createtime", DateUtil.string2Date(detail.getInsertTime(), "yyyy-MM-dd HH:mm:ss"));
                    data.set("modifytime", DateUtil.string2Date(detail.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
                });
                return dCollection;
            }
        });
    }

    /**
     * Calls the business service and returns its response body. On any exception it shows the
     * message as an error notification and returns an empty body with total 0, so the list shows
     * no rows instead of failing.
     */
    public DetailResponseBody getDetails(String customerID, String accNo, LocalDate startDate, LocalDate endDate, String currencyNumber, Integer isKeyRepeat, int currentPage, int pageSize, boolean downloadFromBank) {
        try {
            DetailResponse data = bizService.detail(customerID, accNo, startDate, endDate, currencyNumber, isKeyRepeat, currentPage, pageSize, downloadFromBank);
            return data.getBody();
        } catch (Exception ex) {
            getView().showErrorNotification(ex.getMessage());
            DetailResponseBody result = new DetailResponseBody();
            result.setDetails(new ArrayList<>(1));
            result.setTotalCount(0);
            return result;
        }
    }

    /**
     * 开始日期早于三个月前时，不允许查询
     */
    boolean validDate(Date date) {
        // The cutoff is three months before the current moment. A start date earlier than that is
        // rejected with a tip, and the method returns false.
        Date monthLater = DateUtil.preMonth(new Date(), 3);
        if (DateUtil.isBefore(date, monthLater)) {
            this.getView().showTipNotification(ResManager.loadKDString("当前不允许查询3个月之前的交易明细记录", "BankAcntDetailListPlugin_0", "ebg-aqap-formplugin", new Object[0]));
            return false;
        }
        return true;
    }

    /**
     * 按钮操作前触发:
     * 检查是否选择账号、币别和时间等
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // The operation key chooses the branch: "donothing" is a plain search,
        // "download_from_bank" is an online query, and "confirm_by_hand" confirms selected rows.
        FormOperate formOperate = (FormOperate) args.getSource();
        // A plain search and a download from the bank share the same checks: account, currency and
        // start and end dates are required, the start date may not be more than three months back, and
        // the span may be at most 30 days. Each check shows a tip and stops the operation at the
        // first failure.
        if (StringUtils.equals("donothing", formOperate.getOperateKey()) ||
                StringUtils.equals("download_from_bank", formOperate.getOperateKey())) {
            if (getPageCache().get("selectedAcntId") == null || "".equalsIgnoreCase(getPageCache().get("selectedAcntId"))) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择账号！", "BankAcntDetailListPlugin_1", "ebg-aqap-formplugin", new Object[0]));
                return;
            } else if (getPageCache().get("bankCurrency") == null || "".equalsIgnoreCase(getPageCache().get("bankCurrency"))) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择币别！", "BankAcntDetailListPlugin_2", "ebg-aqap-formplugin", new Object[0]));
                return;
            } else if (getPageCache().get("startDateTime") == null || "".equalsIgnoreCase(getPageCache().get("startDateTime"))
                    || getPageCache().get("endDateTime") == null || "".equalsIgnoreCase(getPageCache().get("endDateTime"))) {
                this.getView().showTipNotification(ResManager.loadKDString("请选择交易日期范围！", "BankAcntDetailListPlugin_3", "ebg-aqap-formplugin", new Object[0]));
                return;
            }
            // Parsed with the same date-time pattern the data provider uses. The blank checks
            // above make sure both values are present.
            Date startDate = DateUtil.string2Date(getPageCache().get("startDateTime"), "yyyy-MM-dd HH:mm:ss");
            Date endDate = DateUtil.string2Date(getPageCache().get("endDateTime"), "yyyy-MM-dd HH:mm:ss");
            if (validDate(startDate)) {
            } else {
                return;
            }
            // Both the start and end dates have been checked for blank above.
            if (DateUtil.getDayDiff(startDate, endDate) > 30) {
                this.getView().showTipNotification(ResManager.loadKDString("查询的时间跨度不能超过30天", "BankAcntDetailListPlugin_4", "ebg-aqap-formplugin", new Object[0]));
                return;
            }
            // The search only sets the flag and refreshes; the actual query runs in the data
            // provider's getData.
            if (StringUtils.equals("donothing", formOperate.getOperateKey())) {
                // 查询按钮：标记为普通查询后刷新
                getPageCache().put("source", "search");
                this.getView().invokeOperation("refresh");
            } else {
                // Account and currency ids are resolved to numbers because the sync-record counts
                // are keyed by account number and currency number.
                DynamicObject acnt = bankAcntRepository.getAcntByID(Long.valueOf(getPageCache().get("selectedAcntId")));
                String acntNo = acnt.getString("number");
                DynamicObject bankCurrencyObj = currencyRepository.findByID(Long.parseLong(getPageCache().get("bankCurrency")));
                String currency = bankCurrencyObj.getString("number");
                String customID = RequestContext.get().getTenantId();
                LocalDate startLocalDate = LocalDateUtil.date2LocalDate(startDate);
                LocalDate endLocalDate = LocalDateUtil.date2LocalDate(endDate);
                // 区间内每天都有同步记录且次数都已达上限时，不允许联机查询
                int days = (int) (endLocalDate.toEpochDay() - startLocalDate.toEpochDay()) + 1;
                // Daily limit on online queries, read from the global properties or the default
                // value.
                int maxNum = getSearchFromBankMaxNum();
                // Online query is refused only when the number of sync records in the range equals
                // the day count and none of them has a sync count below the limit. For example,
                // from the 1st to the 3rd is 3 days: three records all at the limit block it, but
                // a missing day or one record under the limit lets it run.
                if (days == detailSyncRecordRepository.countByCustomIDAndAccNoAndSyncDateBetween(customID, acntNo, currency, startLocalDate, endLocalDate)
                        && 0 == detailSyncRecordRepository.countByCustomIDAndAccNoAndSyncDateBetweenAndSyncCountLessThan(customID, acntNo, currency, startLocalDate, endLocalDate, maxNum)) {
                    this.getView().showTipNotification(String.format(ResManager.loadKDString("账号【%1$s】在【%2$s】至【%3$s】的联机查询次数已达到最大次数%4$s，请到【银企全局参数配置】页面->【交易明细允许联机查询的最大次数】配置项调大或者使用普通查询操作"
                            , "BankAcntDetailListPlugin_13"
                            , "ebg-aqap-formplugin", new Object[0]), acntNo, startLocalDate.toString(), endLocalDate.toString(), maxNum));
                    return;
                }
                // 联机查询，则给出不同的flag
                getPageCache().put("source", "downloadFromBank");
                // Refresh makes getData read the "downloadFromBank" flag and call the service with
                // downloading turned on.
                this.getView().invokeOperation("refresh");
            }
        } else if (StringUtils.equals("confirm_by_hand", formOperate.getOperateKey())) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            // With no selected rows the method returns before setCancel is reached, so nothing is
            // changed.
            if (listSelectedRowCollection == null || listSelectedRowCollection.size() <= 0) {
                return;
            }
            listSelectedRowCollection.forEach(selectedRow -> {
                // The operation is cancelled and this handler does the work itself: it loads,
                // edits and saves each selected record.
                args.setCancel(true); //取消本次操作
                // Number holds the bare detail id written by getCollection, so it can be parsed as
                // a Long.
                String detailId = selectedRow.getNumber();
                // If the record is gone, a tip is shown and the list refreshed; the return inside
                // this lambda only skips this row, and the other selected rows are still handled.
                DynamicObject detailInfoObj = detailInfoRepository.findById(Long.valueOf(detailId));
                if (detailInfoObj == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("当前交易明细记录不存在！", "BankAcntDetailListPlugin_10", "ebg-aqap-formplugin", new Object[0]));
                    this.getView().invokeOperation("refresh");
                    return;
                }
                int isKeyRepeat = detailInfoObj.getInt("is_key_repeat");
                // A record already marked as not repeated is left unchanged, with a tip.
                if (CosmicConstants.DETAIL_IS_KEY_REPEAT_N.intValue() == isKeyRepeat) {
                    this.getView().showTipNotification(ResManager.loadKDString("当前交易明细记录非疑似重复！", "BankAcntDetailListPlugin_11", "ebg-aqap-formplugin", new Object[0]));
                    return;
                }
                // 疑似重复转换为非疑似重复
                detailInfoObj.set("is_key_repeat", CosmicConstants.DETAIL_IS_KEY_REPEAT_N);
                // 标记为已确认
                detailInfoObj.set("is_confirm", "1");
                // Saved one record at a time. Each row that is confirmed shows its own success
                // notice and triggers its own refresh.
                SaveServiceHelper.save(new DynamicObject[]{detailInfoObj});
                this.getView().showSuccessNotification(ResManager.loadKDString("操作成功！", "BankAcntDetailListPlugin_12", "ebg-aqap-formplugin", new Object[0]));
                this.getView().invokeOperation("refresh");
            });
        }

    }

    int getSearchFromBankMaxNum() {
        // Global property "search_from_bank_max_num" under object "ebg" and id "common_business".
        ObjectProperties objectProperties = objectPropertiesRepository.findByAttrKeyAndObjectNameAndObjectID("search_from_bank_max_num", "ebg", "common_business");
        // With no stored property the configured default limit applies.
        if (objectProperties == null) {
            return BusinessPropertyConfig.getSearchFromBankMaxNumDefualtValue();
        }
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(objectProperties.getAttrValue());
    }
}
