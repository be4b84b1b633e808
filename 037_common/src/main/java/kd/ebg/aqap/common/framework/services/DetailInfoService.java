/*
 * Stores the bank transaction detail records fetched for an account and reconciles them, day by
 * day, with the records already stored. The five-argument insertOrUpdate enriches the records and
 * hands each date's slice to the per-day insertOrUpdate. That method loads the day's stored rows
 * and runs key matching (uniqueMatch, when the bank version defines a detail unique version) or
 * field matching (fieldMatch), then deepMatch on whatever is left. The stages share state through
 * flags in each record's sys map: "firstMatch" marks stored rows already claimed, "deal" marks
 * records claimed during deep matching, and "isRealKeyRepeat" marks bank records whose keys stayed
 * identical even after extension. Paged queries, per-day sync records and archiving of old rows
 * use the same repositories.
 */
package kd.ebg.aqap.common.framework.services;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.ebg.aqap.common.constant.DetailMatchNodeEnum;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.framework.frame.MatchDetailInfo;
import kd.ebg.aqap.common.framework.utils.DetailUniqueUtils;
import kd.ebg.aqap.common.framework.utils.MatchDetailUtils;
import kd.ebg.aqap.common.model.DetailExtraField;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.DetailInfoArchive;
import kd.ebg.aqap.common.model.DetailSyncRecord;
import kd.ebg.aqap.common.model.repository.DetailExtraFieldRepository;
import kd.ebg.aqap.common.model.repository.DetailInfoArchiveRepository;
import kd.ebg.aqap.common.model.repository.DetailInfoRepository;
import kd.ebg.aqap.common.model.repository.DetailSyncRecordRepository;
import kd.ebg.aqap.common.utils.BankUniqueSeqUtil;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.cache.CosmicConstants;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageRequest;
import kd.ebg.egf.common.model.data.Sort;
import kd.ebg.egf.common.utils.JsonUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StrUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class DetailInfoService {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(DetailInfoService.class);

    /**
     * Unique version given by clearRepeatRecordKey to bank records whose keys it rewrote.
     * buildDetailMatchFlag and uniqueMatch treat records of this version apart from both the
     * current and the older versions.
     */
    private static final String UPD_BY_SYS_UNIQUE_VERSION = "999";

    /**
     * Both repositories come from the constructor; the archive repository below is field-injected
     * and is used only by archiveDetailInfo.
     */
    private DetailInfoRepository detailInfoRepository;
    private DetailSyncRecordRepository detailSyncRecordRepository;

    @Autowired
    private DetailInfoArchiveRepository detailInfoArchiveRepository;

    public DetailInfoService(DetailInfoRepository detailInfoRepository,
                             DetailSyncRecordRepository detailSyncRecordRepository) {
        this.detailInfoRepository = detailInfoRepository;
        this.detailSyncRecordRepository = detailSyncRecordRepository;
    }


    /**
     * Looks the service up in the Spring context, for callers that are not themselves Spring
     * beans; it returns the same managed bean rather than a new instance.
     */
    public static DetailInfoService getInstance() {
        return SpringContextUtil.getBean(DetailInfoService.class);
    }


    public long countDetail() {
        return 0;
    }

    /**
     * 支持分页查询
     *
     * @param customID
     * @param bankVersionID
     * @param accNo
     * @param currency
     * @param startDate
     * @param endDate
     * @param page
     * @param pageSize
     * @return
     */
    public Page<DetailInfo> selectForPage(String customID, String bankVersionID, String accNo, String currency, LocalDate startDate, LocalDate endDate,
                                          int page, int pageSize, boolean isFromEbgPage,Integer isKeyRepeat) {
        // Each check throws IllegalArgumentException carrying a localized message, so nothing is
        // queried unless every filter is present.
        Preconditions.checkArgument(StrUtil.isNotBlank(customID), ResManager.loadKDString("customID 不能为空", "DetailInfoService_0", "ebg-aqap-common", new Object[0]));
        Preconditions.checkArgument(StrUtil.isNotBlank(bankVersionID), ResManager.loadKDString("bankVersionID 不能为空", "DetailInfoService_1", "ebg-aqap-common", new Object[0]));
        Preconditions.checkArgument(StrUtil.isNotBlank(accNo), ResManager.loadKDString("accNo 不能为空", "DetailInfoService_2", "ebg-aqap-common", new Object[0]));
        Preconditions.checkArgument(!currency.isEmpty(), ResManager.loadKDString("currency 不能为空", "DetailInfoService_3", "ebg-aqap-common", new Object[0]));
        Preconditions.checkArgument(Objects.nonNull(startDate), ResManager.loadKDString("startDate 不能为空", "DetailInfoService_4", "ebg-aqap-common", new Object[0]));
        Preconditions.checkArgument(Objects.nonNull(endDate), ResManager.loadKDString("endDate 不能为空", "DetailInfoService_5", "ebg-aqap-common", new Object[0]));
        // Ordering by sort_field and then detail_id gives a fixed order, so consecutive pages
        // neither overlap nor skip rows.
        Sort sort = Sort.by(new Sort.Order[]{new Sort.Order(Sort.Direction.ASC, "sort_field"),new Sort.Order(Sort.Direction.ASC, "detail_id")});
        // Callers count pages from 1 while PageRequest counts from 0: page 1 becomes index 0, page
        // 3 becomes index 2.
        PageRequest pageRequest = PageRequest.of(page - 1, pageSize, sort);
        Page<DetailInfo> detailInfoPage = detailInfoRepository.findByCustomIDAndBankVersionIDAndAccNoAndCurrencyAndTransDateBetween(customID, bankVersionID, accNo, currency, startDate, endDate, pageRequest,isFromEbgPage,isKeyRepeat);
        return detailInfoPage;
    }

    public Page<DetailInfo> selectForPageAllowNull(String customID, String bankVersionID, String accNo, String currency, LocalDate startDate,
                                                   LocalDate endDate,Integer isKeyRepeat,List<QFilter> rowQFilters, int page, int pageSize,String sortInfo) {
        Sort sort;
        // A caller's sort string ending in ",id desc" has that tail swapped for the default keys,
        // e.g. "trans_date desc,id desc" becomes "trans_date desc,sort_field asc, detail_id asc";
        // a string without that tail is used unchanged.
        if(StringUtils.isNotEmpty(sortInfo)){
            sort = Sort.by(new String[]{sortInfo.replace(",id desc", ",sort_field asc, detail_id asc")});
        }else {
            sort = Sort.by(new String[]{"sort_field asc, detail_id asc"});
        }
        // Same 1-based to 0-based page conversion as in selectForPage.
        PageRequest pageRequest = PageRequest.of(page - 1, pageSize, sort);
        Page<DetailInfo> detailInfoPage = detailInfoRepository.findByCustomIDAndBankVersionIDAndAccNoAndCurrencyAndTransDateBetweenAllowNull(customID,
                bankVersionID, accNo, currency,startDate, endDate, isKeyRepeat,rowQFilters,pageRequest);
        return detailInfoPage;
    }



    /**
     * 查询本地DB
     *
     * @param accNo
     * @return
     */
    public List<DetailInfo> select(String accNo, String bankVersionID, LocalDate startDate, LocalDate endDate) {
        return detailInfoRepository.findByAccNoAndBankVersionIDAndTransDateBetween(accNo, bankVersionID, startDate, endDate);
    }

    /**
     * 查询本地DB
     *
     * @return
     */
    public List<DetailInfo> selectAllStatus(String accNo, String bankVersionID, LocalDate startDate, LocalDate endDate) {
        // The per-day insertOrUpdate calls this with equal start and end dates to load one day's
        // stored rows; the trailing null is passed as the last argument of the repository
        // overload.
        return detailInfoRepository.findByAccNoAndBankVersionIDAndTransDateBetween(accNo, bankVersionID, startDate, endDate, null);
    }

    /**
     * Writes into reversed4 a JSON object with one key per extra field defined for the account's
     * bank version. Each key takes its value from the record's jsonMap, or "" when that map lacks
     * it; e.g. fields a and b with jsonMap {a:1} give {"a":1,"b":""}.
     */
    public void setExtraFields(List<DetailInfo> detailInfos, BankAcnt acnt) {
        for (int i = 0; i < detailInfos.size(); i++) {
            String bankVersionID = acnt.getBankVersionId();
            // The repository and the field definitions are fetched again on each iteration,
            // although the bank version is the same for every record.
            DetailExtraFieldRepository detailExtraFieldRepository = SpringContextUtil.getBean(DetailExtraFieldRepository.class);
            List<DetailExtraField> detailExtraFields = detailExtraFieldRepository.findByBankVersionID(bankVersionID);
            String jsonStr = detailInfos.get(i).getJsonMap();
            Map<String, Object> jsonMap = JsonUtil.fromJson(jsonStr, Map.class);
            JSONObject extraFields = new JSONObject();
            for (DetailExtraField d : detailExtraFields) {
                if (jsonMap.containsKey(d.getExtra_field())) {
                    extraFields.put(d.getExtra_field(), jsonMap.get(d.getExtra_field()));
                } else {
                    extraFields.put(d.getExtra_field(), "");
                }
            }
            detailInfos.get(i).setReversed4(extraFields.toJSONString());
        }
    }

    /**
     * 按日期去重入库
     *
     * @param detailInfos
     * @param acnt
     * @param customID
     * @param startDate
     * @param endDate
     */
    public void insertOrUpdate(List<DetailInfo> detailInfos, BankAcnt acnt, String customID, LocalDate startDate, LocalDate endDate) {
        // A null or empty list returns before any lookup or database work.
        if (CollectionUtils.isEmpty(detailInfos)) {
            return;
        }
        // Enrichment runs before matching, so the custom explanation set here is what select and
        // equalsInBatch compare against the stored rows.
        setExtraFields(detailInfos, acnt);
        setCustomNote(detailInfos);

        for (DetailInfo info : detailInfos) {
            BigDecimal crebitAmount = info.getCreditAmount();
            if (crebitAmount != null) {
                // compareTo ignores scale, so only strictly positive credits qualify: 0 and 0.00
                // are both left untouched, while 0.01 clears the two fields.
                if (crebitAmount.compareTo(new BigDecimal("0.00")) > 0) {
                    info.setPayBankDetailSeqID("");
                    info.setKdFlag("");
                }
            }
        }

        long startTime = System.currentTimeMillis();
        // An empty unique version sends every day down the field-matching path instead of key
        // matching.
        String detailUniqueVersion = BankBundleManager.getInstance().getBankVersionInfo(acnt.getBankVersionId())
                .getDetailUniqueVersion();
        LocalDateTime insertTime = LocalDateTime.now();
        // Nanoseconds are dropped so the timestamp is whole seconds. The same value is written as
        // insert or update time on every record of this call, across all days.
        insertTime = insertTime.minusNanos(insertTime.getNano());
        // Dates are walked inclusively: start on the 1st and end on the 3rd gives three per-day
        // calls. Records whose transDate falls outside the range are never stored, and a start
        // after the end stores nothing.
        for (LocalDate temp = LocalDate.from(startDate); (temp.isBefore(endDate) || temp.isEqual(endDate)); temp = temp.plusDays(1L)) {
            // The lambda needs an effectively final copy of the loop variable.
            LocalDate finalTemp = temp;
            insertOrUpdate(detailInfos.stream().filter(d -> finalTemp.equals(d.getTransDate())).collect(Collectors.toList()), acnt, customID, temp, insertTime, detailUniqueVersion);
        }
        long endTime = System.currentTimeMillis();
        logger.info("账号{}从日期{}到{}的交易明细记录更新完毕，耗时{}毫秒", acnt.getAccNo(), startDate, endDate, endTime - startTime);
    }

    /**
     * 设置交易明细自定义摘要信息
     *
     * @param detailInfos
     */
    private void setCustomNote(List<DetailInfo> detailInfos) {
        ObjectPropertyOpService objectPropertyService = SpringContextUtil.getBean(ObjectPropertyOpService.class);
        // The configured field is looked up by the bank version in the current EBContext, not by
        // the account passed to insertOrUpdate, so the context must already be set.
        String customNoteField = objectPropertyService.getCustomNoteField(EBContext.getContext().getBankVersionID());
        if (StringUtils.isEmpty(customNoteField)) {
            logger.info("交易明细无自定义摘要配置，将使用插件中设置的摘要");
            return;
        }
        detailInfos.stream().forEach(detailInfo -> {
            String jsonStr = detailInfo.getJsonMap();
            // Records without a jsonMap keep whatever explanation they already had.
            if (StringUtils.isEmpty(jsonStr)) {
                return;
            }
            Map<String, Object> jsonMap = JsonUtil.fromJson(jsonStr, Map.class);
            StringBuilder explaintion = new StringBuilder();
            List<String> fields = new ArrayList<>(5);
            boolean and = true;
            //如果包含逗号就表示，多个字段拼接在一起作为摘要
            if (customNoteField.contains(",")) {
                fields = Arrays.asList(customNoteField.split(","));
            } else if (customNoteField.contains("/")) {
                //如果包含了斜杠，那么摘要取多个字段中固定的一个，前面为空就看后面，前面不为空就一直取前面
                and = false;
                fields = Arrays.asList(customNoteField.split("/"));
            } else {
                //如果只有一个字段，那么此处肯定只有一个元素的列表
                fields.add(customNoteField);
            }
            if (!and) {
                for (int i = 0; i < fields.size(); i++) {
                    // Values are cast to String, so the configured keys are expected to hold
                    // strings in jsonMap.
                    String value = (String) jsonMap.get(fields.get(i));
                    logger.info("交易明细自定义摘要字段{},值为{}", fields.get(i), value);
                    if (StringUtils.isNotEmpty(value)) {
                        // Only the first non-empty value is taken: with fields a/b where a is ""
                        // and b is "X", the result is "X".
                        explaintion.append(value).append(",");
                        break;
                    }
                }
            } else {
                for (int i = 0; i < fields.size(); i++) {
                    String value = (String) jsonMap.get(fields.get(i));
                    logger.info("交易明细自定义摘要字段{},值为{}", fields.get(i), value);
                    if (StringUtils.isNotEmpty(value)) {
                        // Every non-empty value is kept, each followed by a comma: values "X", ""
                        // and "Y" build "X,Y,", which is trimmed below to "X,Y".
                        explaintion.append(value).append(",");
                    }
                }
            }
            // When no field has a value, the explanation is left as it was, not blanked.
            if (StringUtils.isNotEmpty(explaintion.toString())) {
                String explain = explaintion.substring(0, explaintion.length() - 1);
                logger.info("交易明细自定义值为{}", explain);
                detailInfo.setExplanation(explain);
            }
        });
    }

    /**
     * 先从DB中查出指定日期的所有数据，然后批量比较，匹配到的更新，否则新增。
     *
     * @param fromBankList
     * @param detailUniqueVersion
     */
    public void insertOrUpdate(List<DetailInfo> fromBankList, BankAcnt acnt, String customID, LocalDate date,
                               LocalDateTime insertTime, String detailUniqueVersion) {
        // Days without bank records are skipped, so stored rows for those days are never read or
        // changed.
        if (CollectionUtils.isEmpty(fromBankList)) {
            return;
        }
        long startTime = System.currentTimeMillis();
        List<DetailInfo> fromDBList = selectAllStatus(acnt.getAccNo(), acnt.getBankVersionId(), date, date);
        long endTime = System.currentTimeMillis();
        logger.info("账号{}在日期{}从数据库查询到{}条记录，耗时{}毫秒", acnt.getAccNo(), date, fromDBList.size(), endTime - startTime);
        // Clears any earlier claim marks on this day's stored rows. select skips rows marked
        // "true", and deepMatch removes them from its pool.
        fromDBList.stream().forEach(detailInfo -> {
            detailInfo.setSys("firstMatch", "");
        });
        boolean exitsUnique = !StringUtils.isEmpty(detailUniqueVersion);
        List<DetailInfo> notMatch = new ArrayList<>(16);
        if (exitsUnique) {
            notMatch = uniqueMatch(fromBankList, fromDBList, insertTime, detailUniqueVersion);

        } else {
            // In field mode no key is used: uniqueSeq is emptied, so select returns its first
            // field match, and insertAll later sets each new record's key to its generated id.
            fromBankList.forEach(b -> {
                b.setUniqueSeq("");
                b.setIsKeyRepeat(CosmicConstants.DETAIL_IS_KEY_REPEAT_N);
            });
            notMatch = fieldMatch(fromBankList, fromDBList, insertTime);
        }
        // Records that neither key nor field matching placed go to score-based matching against
        // the stored rows that are still unclaimed.
        deepMatch(notMatch, fromDBList, insertTime);
        long allEndTime = System.currentTimeMillis();
        logger.info("账号{}在日期{}的交易明细记录更新完毕，耗时{}毫秒", acnt.getAccNo(), date, allEndTime - startTime);
    }

    /**
     * 主键匹配模式
     *
     * @param fromBankList
     * @param fromDBList
     * @param insertTime
     * @param detailUniqueVersion
     */
    private List<DetailInfo> uniqueMatch(List<DetailInfo> fromBankList, List<DetailInfo> fromDBList,
                                         LocalDateTime insertTime, String detailUniqueVersion) {
        List<DetailInfo> notMatchDetailList = new ArrayList<>(16);
        List<DetailInfo> firstAddList = new ArrayList<>(16);
        List<DetailInfo> fieldDetailList = new ArrayList<>(16);
        int updateCount = 0, insertCount = 0;
        String result;

        //银行对明细构建版本+主键
        buildUniqueInfo(fromBankList);
        clearRepeatRecordKey(fromBankList);
        // With no stored rows for the day, every bank record is inserted under the KEY_NOT_MATCH
        // node and nothing is left for deep matching.
        if (CollectionUtils.isEmpty(fromDBList) && !CollectionUtils.isEmpty(fromBankList)) {
            //数据库中无数据，直接插入
            insertAll(fromBankList, insertTime, DetailMatchNodeEnum.KEY_NOT_MATCH.getId());
            logger.info("银行主键匹配：账号{}在日期{}于数据库中无数据，直接插入银行返回的明细{}条", fromBankList.get(0).getAccNo(),
                    fromBankList.get(0).getTransDate(), fromBankList.size());
            return notMatchDetailList;
        }

        //查看匹配标识，获取匹配场景
        int matchFlag = buildDetailMatchFlag(fromBankList, fromDBList, detailUniqueVersion);
        logger.info("银行主键匹配：账号{}在日期{}属于场景{}", fromBankList.get(0).getAccNo(), fromBankList.get(0).getTransDate(), matchFlag);
        for (int i = 0; i < fromBankList.size(); i++) {
            DetailInfo bankDetail = fromBankList.get(i);
            result = "";

            switch (matchFlag) {
                case 1:
                    //根据主键直接匹配 - 包含插入/更新
                    result = method1(bankDetail, fromDBList, firstAddList, insertTime);
                    break;
                case 2:
                    //全量明细匹配
                    method2(bankDetail, fieldDetailList);
                    break;
                case 3:
                    //根据主键直接匹配 + 全量明细匹配
                    //999版本且为真实重复的数据直接使用全量匹配
                    if (!UPD_BY_SYS_UNIQUE_VERSION.equalsIgnoreCase(bankDetail.getUniqueVersion())) {
                        // Records with a rewritten key that are still true duplicates skip the key
                        // lookup and go straight to field matching; other records try the key
                        // first and fall back to fields.
                        result = method3(bankDetail, fromDBList, fieldDetailList, insertTime);
                    } else {
                        if ("true".equalsIgnoreCase(bankDetail.getSys("isRealKeyRepeat"))) {
                            method2(bankDetail, fieldDetailList);
                        } else {
                            result = method3(bankDetail, fromDBList, fieldDetailList, insertTime);
                        }
                    }
                    break;
                case 4:
                    // Scenario 4 leaves the stored rows untouched: it returns an empty list before
                    // anything is saved, so deepMatch also does nothing.
                    method4(fromBankList.get(0).getAccNo(), fromBankList.get(0).getTransDate());
                    return notMatchDetailList;
            }
            if ("UPDATE".equals(result)) {
                updateCount++;
            } else if ("ADD".equals(result)) {
                insertCount++;
            }
        }
        // New key-mode records are saved in one batch after the loop, while key updates were
        // already written one by one in update.
        detailInfoRepository.saveAll(firstAddList);
        logger.info("银行主键匹配更新：{} 条明细, 插入: {} 条明细", updateCount, insertCount);

        if (fieldDetailList.size() > 0) {
            logger.info("银行主键匹配方法，进入全量属性匹配：{}条明细", fieldDetailList.size());
            // The field matcher's leftovers are returned to insertOrUpdate, which passes them on
            // to deepMatch.
            return fieldMatch(fieldDetailList, fromDBList, insertTime);
        }
        return notMatchDetailList;
    }

    /**
     * 全量匹配模式
     *
     * @param fromBankList
     * @param fromDBList
     * @param insertTime
     */
    private List<DetailInfo> fieldMatch(List<DetailInfo> fromBankList, List<DetailInfo> fromDBList,
                                        LocalDateTime insertTime) {
        // Reached with empty stored rows only in field mode, since uniqueMatch returns earlier in
        // that case. New records are marked NOT_MATCH here, not KEY_NOT_MATCH.
        if (CollectionUtils.isEmpty(fromDBList) && !CollectionUtils.isEmpty(fromBankList)) {
            //数据库中无数据，直接插入
            insertAll(fromBankList, insertTime, DetailMatchNodeEnum.NOT_MATCH.getId());
            logger.info("全量属性匹配：账号{}在日期{}于数据库中无数据，直接插入银行返回的明细{}条", fromBankList.get(0).getAccNo(),
                    fromBankList.get(0).getTransDate(), fromBankList.size());
            return new ArrayList<>(16);
        }
        DetailInfo old = null;
        List<DetailInfo> notMatchDetail = Lists.newArrayList();
        int updateCount = 0;
        for (int i = 0; i < fromBankList.size(); i++) {
            DetailInfo detail = fromBankList.get(i);
            // serialNo is 1 plus the number of earlier records in this batch that equalsInBatch
            // calls equal: three identical records get 1, 2 and 3. select requires equal serial
            // numbers, so the k-th copy pairs only with the stored copy numbered k.
            int serialNo = 1;
            // A blank counterparty account becomes "", and the test below then sends such records
            // straight to deep matching.
            if (StrUtil.isBlank(detail.getOppAccNo())) {
                detail.setOppAccNo("");
            }

            for (int j = 0; j < i; j++) {
                if (equalsInBatch(detail, fromBankList.get(j))) {
                    serialNo++;
                }
            }
            detail.setSerialNo(serialNo);
            old = null;

            if (!"".equals(detail.getOppAccNo())) {
                old = select(fromDBList, detail);
                if (Objects.nonNull(old)) {
                    // Runs before the merge so a stored confirmed record keeps its confirm and
                    // key-repeat values.
                    doIsConfirmData(detail, old);
                    // When both sides carry the isRealKeyRepeat flag, the stored key is kept, per
                    // the log text, so that the update does not break the unique constraint.
                    if ("true".equalsIgnoreCase(detail.getSys("isRealKeyRepeat")) && "true".equalsIgnoreCase(old.getSys("isRealKeyRepeat"))) {
                        if (!old.getUniqueSeq().equalsIgnoreCase(detail.getUniqueSeq())) {
                            logger.info("因为银行记录及数据库记录的均为疑似重复，所以本次更新的银行主键以数据库({})的为准，不用银行的的最新主键({})，避免违反唯一约束"
                                    , old.getUniqueSeq(), detail.getUniqueSeq());
                        }
                        detail.setUniqueSeq(old.getUniqueSeq());
                    }
                    FieldUtils.mergeField(detail, old);
                    detail.setUpdateTime(insertTime);
                    // Marking both objects stops later select calls from pairing this stored row
                    // again and makes deepMatch drop it from its pool.
                    detail.setSys("firstMatch", "true");
                    old.setSys("firstMatch", "true");
                    detail.setMatchNode(DetailMatchNodeEnum.FULL_MATCH.getId());
                    // Field matches are written one at a time, unlike deepMatch, which batches its
                    // updates.
                    detailInfoRepository.update(detail);
                    updateCount++;
                } else {
                    notMatchDetail.add(detail);
                }
            } else {
                notMatchDetail.add(detail);
            }
        }
        logger.info("全量属性匹配更新 : {} 条明细 ", updateCount);
        if (notMatchDetail.size() > 0) {
            logger.info("全量属性未匹配，进入深度匹配 : {} 条明细 ", notMatchDetail.size());
        }
        return notMatchDetail;
    }

    /**
     * 进入深度匹配逻辑
     *
     * @param fromBankList
     * @param detailFromDB
     * @param insertTime
     */
    private void deepMatch(List<DetailInfo> fromBankList, List<DetailInfo> detailFromDB, LocalDateTime insertTime) {
        if (!Objects.isNull(fromBankList) && !fromBankList.isEmpty()) {
            int updateCount = 0, insertCount = 0;
            //移除前面已匹配过的数据库记录
            Iterator<DetailInfo> infoIterator = detailFromDB.listIterator();
            while (infoIterator.hasNext()) {
                DetailInfo detailInfo = infoIterator.next();
                String firstMatch = detailInfo.getSys("firstMatch");
                if (StringUtils.equals(firstMatch, "true")) {
                    infoIterator.remove();
                }
            }
            logger.info("数据库查出未更新的数据(或者未匹配数据){}条", detailFromDB.size());
            List<DetailInfo> updateDetails = new ArrayList<>(1);
            List<DetailInfo> insertDetails = new ArrayList<>(1);


            // When no stored row is left unclaimed, every leftover bank record is inserted as
            // NOT_MATCH.
            if (detailFromDB.size() == 0 && fromBankList.size() > 0) {
                logger.info("数据库中无数据(或者无未匹配数据)，直接插入银行返回明细{}条", fromBankList.size());
                insertAll(fromBankList, insertTime, DetailMatchNodeEnum.NOT_MATCH.getId());
                logger.info("数据库中无数据(或者无未匹配数据)，成功插入银行返回明细{}条", fromBankList.size());
                return;
            }

            List<MatchDetailInfo> matchDetails = new ArrayList<>(1);
            List<MatchDetailInfo> tempMatchDetails = new ArrayList<>(1);
            for (DetailInfo bankDetail : fromBankList) {
                for (DetailInfo detailInfo : detailFromDB) {
                    // Every leftover bank record is scored against every unclaimed stored row, and
                    // only pairs with a positive score are kept as candidates.
                    MatchDetailInfo matchDetailInfo = MatchDetailUtils.createMatchDetail(detailInfo, bankDetail);
                    if (matchDetailInfo.getScore() > 0) {
                        tempMatchDetails.add(matchDetailInfo);
                    }
                }
                if (tempMatchDetails.size() > 0) {
                    matchDetails.addAll(tempMatchDetails);
                    tempMatchDetails.clear();
                } else {
                    // A bank record with no positive pair is inserted at once under a new id, and
                    // its key falls back to that id. Setting "deal" keeps it out of the passes
                    // below.
                    bankDetail.setId(Sequence.gen18Sequence());
                    bankDetail.setInsertTime(insertTime);
                    bankDetail.setUpdateTime(insertTime);
                    bankDetail.setMatchNode(DetailMatchNodeEnum.NOT_MATCH.getId());
                    bankDetail.setSerialNo(1);
                    if (StringUtils.isEmpty(bankDetail.getUniqueSeq())) {
                        bankDetail.setUniqueSeq(bankDetail.getId());
                    }
                    insertDetails.add(bankDetail);
                    bankDetail.setSys("deal", "true");
                    insertCount++;
                }
            }
            //处理分数大于0的匹配数据
            Collections.sort(matchDetails);

            Iterator<MatchDetailInfo> iterator = matchDetails.iterator();
            while (iterator.hasNext()) {
                MatchDetailInfo matchDetailInfo = iterator.next();
                DetailInfo bankDetail = matchDetailInfo.getDetailInfoBank();
                DetailInfo dbDetail = matchDetailInfo.getDetailInfoDb();
                String bankDeal = bankDetail.getSys("deal");
                String dbDeal = dbDetail.getSys("deal");
                // A pair is accepted only while neither side has been claimed. This turns the bank
                // record into an update of that stored row and marks both sides, so each record
                // ends up in at most one accepted pair.
                if (StringUtils.isEmpty(bankDeal) && StringUtils.isEmpty(dbDeal)) {
                    doIsConfirmData(bankDetail, dbDetail);
                    if ("true".equalsIgnoreCase(bankDetail.getSys("isRealKeyRepeat")) && "true".equalsIgnoreCase(dbDetail.getSys("isRealKeyRepeat"))) {
                        if (!dbDetail.getUniqueSeq().equalsIgnoreCase(bankDetail.getUniqueSeq())) {
                            logger.info("因为银行记录及数据库记录的均为疑似重复，所以本次更新的银行主键以数据库({})的为准，不用银行的的最新主键({})，避免违反唯一约束"
                                    , dbDetail.getUniqueSeq(), bankDetail.getUniqueSeq());
                        }
                        bankDetail.setUniqueSeq(dbDetail.getUniqueSeq());
                    }
                    FieldUtils.mergeField(bankDetail, dbDetail);
                    bankDetail.setUpdateTime(insertTime);
                    bankDetail.setMatchNode(DetailMatchNodeEnum.DEEP_MATCH.getId());
                    updateDetails.add(bankDetail);
                    bankDetail.setSys("deal", "true");
                    dbDetail.setSys("deal", "true");
                    iterator.remove();
                    //更新+1
                    updateCount++;
                } else {
                    // Pairs whose bank record is already claimed are dropped. Pairs that lost only
                    // their stored row stay for the second pass.
                    if (StringUtils.isNotEmpty(bankDeal)) {
                        iterator.remove();
                    }
                }
            }

            Iterator<MatchDetailInfo> iterator2 = matchDetails.iterator();
            while (iterator2.hasNext()) {
                MatchDetailInfo matchDetailInfo = iterator2.next();
                DetailInfo bankDetail = matchDetailInfo.getDetailInfoBank();
                DetailInfo dbDetail = matchDetailInfo.getDetailInfoDb();
                String bankDeal = bankDetail.getSys("deal");
                String dbDeal = dbDetail.getSys("deal");
                // Bank records still unclaimed only lost their candidates to other records, and
                // these are inserted as new. Setting "deal" at once means a record that appears in
                // several such pairs is inserted only once.
                if (StringUtils.isEmpty(bankDeal) && StringUtils.isNotEmpty(dbDeal)) {
                    bankDetail.setId(Sequence.gen18Sequence());
                    bankDetail.setInsertTime(insertTime);
                    bankDetail.setUpdateTime(insertTime);
                    bankDetail.setSerialNo(1);
                    bankDetail.setMatchNode(DetailMatchNodeEnum.NOT_MATCH.getId());
                    if (StringUtils.isEmpty(bankDetail.getUniqueSeq())) {
                        bankDetail.setUniqueSeq(bankDetail.getId());
                    }
                    insertDetails.add(bankDetail);
                    bankDetail.setSys("deal", "true");
                    insertCount++;
                }
            }

            //清除处理标识
            updateDetails.stream().forEach(detailInfo -> {
                detailInfo.setSys("deal", "");
            });
            insertDetails.stream().forEach(detailInfo -> {
                detailInfo.setSys("deal", "");
            });
            logger.info("未匹配到的明细，经过深度匹配后 需要更新：{} 条, 插入: {} 条", updateCount, insertCount);
            // Updates are written before inserts, each list as one batch.
            detailInfoRepository.updateAll(updateDetails);
            detailInfoRepository.saveAll(insertDetails);
            logger.info("未匹配到的明细，经过深度匹配后 完成更新：{} 条, 完成插入: {} 条", updateCount, insertCount);
        }
    }

    /**
     * 构建主键匹配场景，便于后续对应的处理
     *
     * @param fromBankList
     * @param fromDBList
     * @param uniqueVersion
     * @return
     */
    int buildDetailMatchFlag(List<DetailInfo> fromBankList, List<DetailInfo> fromDBList, String uniqueVersion) {
        // True when any stored row has a version that is neither the current one nor the
        // rewritten-key version, i.e. the rows were keyed under an older scheme.
        boolean dbExitsOld = fromDBList.stream().filter(d -> !UPD_BY_SYS_UNIQUE_VERSION.equals(d.getUniqueVersion()) &&
                !uniqueVersion.equals(d.getUniqueVersion())).count() > 0;

        if (dbExitsOld) {
            // 数据库中存在非目前版本，且非制造版本的情况，采取全量明细匹配逻辑
            // 并判断是否存在同步记录的未完成状态, 若未完成，进行全量匹配

            List<DetailSyncRecord> detailSyncRecords = detailSyncRecordRepository.findByCustomIDAndAccNoAndSyncDate(fromBankList.get(0).getCustomID(),
                    fromBankList.get(0).getAccNo(), fromBankList.get(0).getTransDate());
            // Only the first sync record found is consulted. If one exists and is not in the
            // not-completed state, the stored rows are left alone (scenario 4); otherwise every
            // record is field-matched (scenario 2).
            if (!CollectionUtils.isEmpty(detailSyncRecords) && !detailSyncRecords.get(0).getIsCompleted().equals(CosmicConstants.DETAIL_RECORD_NOT_COMPLETED)) {
                //同步记录不是未完成状态，不作数据库数据的修改，直接返回当前数据库中所有数据
                return 4;
            } else {
                return 2;
            }
        } else {
            boolean bankExits999 = fromBankList.stream().filter(d -> UPD_BY_SYS_UNIQUE_VERSION.equals(d.getUniqueVersion())).count() > 0;
            boolean dbExitsNew = fromDBList.stream().filter(d -> uniqueVersion.equals(d.getUniqueVersion())).count() > 0;
            boolean dbExits999 = fromDBList.stream().filter(d -> UPD_BY_SYS_UNIQUE_VERSION.equals(d.getUniqueVersion())).count() > 0;
            // Pure key matching (scenario 1) needs stored rows of the current version and no
            // rewritten keys on either side. For example, a day whose stored rows all have version
            // 999 lands in scenario 3.
            if (!bankExits999 && dbExitsNew && !dbExits999) {
                // 单纯匹配主键进行数据插入/更新
                return 1;
            } else {
                // 银行或数据库有制造版本明细，或数据库无当前版本明细
                return 3;
            }
        }
    }

    String method1(DetailInfo bankDetail, List<DetailInfo> fromDBList, List<DetailInfo> firstAddList, LocalDateTime insertTime) {
        // Only stored rows not yet claimed are searched. When several share the key, the first one
        // found is updated.
        List<DetailInfo> dbDetailList = select(fromDBList, bankDetail.getUniqueSeq());
        if (!CollectionUtils.isEmpty(dbDetailList)) {
            DetailInfo dbDetail = dbDetailList.get(0);
            update(dbDetail, bankDetail, insertTime);
            return "UPDATE";
        } else {
            // A miss becomes a new record that keeps the key computed by buildUniqueInfo. It is
            // only queued here; uniqueMatch saves the whole queue later.
            bankDetail.setId(Sequence.gen18Sequence());
            bankDetail.setInsertTime(insertTime);
            bankDetail.setUpdateTime(insertTime);
            bankDetail.setSerialNo(1);
            bankDetail.setMatchNode(DetailMatchNodeEnum.KEY_NOT_MATCH.getId());
            firstAddList.add(bankDetail);
            return "ADD";
        }
    }

    void method2(DetailInfo bankDetail, List<DetailInfo> fieldDetailList) {
        fieldDetailList.add(bankDetail);
    }

    String method3(DetailInfo bankDetail, List<DetailInfo> fromDBList, List<DetailInfo> fieldDetailList, LocalDateTime insertTime) {
        // Unlike method1, a key miss is not inserted but queued for field matching. The "" result
        // means it is counted as neither an update nor an insert.
        List<DetailInfo> dbDetailList = select(fromDBList, bankDetail.getUniqueSeq());// 参与排重
        if (!CollectionUtils.isEmpty(dbDetailList)) {
            update(dbDetailList.get(0), bankDetail, insertTime);
            return "UPDATE";
        } else {
            method2(bankDetail, fieldDetailList);
            return "";
        }
    }

    void method4(String accno, LocalDate transDate) {
        logger.info("银行主键匹配：账号{}在日期{}存在历史银行主键，不作数据库更新，直接返回之前的数据库记录", accno, transDate);
    }

    /**
     * 根据主键更新明细
     *
     * @param dbDetail
     * @param bankDetail
     * @param insertTime
     */
    void update(DetailInfo dbDetail, DetailInfo bankDetail, LocalDateTime insertTime) {
        // The stored id, insert time and serial number are read first because the bean copy below
        // overwrites all properties of the stored record.
        LocalDateTime oldInsertTime = dbDetail.getInsertTime();
        String oldID = dbDetail.getId();
        int oldSerialNo = dbDetail.getSerialNo();

        // Giving the bank record the stored id before copying makes the copy keep the row's
        // identity, so the later write updates the existing row.
        bankDetail.setId(oldID);
        doIsConfirmData(bankDetail, dbDetail);
        // Spring's BeanUtils copies every readable property of the bank record onto a writable one
        // of the stored record, so bank values replace the stored values.
        BeanUtils.copyProperties(bankDetail, dbDetail);

        dbDetail.setInsertTime(oldInsertTime);
        dbDetail.setSerialNo(oldSerialNo);
        dbDetail.setUpdateTime(insertTime);
        dbDetail.setSys("firstMatch", "true");
        dbDetail.setMatchNode(DetailMatchNodeEnum.KEY_MATCH.getId());

        // Copying back leaves the caller's bank object identical to the row being written,
        // including its id and original insert time.
        BeanUtils.copyProperties(dbDetail, bankDetail);
        detailInfoRepository.update(dbDetail);
    }

    /**
     * 插入到本地db
     *
     * @param fromBankList
     * @param insertTime
     */
    void insertAll(List<DetailInfo> fromBankList, LocalDateTime insertTime, Integer matchNode) {
        // Returns before saving when there is nothing to insert.
        if (CollectionUtils.isEmpty(fromBankList)) {
            return;
        }
        for (DetailInfo detailInfo : fromBankList) {
            // Every record gets a fresh 18-digit id, replacing any id it carried.
            detailInfo.setId(Sequence.gen18Sequence());
            detailInfo.setInsertTime(insertTime);
            detailInfo.setUpdateTime(insertTime);
            // Only a missing serial number is defaulted, so the batch numbers assigned by
            // fieldMatch survive.
            if (detailInfo.getSerialNo() == null) {
                detailInfo.setSerialNo(1);
            }
            detailInfo.setMatchNode(matchNode);
            // A record without a key uses its new id as its key.
            if (StringUtils.isEmpty(detailInfo.getUniqueSeq())) {
                detailInfo.setUniqueSeq(detailInfo.getId());
            }
        }

        fromBankList.stream().forEach(detailInfo1 -> {
            detailInfo1.setSys("deal", "");
        });
        detailInfoRepository.saveAll(fromBankList);
    }

    /**
     * 更新是否已认领, 若是, 进行拉取数据中的更新(保证不被覆盖)
     *
     * @param fromBank
     * @param fromDB
     */
    public void doIsConfirmData(DetailInfo fromBank, DetailInfo fromDB) {
        // Only a stored record confirmed with "1" passes its confirm and key-repeat values to the
        // bank record. This keeps the later copy or merge from replacing them with the defaults
        // that clearRepeatRecordKey set.
        if ("1".equals(fromDB.getIsConfirm())) {
            fromBank.setIsKeyRepeat(fromDB.getIsKeyRepeat());
            fromBank.setIsConfirm(fromDB.getIsConfirm());
        }
    }

    private List<DetailInfo> selectByNotUpdateTimeAndCommon(LocalDateTime updateTime, String bankVersionID, String accNo, LocalDate startDate, LocalDate endDate) {
        return detailInfoRepository.findByAccNoAndBankVersionIDAndTransDateBetweenAndUpdateTimeNot(accNo, bankVersionID, startDate, endDate, updateTime);
    }

    /**
     * 给明细构建UniqueSeq
     *
     * @param fromBank
     */
    private void buildUniqueInfo(List<DetailInfo> fromBank) {
        // Each record's key is built in place; an empty or null list is skipped.
        if (!CollectionUtils.isEmpty(fromBank)) {
            DetailUniqueUtils utils = DetailUniqueUtils.getInstance();
            for (DetailInfo detailInfo : fromBank) {
                utils.buildDetailUniqueSeq(detailInfo);
            }
        }
    }

    /**
     * 清理主键重复记录，并进行后续标记
     *
     * @param fromBank
     */
    private void clearRepeatRecordKey(List<DetailInfo> fromBank) {
        if (!CollectionUtils.isEmpty(fromBank)) {
            Map<String, List<Integer>> repeatGroupMap = new HashMap<>(1);
            Map<String, Integer> detailInfoMap = new HashMap<>(1);
            // The first pass resets the key-repeat and confirm values and groups the indexes of
            // records that share a non-empty key. E.g. keys K, L, K, K give the group K at indexes
            // 0, 2 and 3, and L forms no group.
            for (int i = 0; i < fromBank.size(); i++) {
                DetailInfo detailInfo = fromBank.get(i);
                // Every record starts as not repeated and not confirmed; later steps set repeated
                // only on true duplicates.
                detailInfo.setIsKeyRepeat(CosmicConstants.DETAIL_IS_KEY_REPEAT_N);
                detailInfo.setIsConfirm("0");
                if (StringUtils.isNotEmpty(detailInfo.getUniqueSeq())) {
                    String uniqueSeq = detailInfo.getUniqueSeq();
                    if (detailInfoMap.get(uniqueSeq) == null) {
                        detailInfoMap.put(uniqueSeq, i);
                        continue;
                    }
                    //如果map中有值，证明是重复的uniqueSeq，打印日志
                    if (repeatGroupMap.get(uniqueSeq) == null) {
                        //此处没有则是第一次打印，所以需要记录当前下标，及map中保存下标，方便后续标记重复
                        List<Integer> indexList = new ArrayList<>(1);
                        indexList.add(detailInfoMap.get(uniqueSeq));
                        indexList.add(i);
                        repeatGroupMap.put(uniqueSeq, indexList);
                        logger.info("检查{}银行返回交易明细，下标{}和{}，发现2个重复主键：{}",
                                detailInfo.getBankVersionID(), detailInfoMap.get(uniqueSeq), i, uniqueSeq);
                    } else {
                        //此处为之前有出现过重复，所以添加
                        repeatGroupMap.get(uniqueSeq).add(i);
                        logger.info("检查{}银行返回交易明细，下标{}，发现{}个重复主键：{}",
                                detailInfo.getBankVersionID(), i, repeatGroupMap.get(uniqueSeq).size(), uniqueSeq);
                    }
                }
            }
            //如果有主键重复才追加主键流水号
            if (!CollectionUtils.isEmpty(repeatGroupMap)) {
                // Each group's keys are extended with the counterparty account, the parsed debit
                // and credit amounts and the currency. A null part shows up as the text "null".
                for (Map.Entry<String, List<Integer>> uniqueSeqEntry : repeatGroupMap.entrySet()) {
                    List<Integer> indexList = uniqueSeqEntry.getValue();
                    Map<String, Integer> noMap = new HashMap<>(1);
                    Map<String, Integer> newSeqIndexMap = new HashMap<>(1);
                    //遍历每组主键相同的下标
                    for (Integer index : indexList) {
                        DetailInfo detail = fromBank.get(index);
                        //主键后追加对方账号、借贷金额和币种
                        String newUniqueSeq = detail.getUniqueSeq() + '|' + detail.getOppAccNo() +
                                '|' + BankUniqueSeqUtil.parseNumber(detail.getDebitAmount()) + '|'
                                + BankUniqueSeqUtil.parseNumber(detail.getCreditAmount()) +
                                '|' + detail.getCurrency();
                        // 已经有这个追加后的主键了
                        if (noMap.get(newUniqueSeq) != null) {
                            // A repeat of an extended key E gets the suffix "|no". On its second
                            // occurrence the first record is changed to E|1, so three identical
                            // records become E|1, E|2, E|3 with serial numbers 1, 2, 3.
                            int no = noMap.get(newUniqueSeq) + 1;
                            //如果流水号为2，证明还没有为首个重复元素标记
                            if (no == 2) {
                                int firstIndex = newSeqIndexMap.get(newUniqueSeq);
                                DetailInfo firstDetail = fromBank.get(firstIndex);
                                firstDetail.setUniqueSeq(newUniqueSeq + '|' + 1);
                                firstDetail.setUniqueVersion(UPD_BY_SYS_UNIQUE_VERSION);
                                // The first record of a run of duplicates is always marked not
                                // repeated; only later copies can be marked repeated.
                                firstDetail.setIsKeyRepeat(CosmicConstants.DETAIL_IS_KEY_REPEAT_N);
                                firstDetail.setSys("isRealKeyRepeat", "true");
                                firstDetail.setSerialNo(1);
                                logger.info("{}银行交易明细，下标{}，追加全量明细属性仍然重复，追加流水号，并置为主键重复：{}",
                                        firstDetail.getBankVersionID(), firstIndex, firstDetail.getUniqueSeq());
                            }
                            noMap.put(newUniqueSeq, no);
                            detail.setUniqueSeq(newUniqueSeq + '|' + no);
                            detail.setUniqueVersion(UPD_BY_SYS_UNIQUE_VERSION);
                            detail.setSerialNo(no);
                            detail.setSys("isRealKeyRepeat", "true");
                            //与同组前面记录的余额比较，余额相等才标记主键重复
                            boolean isKeyRepeat = isKeyRepeatByBalance(fromBank, index, indexList);
                            if (!isKeyRepeat) {
                                //余额不同，置为非疑似重复
                                detail.setIsKeyRepeat(CosmicConstants.DETAIL_IS_KEY_REPEAT_N);
                                // Copies whose balance differs from all earlier members are marked
                                // not repeated, and reversed3 is set to "1".
                                detail.setReversed3("1");
                                logger.info("{}银行交易明细，下标{}，追加全量明细属性仍然重复，追加流水号，根据余额比较不相同，置为非疑似重复：{}",
                                        detail.getBankVersionID(), index, detail.getUniqueSeq());

                            } else {
                                detail.setIsKeyRepeat(CosmicConstants.DETAIL_IS_KEY_REPEAT_Y);
                                logger.info("{}银行交易明细，下标{}，追加全量明细属性仍然重复，追加流水号，并置为主键重复：{}",
                                        detail.getBankVersionID(), index, detail.getUniqueSeq());
                            }
                        } else {
                            //首次出现，记录下标
                            noMap.put(newUniqueSeq, 1);
                            newSeqIndexMap.put(newUniqueSeq, index);
                            detail.setUniqueSeq(newUniqueSeq);
                            detail.setUniqueVersion(UPD_BY_SYS_UNIQUE_VERSION);

                        }
                    }
                    // Members that did not get the true-duplicate flag are only logged here.
                    for (Integer index : indexList) {
                        DetailInfo detail = fromBank.get(index);
                        if (!"true".equalsIgnoreCase(detail.getSys("isRealKeyRepeat"))) {
                            logger.info("{}银行交易明细，下标{}，追加全量明细属性不再重复：{}",
                                    detail.getBankVersionID(), index, detail.getUniqueSeq());
                        }
                    }
                }
            }
        }
    }

    /**
     * 通过余额，与相同主键的前面记录进行比较，如果相同返回true，否则返回false
     *
     * @param fromBank
     * @param outIndex
     * @param indexList
     * @return
     */
    private boolean isKeyRepeatByBalance(List<DetailInfo> fromBank, Integer outIndex, List<Integer> indexList) {
        DetailInfo outDetail = fromBank.get(outIndex);
        // A missing balance on the record being checked counts as a repeat.
        if (Objects.isNull(outDetail.getBalance())) {
            return true;
        }
        boolean isKeyRepeat = true;
        // indexList is in ascending order, so stopping at the first index not before this record
        // restricts the check to earlier records.
        for (Integer innerIndex : indexList) {
            if (innerIndex >= outIndex) {
                break;
            }
            DetailInfo innerDetail = fromBank.get(innerIndex);
            // Earlier records with no balance are skipped. If every earlier balance is missing,
            // the result stays true.
            if (Objects.isNull(innerDetail.getBalance())) {
                continue;
            }
            // compareTo ignores scale, so 100 and 100.00 match. Balances 100 then 90 give false
            // for the second record, and 100, 90, 100 give true for the third.
            if (outDetail.getBalance().compareTo(innerDetail.getBalance()) == 0) {
                isKeyRepeat = true;
                break;
            } else {
                isKeyRepeat = false;
            }
        }
        return isKeyRepeat;
    }

    private DetailInfo select(List<DetailInfo> toSearch, DetailInfo toSelect) {
        List<DetailInfo> matchList = new ArrayList<>(16);

        // Stored rows already claimed by an earlier match are skipped.
        for (DetailInfo detail : toSearch) {
            String firstMatch = detail.getSys("firstMatch");
            if (StringUtils.equals(firstMatch, "true")) {
                continue;
            }

            // Balances compare with BigDecimal.equals and amounts by their toString, so scale
            // matters: 10.0 and 10.00 do not match. Explanations are compared after trimming, and
            // the serial number must be equal as well.
            boolean match = StrUtil.equals(detail.getBankVersionID(), toSelect.getBankVersionID()) &&
                    StrUtil.equals(detail.getAccNo(), toSelect.getAccNo()) &&
                    StrUtil.equals(detail.getOppAccNo(), toSelect.getOppAccNo()) &&
                    StrUtil.equals(detail.getOppAccName(), toSelect.getOppAccName()) &&
                    detail.getBalance() != null &&
                    detail.getBalance().equals(toSelect.getBalance()) &&
                    StrUtil.equals(detail.getExplanation() == null ? null : detail.getExplanation().trim(), toSelect.getExplanation() == null ? null : toSelect.getExplanation().trim()) &&
                    StrUtil.equals(detail.getDebitAmount().toString(), toSelect.getDebitAmount().toString()) &&
                    StrUtil.equals(detail.getCreditAmount().toString(), toSelect.getCreditAmount().toString()) &&
                    StrUtil.equals(detail.getCurrency(), toSelect.getCurrency()) &&
                    StrUtil.equals(detail.getTransDate().toString(), toSelect.getTransDate().toString()) &&
                    StrUtil.equals(detail.getBankDetailNo(), toSelect.getBankDetailNo()) &&
                    (detail.getSerialNo().equals(toSelect.getSerialNo()));
            if (match) {
                // In field mode the bank record has no key, and the first match found is returned.
                if (StringUtils.isEmpty(toSelect.getUniqueSeq())) {
                    return detail;
                } else {
                    matchList.add(detail);
                }
            }
        }
        if (CollectionUtil.isEmpty(matchList)) {
            return null;
        } else {
            // With several candidates, the first one whose key-repeat value equals the bank
            // record's is chosen; otherwise the first candidate is returned.
            if (matchList.size() > 1) {
                for (DetailInfo matchDetail : matchList) {
                    if (toSelect.getIsKeyRepeat().equals(matchDetail.getIsKeyRepeat())) {
                        return matchDetail;
                    }
                }
            }
            return matchList.get(0);
        }
    }

    private List<DetailInfo> select(List<DetailInfo> toSearch, String uniqueSeq) {
        // Returns every unclaimed stored row whose key equals the given one; callers take only the
        // first.
        List<DetailInfo> info = toSearch.stream().filter(d -> !StringUtils.equals(d.getSys("firstMatch"), "true"))
                .filter(d -> uniqueSeq.equals(d.getUniqueSeq())).collect(Collectors.toList());
        return info;
    }


    /**
     * 本批比较：以下字段完全相同
     * 银行版本 账号 对方账号 对方户名 余额 摘要
     * 借方金额 贷方金额 币种 交易日期 银行明细号
     *
     * @param detailInfo1
     * @param detailInfo2
     * @return
     */
    public boolean equalsInBatch(DetailInfo detailInfo1, DetailInfo detailInfo2) {
        // Null arguments throw NullPointerException from Guava.
        Preconditions.checkNotNull(detailInfo1);
        Preconditions.checkNotNull(detailInfo2);
        // Same field test as select but without serial number or claim checks; fieldMatch counts
        // with it to number identical records within one batch. A null balance on the first record
        // makes the test false.
        boolean isSame = StrUtil.equals(detailInfo1.getBankVersionID(), detailInfo2.getBankVersionID()) &&
                StrUtil.equals(detailInfo1.getAccNo(), detailInfo2.getAccNo()) &&
                StrUtil.equals(detailInfo1.getOppAccNo(), detailInfo2.getOppAccNo()) &&
                StrUtil.equals(detailInfo1.getOppAccName(), detailInfo2.getOppAccName()) &&
                detailInfo1.getBalance() != null &&
                detailInfo1.getBalance().equals(detailInfo2.getBalance()) &&
                StrUtil.equals(detailInfo1.getExplanation() == null ? null : detailInfo1.getExplanation().trim()
                        , detailInfo2.getExplanation() == null ? null : detailInfo2.getExplanation().trim()) &&
                StrUtil.equals(detailInfo1.getDebitAmount().toString(), detailInfo2.getDebitAmount().toString()) &&
                StrUtil.equals(detailInfo1.getCreditAmount().toString(), detailInfo2.getCreditAmount().toString()) &&
                StrUtil.equals(detailInfo1.getCurrency(), detailInfo2.getCurrency()) &&
                StrUtil.equals(detailInfo1.getTransDate().toString(), detailInfo2.getTransDate().toString()) &&
                StrUtil.equals(detailInfo1.getBankDetailNo(), detailInfo2.getBankDetailNo());
        return isSame;
    }

    public void dealSync(BankAcnt acnt, String customID, LocalDate startDate, LocalDate endDate) {
        //每日插入一行拉取记录
        for (LocalDate temp = LocalDate.from(startDate); (temp.isBefore(endDate) || temp.isEqual(endDate)); temp = temp.plusDays(1L)) {
            DetailSyncRecord record = new DetailSyncRecord();
            record.setId(Sequence.genSequence());
            record.setAccNo(acnt.getAccNo());
            record.setSyncDate(temp);
            record.setCustomID(customID);
            record.setDetailCount(0);
            detailSyncRecordRepository.save(record);
        }
    }

    /**
     * 将超过最大有效时间的数据进行归档
     * @param dateTime
     */
    public void archiveDetailInfo(LocalDateTime dateTime){
        // Pages of 1000 rows inserted before the cut-off are copied to the archive. The do-while
        // always fetches at least one page, even when totalPage turns out to be 0.
        int page = 1;
        int totalPage = 1;
        int pageSize = 1000;
        do {
            PageRequest pageRequest = PageRequest.of(page-1,pageSize);
            // Nothing is deleted while paging, so the page offsets stay aligned with the same
            // result set.
            Page<DetailInfo> detailPage = detailInfoRepository.findByInsertTimeBefore(dateTime,pageRequest);
            // The page count is read again from each response; with no matching rows it is 0 and
            // the loop stops after the first fetch.
            totalPage = detailPage.getTotalPages();
            List<DetailInfo> detailInfos = detailPage.getContent();
            logger.info("准备归档的交易明细数量："+detailInfos.size());
            List<DetailInfoArchive> detailInfoArchives = new ArrayList<>(16);
            for (DetailInfo detailInfo : detailInfos) {
                DetailInfoArchive detailInfoArchive = new DetailInfoArchive();
                FieldUtils.fieldsCopy(detailInfo,detailInfoArchive);
                // Each archive copy gets its own current time, so times within one run can differ
                // slightly.
                detailInfoArchive.setArchiveTime(LocalDateTime.now());
                detailInfoArchives.add(detailInfoArchive);
            }
            if(detailInfoArchives.size()>0){
                detailInfoArchiveRepository.saveAll(detailInfoArchives);
                logger.info("已经归档的交易明细数量："+detailInfoArchives.size());
            }

        }while (++page<=totalPage);

        //检查是否需要删除
        if(totalPage > 0){
            // Deletion runs once, after all pages are copied, and is skipped when no rows matched.
            detailInfoRepository.deleteByInsertTimeBefore(dateTime);
        }
    }

}
