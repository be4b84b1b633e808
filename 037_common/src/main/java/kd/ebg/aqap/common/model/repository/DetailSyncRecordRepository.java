/*
 * Stores and reads sync records in the aqap_detail_sync_record entity using the platform's
 * BusinessDataServiceHelper, QueryServiceHelper and SaveServiceHelper. Finder methods build a
 * QFilter from customer id and account number, plus currency when given and either one sync_date
 * or an inclusive date range. They load the fields named in SELECT_PROPERTIES and return either
 * DetailSyncRecord models (via transDetailSyncRecord) or raw DynamicObject arrays. Writes map
 * models onto entity objects through packDetailSyncRecord. save chooses between update and insert
 * by checking whether the key already exists, and deletion only sets enable to 0. The only state
 * shared between calls is the entity name and the property list.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.Transactional;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.model.DetailSyncRecord;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageImpl;
import kd.ebg.egf.common.model.data.Pageable;
import kd.ebg.egf.common.model.data.Sort;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

import org.springframework.stereotype.Component;

@Component
public class DetailSyncRecordRepository {

    /**
     * Entity name used by every load, query, count, existence check and newDynamicObject call in
     * this class.
     */
    private String DETAIL_SYNC_RECORD_ENTITY = "aqap_detail_sync_record";

    /**
     * Comma-separated property list passed to every load; transDetailSyncRecord reads these fields
     * from loaded objects, so any field it reads must stay in this list.
     */
    private String SELECT_PROPERTIES = "id,createtime,modifytime,acc_no,bank_name," +
            "custom_id,detail_count,sync_date,enable,sync_count,currency," +
            "compensation_count,is_completed,compensation_detail";

    /**
     * Returns one page of raw entity objects matching all the filters, with the total taken from a
     * separate id query over the same filters. Only the first sort order's property is used; a
     * trailing ",id desc" is removed and a bare "id" becomes "sync_date desc". For example,
     * "bank_name,id desc" becomes "bank_name", and "id,id desc" becomes "id" and then "sync_date
     * desc".
     */
    public Page<DynamicObject> findByQFilters(List<QFilter> rowQFilters, Pageable pageRequest) {
        // If load returns null, this empty page is what the caller gets.
        Page page = new PageImpl();
        List<DynamicObject> infos = new ArrayList(1);
        int pageNumber = pageRequest.getPageNumber();
        int pageSize = pageRequest.getPageSize();
        Sort sort = pageRequest.getSort();
        // Needs at least one sort order, because the first element is read without a size check.
        String sortProperty = ((Sort.Order) sort.toList().get(0)).getProperty();
        sortProperty = sortProperty.replace(",id desc", "");
        if ("id".equals(sortProperty)) {
            sortProperty = "sync_date desc";
        }
        // When there are at most 16 filters, toArray fills this 16-slot array in place and leaves
        // the remaining slots null. Page number and size go straight to the platform load.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAIL_SYNC_RECORD_ENTITY, SELECT_PROPERTIES,
                rowQFilters.toArray(new QFilter[16]), sortProperty, pageNumber, pageSize);
        // The count query uses the same filters with no sort order, so its total covers every
        // match rather than only the loaded page.
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), DETAIL_SYNC_RECORD_ENTITY, "id",
                rowQFilters.toArray(new QFilter[16]), "");
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {
                infos.add(dynamicObjects[i]);

            }
            // The total comes from the id DataSet, not from the loaded array, so it can exceed the
            // page size.
            long TotalRows = ds.count("id", false);
            page = new PageImpl(infos, pageRequest, TotalRows);
        }
        // The DataSet is closed on both paths, including when load returned null.
        ds.close();
        return page;
    }

    /**
     * Both ends of the date range are inclusive, so equal start and end dates select a single day.
     * No currency filter is applied, so rows in every currency are returned.
     */
    public List<DetailSyncRecord> findByCustomIDAndAccNoAndSyncDateBetween(String customID, String accNo,
                                                                           LocalDate syncDateStart, LocalDate syncDateEnd) {
        // The result is never null; it is empty when nothing matches.
        List<DetailSyncRecord> detailSyncRecordList = new ArrayList<>(1);
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and sync_date>=? and sync_date<=?",
                new Object[]{customID, accNo, syncDateStart, syncDateEnd});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAIL_SYNC_RECORD_ENTITY, SELECT_PROPERTIES
                , filter.toArray());
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {
                detailSyncRecordList.add(transDetailSyncRecord(dynamicObjects[i]));
            }
        }
        return detailSyncRecordList;
    }

    /**
     * Loads every row whose id is in the list and maps each row to a model.
     */
    public List<DetailSyncRecord> findByIdIn(List<Long> ids) {
        List<DetailSyncRecord> detailSyncRecordList = new ArrayList(16);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAIL_SYNC_RECORD_ENTITY, SELECT_PROPERTIES,
                new QFilter("id", "in", ids).toArray());
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {
                detailSyncRecordList.add(transDetailSyncRecord(dynamicObjects[i]));
            }
        }
        return detailSyncRecordList;
    }


    /**
     * Same as the range finder above, with an added currency equality term.
     */
    public List<DetailSyncRecord> findByCustomIDAndAccNoAndCurrencyAndSyncDateBetween(String customID, String accNo,
                                                                                      String currency, LocalDate syncDateStart, LocalDate syncDateEnd) {
        List<DetailSyncRecord> detailSyncRecordList = new ArrayList<>(1);
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency = ? and sync_date>=? and sync_date<=?",
                new Object[]{customID, accNo, currency, syncDateStart, syncDateEnd});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAIL_SYNC_RECORD_ENTITY, SELECT_PROPERTIES
                , filter.toArray());
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {
                detailSyncRecordList.add(transDetailSyncRecord(dynamicObjects[i]));
            }
        }
        return detailSyncRecordList;
    }


    /**
     * This also filters on currency, using the same terms as the method below. The loaded array is
     * returned as is, so callers should handle null and empty results, as
     * deleteByCustomIDAndAccNoAndSyncDateBetween does.
     */
    public DynamicObject[] loadByCustomIDAndAccNoAndSyncDateBetween(String customID, String accNo, String currency,
                                                                    LocalDate syncDateStart, LocalDate syncDateEnd) {
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency=? and sync_date>=? and sync_date<=?",
                new Object[]{customID, accNo, currency, syncDateStart, syncDateEnd});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAIL_SYNC_RECORD_ENTITY, SELECT_PROPERTIES
                , filter.toArray());
        return dynamicObjects;
    }


    /**
     * Same filter as the previous method; the raw objects can be modified and passed back to
     * SaveServiceHelper.
     */
    public DynamicObject[] loadByCustomIDAndAccNoAndCurrencyAndSyncDateBetween(String customID, String accNo,
                                                                               String currency, LocalDate syncDateStart, LocalDate syncDateEnd) {
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency = ? and sync_date>=? and sync_date<=?",
                new Object[]{customID, accNo, currency, syncDateStart, syncDateEnd});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAIL_SYNC_RECORD_ENTITY, SELECT_PROPERTIES
                , filter.toArray());
        return dynamicObjects;
    }

    /**
     * Counts matching rows whose sync_count is strictly below the limit. For example, syncCount 3
     * counts rows with 0, 1 or 2. The count(1) aggregate yields one row, which is read as
     * my_count.
     */
    public int countByCustomIDAndAccNoAndSyncDateBetweenAndSyncCountLessThan(String customID, String accNo,
                                                                             String currency, LocalDate syncDateStart, LocalDate syncDateEnd,
                                                                             int syncCount) {
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency = ? and sync_date>=? and sync_date<=? and sync_count<?",
                new Object[]{customID, accNo, currency, syncDateStart, syncDateEnd, syncCount});
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(DETAIL_SYNC_RECORD_ENTITY,
                "count(1) as my_count", filter.toArray());
        return dynamicObject.getInt("my_count");
    }


    /**
     * Same count as above without the sync_count limit.
     */
    public int countByCustomIDAndAccNoAndSyncDateBetween(String customID, String accNo,
                                                         String currency, LocalDate syncDateStart, LocalDate syncDateEnd) {
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency=? and sync_date>=? and sync_date<=?",
                new Object[]{customID, accNo, currency, syncDateStart, syncDateEnd});
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(DETAIL_SYNC_RECORD_ENTITY,
                "count(1) as my_count", filter.toArray());
        return dynamicObject.getInt("my_count");
    }


    /**
     * Soft delete: matching rows keep existing, and their enable flag is set to 0 and saved in one
     * batch. None of the finders filter on enable, so these rows still come back from them.
     */
    public void deleteByCustomIDAndAccNoAndSyncDateBetween(String customID, String accNo, String currency,
                                                           LocalDate syncDateStart,
                                                           LocalDate syncDateEnd) {
        DynamicObject[] detailSyncRecords = loadByCustomIDAndAccNoAndSyncDateBetween(customID, accNo, currency,
                syncDateStart, syncDateEnd);
        // Nothing is saved when no row matches.
        if (detailSyncRecords != null && detailSyncRecords.length > 0) {
            for (DynamicObject dynamicObject : detailSyncRecords) {
                dynamicObject.set("enable", 0);
            }
            SaveServiceHelper.save(detailSyncRecords);
        }
    }

    /**
     * Exact match on one sync date, across every currency.
     */
    public List<DetailSyncRecord> findByCustomIDAndAccNoAndSyncDate(String customID, String accNo, LocalDate date) {
        List<DetailSyncRecord> detailSyncRecordList = new ArrayList<>(1);
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and sync_date=?", new Object[]{customID, accNo, date});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAIL_SYNC_RECORD_ENTITY, SELECT_PROPERTIES
                , filter.toArray());
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {
                detailSyncRecordList.add(transDetailSyncRecord(dynamicObjects[i]));
            }
        }
        return detailSyncRecordList;
    }

    /**
     * Exact match on one sync date and one currency.
     */
    public List<DetailSyncRecord> findByCustomIDAndAccNoAndCurrencyAndSyncDate(String customID, String accNo, String currency, LocalDate date) {
        List<DetailSyncRecord> detailSyncRecordList = new ArrayList<>(1);
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency = ? and sync_date=?",
                new Object[]{customID, accNo, currency, date});
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(DETAIL_SYNC_RECORD_ENTITY, SELECT_PROPERTIES
                , filter.toArray());
        if (dynamicObjects != null) {
            for (int i = 0; i < dynamicObjects.length; i++) {
                detailSyncRecordList.add(transDetailSyncRecord(dynamicObjects[i]));
            }
        }
        return detailSyncRecordList;
    }


    /**
     * This is an upsert keyed on custom_id, acc_no, currency and sync_date. Two records that
     * differ only by currency map to separate rows.
     */
    @Transactional
    public void save(DetailSyncRecord syncRecord) {
        String customID = syncRecord.getCustomID();
        String accNo = syncRecord.getAccNo();
        LocalDate date = syncRecord.getSyncDate();
        // The key does not include enable, so a soft-deleted row with the same key is found here
        // and updated rather than left alongside a new insert.
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency=? and sync_date=?",
                new Object[]{customID, accNo, syncRecord.getCurrency(), date});
        boolean isExist = QueryServiceHelper.exists(DETAIL_SYNC_RECORD_ENTITY, filter.toArray());
        if (isExist) {
            update(syncRecord);
        } else {
            // On insert, the new entity object takes its id from syncRecord.
            DynamicObject dynamicObject = packDetailSyncRecord(syncRecord, null);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
    }


    /**
     * Inserts every record as a new entity object without any existence check, so records whose
     * key is already stored are not routed through update. A null or empty list does nothing.
     */
    public void saveAll(List<DetailSyncRecord> syncRecords) {
        if (!CollectionUtil.isEmpty(syncRecords)) {
            DynamicObject[] dynamicObjects = new DynamicObject[syncRecords.size()];
            for (int i = 0; i < syncRecords.size(); i++) {
                dynamicObjects[i] = packDetailSyncRecord(syncRecords.get(i), null);
            }
            SaveServiceHelper.save(dynamicObjects);
        }
    }

    /**
     * Expects a record with the same custom_id, acc_no, currency and sync_date to exist. If none does,
     * loadSingle gives no object, and the new one packDetailSyncRecord builds is passed to update
     * instead.
     */
    public void update(DetailSyncRecord syncRecord) {
        String customID = syncRecord.getCustomID();
        String accNo = syncRecord.getAccNo();
        LocalDate date = syncRecord.getSyncDate();
        QFilter filter = QFilter.of("custom_id=? and acc_no=? and currency=? and sync_date=?",
                new Object[]{customID, accNo, syncRecord.getCurrency(), date});
        // Uses the same four-part key as save, so a call from save loads the row that the
        // existence check found.
        DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(DETAIL_SYNC_RECORD_ENTITY,
                SELECT_PROPERTIES, filter.toArray());
        // Packing overwrites every mapped field on the loaded object except id, including createtime and
        // modifytime, with values from syncRecord and the current time.
        dynamicObject = packDetailSyncRecord(syncRecord, dynamicObject);
        // Writes through update, not save, which stores the loaded row's new values.
        SaveServiceHelper.update(new DynamicObject[]{dynamicObject});
    }

    /**
     * Maps each loaded field to the model. Times and the sync date are read as strings and parsed
     * by DTFactoryUtil, and flags and counters are read as ints.
     */
    private DetailSyncRecord transDetailSyncRecord(DynamicObject dynamicObject) {
        DetailSyncRecord detailSyncRecord = new DetailSyncRecord();
        detailSyncRecord.setId(dynamicObject.getString("id"));
        detailSyncRecord.setAccNo(dynamicObject.getString("acc_no"));
        detailSyncRecord.setCustomID(dynamicObject.getString("custom_id"));
        // Both timestamps hold the time of the last pack, because packDetailSyncRecord sets them
        // to the same value.
        LocalDateTime insertTime = DTFactoryUtil.parseDateTime(dynamicObject.getString("createtime"));
        detailSyncRecord.setInsertTime(insertTime);
        LocalDateTime updateTime = DTFactoryUtil.parseDateTime(dynamicObject.getString("modifytime"));
        detailSyncRecord.setUpdateTime(updateTime);
        LocalDate syncDate = DTFactoryUtil.parseDate(dynamicObject.getString("sync_date"));
        detailSyncRecord.setSyncDate(syncDate);
        detailSyncRecord.setEnable(dynamicObject.getInt("enable"));
        detailSyncRecord.setSyncCount(dynamicObject.getInt("sync_count"));
        detailSyncRecord.setDetailCount(dynamicObject.getInt("detail_count"));
        detailSyncRecord.setCurrency(dynamicObject.getString("currency"));
        detailSyncRecord.setBankName(dynamicObject.getString("bank_name"));
        detailSyncRecord.setIsCompleted(dynamicObject.getInt("is_completed"));
        detailSyncRecord.setCompensationCount(dynamicObject.getInt("compensation_count"));
        detailSyncRecord.setCompensationDetail(dynamicObject.getString("compensation_detail"));
        return detailSyncRecord;
    }

    /**
     * Fills a new entity object when dynamicObject is null, or otherwise overwrites the given one.
     * The id is only taken from syncRecord for a new entity object.
     */
    private DynamicObject packDetailSyncRecord(DetailSyncRecord syncRecord, DynamicObject dynamicObject) {
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(DETAIL_SYNC_RECORD_ENTITY);
            dynamicObject.set("id", syncRecord.getId());
        }
        dynamicObject.set("acc_no", syncRecord.getAccNo());
        // One timestamp is taken, so createtime and modifytime are equal on every object packed
        // here. It is the current local time converted through the JVM default zone.
        Date insertTime = Date.from(LocalDateTime.now().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("createtime", insertTime);
        dynamicObject.set("modifytime", insertTime);
        dynamicObject.set("custom_id", syncRecord.getCustomID());
        dynamicObject.set("detail_count", syncRecord.getDetailCount());
        // The LocalDate is stored as midnight at the start of that day in the JVM default zone. A
        // null sync date throws a NullPointerException here, before any field after acc_no,
        // createtime and modifytime is set.
        Date syncDate = Date.from(syncRecord.getSyncDate().atStartOfDay().atZone(ZoneId.systemDefault()).toInstant());
        dynamicObject.set("sync_date", syncDate);
        dynamicObject.set("enable", syncRecord.getEnable());
        dynamicObject.set("sync_count", syncRecord.getSyncCount());
        dynamicObject.set("currency", syncRecord.getCurrency());
        dynamicObject.set("is_completed", syncRecord.getIsCompleted());
        dynamicObject.set("bank_name", syncRecord.getBankName());
        dynamicObject.set("compensation_count", syncRecord.getCompensationCount());
        // Compensation fields are copied as given, so null values in the model overwrite stored
        // values on update.
        dynamicObject.set("compensation_detail", syncRecord.getCompensationDetail());
        return dynamicObject;
    }

}
