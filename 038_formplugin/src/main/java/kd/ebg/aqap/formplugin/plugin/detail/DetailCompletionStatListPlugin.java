/*
 * Lists detail-completion sync records for the current tenant through a custom list data provider,
 * and starts online bank downloads for selected records. setFilter turns the user's search
 * conditions into the shared rowQFilter list. beforeCreateListDataProvider adds base filters from
 * the page cache and installs a provider whose getData combines both filter sets and asks the
 * repository for one page. beforeDoOperation and getData share the page-cache key my_operation,
 * which marks an export and is cleared on first read. The download path stores the selected ids
 * under searchIds, optionally asks for confirmation, and downLoadFromBank then reads the ids back
 * and queries the bank for each record.
 */
package kd.ebg.aqap.formplugin.plugin.detail;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.model.DetailSyncRecord;
import kd.ebg.aqap.common.model.repository.DetailSyncRecordRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.formplugin.plugin.baseplugin.EBGBasePlugin;
import kd.ebg.aqap.formplugin.plugin.util.ShowPageUtil;
import kd.ebg.aqap.formplugin.repository.EbcBankAcntRepository;
import kd.ebg.aqap.formplugin.service.biz.BizService;
import kd.ebg.aqap.formplugin.util.StringUtil;
import kd.ebg.egf.common.cache.CosmicConstants;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageRequest;
import kd.ebg.egf.common.model.data.Sort;
import kd.ebg.egf.common.repository.bank.BankVersionRepository;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

public class DetailCompletionStatListPlugin extends EBGBasePlugin {

    private EBGLogger logger = EBGLogger.getInstance().getLogger(DetailCompletionStatListPlugin.class);
    /**
     * Serves both the paged list query in getData and the by-id lookup in downLoadFromBank.
     */
    private DetailSyncRecordRepository repository = SpringContextUtil.getBean(DetailSyncRecordRepository.class);
    private BizService bizService = SpringContextUtil.getBean(BizService.class);
    private EbcBankAcntRepository bankAcntRepository = SpringContextUtil.getBean(EbcBankAcntRepository.class);
    private BankVersionRepository bankVersionRepository = SpringContextUtil.getBean(BankVersionRepository.class);
    /**
     * Holds the search conditions copied by setFilter; the provider's getData appends them to its
     * own filters on each call.
     */
    private List<QFilter> rowQFilter = new ArrayList<>(16);


    @Override
    public void setFilter(SetFilterEvent e) {
        List<QFilter> qFilters = e.getQFilters();
        // Emptied first so conditions from an earlier search do not carry into this one.
        rowQFilter.clear();
        if (CollectionUtil.isNotEmpty(qFilters)) {
            for (QFilter qFilter : qFilters) {
                // is_completed is rebuilt with integer values; every other property is copied
                // as-is unless its name parses as a number.
                if ("is_completed".equalsIgnoreCase(qFilter.getProperty())) {
                    buildIsCompletedQFilter(qFilter);
                } else if (!StringUtil.isNumber(qFilter.getProperty())) {
                    rowQFilter.add(new QFilter(qFilter.getProperty(), qFilter.getCP(), qFilter.getValue()));
                }
                // Nested conditions are walked and each one is added as its own entry in
                // rowQFilter.
                List<QFilter.QFilterNest> QFilterNests = qFilter.getNests(false);
                if (QFilterNests != null && QFilterNests.size() > 0) {
                    getMergeQfilters(QFilterNests);
                }
            }
        }
    }

    /**
     * Depth-first walk over nested filters, applying the same is_completed and numeric-name rules
     * as setFilter at every level.
     */
    public void getMergeQfilters(List<QFilter.QFilterNest> qFilterNests) {
        for (QFilter.QFilterNest qFilterNest : qFilterNests) {
            QFilter qFilter = qFilterNest.getFilter();
            if ("is_completed".equalsIgnoreCase(qFilter.getProperty())) {
                buildIsCompletedQFilter(qFilter);
            } else if (!StringUtil.isNumber(qFilter.getProperty())) {
                rowQFilter.add(new QFilter(qFilter.getProperty(), qFilter.getCP(), qFilter.getValue()));
            }
            List<QFilter.QFilterNest> childQFilterNests = qFilter.getNests(false);
            if (childQFilterNests != null && childQFilterNests.size() > 0) {
                getMergeQfilters(childQFilterNests);
            }
        }
    }

    /**
     * Converts the string values from the search panel to integers: "=" with "1" becomes
     * is_completed = 1, and "in" with ["1","2"] becomes [1, 2]. Any other operator adds nothing,
     * and a non-numeric value throws NumberFormatException.
     */
    public void buildIsCompletedQFilter(QFilter qFilter) {
        if ("=".equals(qFilter.getCP())) {
            rowQFilter.add(new QFilter("is_completed", "=", Integer.valueOf((String) qFilter.getValue())));
        } else if ("in".equals(qFilter.getCP())) {
            List<String> list = (List<String>) qFilter.getValue();
            List<Integer> integers = new ArrayList<>(16);
            for (String str : list) {
                integers.add(Integer.valueOf(Integer.parseInt(str)));
            }
            rowQFilter.add(new QFilter("is_completed", "in", integers));
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // Both keys come from the page cache; when both are present, the account takes precedence
        // over the bank version below.
        String bankVersionId = this.getPageCache().get("selectedBankId");
        String selectedAcntIdStr = this.getPageCache().get("selectedAcntId");
        List<QFilter> qFilters = new ArrayList<>(16);
        qFilters.add(QFilter.of("custom_id=?", new Object[]{RequestContext.get().getTenantId()}));
        // Rows whose is_completed is 0 never appear in this list.
        qFilters.add(QFilter.of("is_completed != 0"));
        List<Long> ids = new ArrayList<>(16);
        IPageCache iPageCache = this.getPageCache();
        String operation = iPageCache.get("my_operation");
        // For an export, the query is narrowed to the rows currently selected; with nothing
        // selected, the export uses the full filtered list.
        if ("is_export".equals(operation)) {
            ListSelectedRowCollection listSelectedRows = getSelectedRows();
            if (listSelectedRows.isEmpty() == false) {
                for (int i = 0; i < listSelectedRows.size(); i++) {
                    ids.add((Long) (listSelectedRows.get(i).getPrimaryKeyValue()));
                }
                qFilters.add(new QFilter("id ", "in", ids));
            }
        }

        if (StringUtils.isNotBlank(selectedAcntIdStr)) {
            DynamicObject acnt = this.bankAcntRepository.getAcntByID(Long.valueOf(selectedAcntIdStr));
            qFilters.add(QFilter.of("acc_no = ?", new Object[]{acnt.getString("number")}));
        } else if (StringUtils.isNotBlank(bankVersionId)) {
            // Expands a bank version into the numbers of all the tenant's accounts under it; a
            // null or empty result leaves accnos empty.
            DynamicObject[] dynamicObjects = this.bankAcntRepository.selectByBankVersionIdAndCustomId(Long.valueOf(bankVersionId), RequestContext.get().getTenantId());
            List<String> accnos = new ArrayList<>(16);
            if (dynamicObjects != null) {
                if (dynamicObjects.length > 0) {
                    for (DynamicObject dynamicObject : dynamicObjects) {
                        accnos.add(dynamicObject.getString("number"));
                    }
                }
            }
            qFilters.add(new QFilter("acc_no", "in", accnos));
        }
        // The sort order is read once, when the provider is created, and the closure below reuses
        // it.
        String sortInfo = ((BillList) getView().getControl("billlistap")).getEntryState().getSortInfo();

        // getData stores the total row count here so that getRealCount can answer from the cache
        // instead of running another query.
        String dataCountCacheKey = "page_data_data_count";
        List<QFilter> finalQFilters = qFilters;

        IFormView myView = this.getView();
        args.setListDataProvider(new ListDataProvider() {
            public int getRealCount() {
                return Integer.parseInt(iPageCache.get(dataCountCacheKey));
            }

            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                // For example, start 40 and limit 20 gives page 3, which PageRequest receives as
                // the zero-based index 2.
                int currentPage = start / limit + 1; // 当前第几页
                int pageSize = limit; // 每页数据量
                Sort sort;
                if (StringUtil.isNotNil(sortInfo)) {
                    sort = Sort.by(sortInfo);
                } else {
                    sort = Sort.by("id");
                }
                // The flag is read and removed at once, so only the first load after an export
                // triggers the refresh below.
                String operation = iPageCache.get("my_operation");
                iPageCache.remove("my_operation");
                finalQFilters.addAll(rowQFilter);
                PageRequest pageRequest = PageRequest.of(currentPage - 1, pageSize, sort);
                Page<DynamicObject> result = repository.findByQFilters(finalQFilters, pageRequest);
                // The repository's total row count across all pages, cast to int, feeds both the
                // query result and the cached count.
                int dataCount = (int) result.getTotalElements();

                DynamicObjectCollection dObjectCollection = getCollection(result.getContent());

                getQueryResult().setCollection(dObjectCollection);
                getQueryResult().setDataCount(dataCount);
                iPageCache.put(dataCountCacheKey, dataCount + "");
                // Refreshes the view after the export load; since the flag is already gone, that
                // refresh does not refresh again.
                if ("is_export".equals(operation)) {
                    myView.invokeOperation("refresh");
                }
                return dObjectCollection;
            }

            private DynamicObjectCollection getCollection(List<DynamicObject> dynamicObjects) {
                //构造一个空的集合返回
                String selectFields = "id, acc_no, bank_name,sync_date,currency,compensation_count,is_completed,modifytime,compensation_detail";
                // The filterless query only supplies a collection bound to aqap_detail_completion;
                // rows are then built from the repository results rather than taken from this
                // query.
                DynamicObjectCollection dCollection = QueryServiceHelper.query("aqap_detail_completion", selectFields, null);
                if (CollectionUtil.isEmpty(dynamicObjects)) {
                    return dCollection;
                }
                // Each repository row is copied field by field; compensation_detail is in the
                // selected fields but is not filled here.
                dynamicObjects.stream().forEach(detail -> {
                    DynamicObject data = dCollection.addNew();
                    data.set("id", detail.getString("id"));
                    String accNo = detail.getString("acc_no");
                    data.set("acc_no", accNo);
                    data.set("currency", detail.getString("currency"));
                    data.set("compensation_count", detail.getInt("compensation_count"));
                    data.set("is_completed", detail.getInt("is_completed"));
                    data.set("bank_name", detail.getString("bank_name"));
                    data.set("sync_date", detail.getDate("sync_date"));
                    data.set("modifytime", detail.getDate("modifytime"));
                });
                return dCollection;
            }
        });
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        // Reset on every operation, so my_operation holds is_export only for the export operation
        // itself.
        this.getPageCache().put("my_operation", "");
        if (StringUtils.equals("setting", formOperate.getOperateKey())) {
            ShowPageUtil.showFormPage("aqap_detail_setting", null, getView());
        } else if (StringUtils.equals("exportlistbyselectfields", formOperate.getOperateKey())) {
            this.getPageCache().put("my_operation", "is_export");
        } else if (StringUtils.equals("download_from_bank", formOperate.getOperateKey())) {
            ListSelectedRowCollection listSelectedRowCollection = args.getListSelectedData();
            StringBuilder ids = new StringBuilder();
            if (listSelectedRowCollection != null) {
                for (ListSelectedRow row : listSelectedRowCollection) {
                    // Builds a comma-terminated list such as "101,102,"; downLoadFromBank skips
                    // the empty piece after the last comma.
                    ids.append(row.getPrimaryKeyValue()).append(",");
                }
                // The ids are cached before the size checks, so the confirmation callback can read
                // them later.
                this.getPageCache().put("searchIds", ids.toString());

                // More than 500 selected rows are refused outright and the operation is cancelled.
                if (listSelectedRowCollection.size() > 500) {
                    this.getView().showTipNotification(ResManager.loadKDString("操作失败，单次最多允许联机查询500条", "DetailCompletionStatListPlugin_0", "ebg-aqap-formplugin"));
                    args.setCancel(true);
                    return;
                }

                // Between 11 and 500 rows first asks for confirmation, and confirmCallBack runs
                // the download on "Yes". Ten or fewer rows download at once.
                if (listSelectedRowCollection.size() > 10) {
                    this.getView().showConfirm(String.format(ResManager.loadKDString("已勾选%s行联机下载交易明细，可能对性能有一定影响，建议非高峰期进行操作，是否需要继续下载？", "DetailCompletionStatListPlugin_7", "ebg-aqap-formplugin"), listSelectedRowCollection.size()), MessageBoxOptions.YesNo, ConfirmTypes.Wait, new ConfirmCallBackListener("download_from_bank_id", this));
                } else {
                    downLoadFromBank();
                }
                // The platform's own operation is cancelled in both branches because the work is
                // done here; the list is then refreshed.
                args.setCancel(true);
                this.getView().invokeOperation("refresh");

            }

        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Any confirmation answered "Yes" starts the download; the callback id is not checked.
        if ("Yes".equals(messageBoxClosedEvent.getResultValue())) {
            downLoadFromBank();
        }
    }


    public void downLoadFromBank() {
        // Rebuilds the id list from the comma-separated string that beforeDoOperation cached.
        String ids = this.getPageCache().get("searchIds");
        String[] idArray = ids.split(",");
        List<Long> idList = new ArrayList<>(16);
        for (String id : idArray) {
            if (StringUtil.isNotNil(id)) {
                idList.add(Long.valueOf(id));
            }
        }
        List<DetailSyncRecord> records = this.repository.findByIdIn(idList);
        if (CollectionUtil.isNotEmpty(records)) {
            int successCount = 0;
            int failCount = 0;
            for (DetailSyncRecord record : records) {
                // Only records that are not completed are sent to the bank; records that are
                // already completed count as successes.
                if (CosmicConstants.DETAIL_RECORD_NOT_COMPLETED.equals(record.getIsCompleted())) {
                    boolean result = downLoadFromBank(record);
                    if (result) {
                        successCount++;
                    } else {
                        failCount++;
                    }
                } else {
                    successCount++;
                }
            }
            // Success counts are compared with the number of ids, not records. For example, 3 ids
            // with only 2 records found, both succeeding, gives 2 ≠ 3, so the tip message shows 3,
            // 2 and 0.
            if (idList.size() == successCount) {
                this.getView().showSuccessNotification(ResManager.loadKDString("已开始联机下载交易明细，请稍后查看", "DetailCompletionStatListPlugin_8", "ebg-aqap-formplugin"));
            } else {
                this.getView().showTipNotification(String.format(ResManager.loadKDString("当前勾选记录%s", "DetailCompletionStatListPlugin_9", "ebg-aqap-formplugin"), idList.size()) + String.format(ResManager.loadKDString("条，联机查询成功%s", "DetailCompletionStatListPlugin_10", "ebg-aqap-formplugin"), successCount) + String.format(ResManager.loadKDString("条，联机查询失败%s条", "DetailCompletionStatListPlugin_11", "ebg-aqap-formplugin"), failCount));
            }
        }
    }

    /**
     * Queries the bank for one record's single sync date, used as both start and end. Any
     * exception is logged and reported as false, so one failure does not stop the loop.
     */
    public boolean downLoadFromBank(DetailSyncRecord record) {
        try {
            bizService.detail(record.getCustomID(), record.getAccNo(), record.getSyncDate(), record.getSyncDate(), record.getCurrency(), 0, 1, 20, true);
            return true;
        } catch (Exception ex) {
            logger.info("账号{}联机查询日期{}失败，失败原因：{}", record.getAccNo(), record.getSyncDate(), ex);
            return false;
        }
    }
}
