/*
 * Converts CurAndFixedInfo models to and from DynamicObject rows of the bank_cafinfo entity, and
 * reads and writes those rows through the platform service helpers. On the write path, packCafInfo
 * fills the mapped columns and also normalises some fields on the model it is given. save(List)
 * sends models without an existing row to SaveServiceHelper and sends the rest to a hand-built
 * batch UPDATE. That UPDATE uses the version column as an optimistic lock inside a transaction.
 * The read methods load rows matching a QFilter with the SELECT_ALL_PROPERTIES list and turn each
 * row into a model with transCafInfo. Save failures that mention a duplicate detail_biz_no key are
 * rethrown as duplicate exceptions naming one business number.
 */
package kd.ebg.aqap.common.model.repository;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IColumnValuePair;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISaveDataTable;
import kd.bos.dataentity.metadata.ISaveMetaRow;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.datamanager.DataManagerUtils;
import kd.bos.orm.datamanager.IDataManager;
import kd.bos.orm.datamanager.SaveDataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.aqap.common.model.transform.BatchUpdateCollector;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DTFactoryUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

@Component
public class CurAndFixedRepository {

    static private EBGLogger logger = EBGLogger.getInstance().getLogger(CurAndFixedRepository.class);
    /**
     * Both markers are searched for in the raw exception message text; only when both appear is a
     * failure treated as a duplicate business number rather than a general save error.
     */
    private static final String DUPLICATE_ENTRY_INFO = "Duplicate entry";
    private static final String DUPLICATE_KEY_DETAIL_BIZ_NO = "FDETAIL_BIZ_NO";

    /**
     * caf实体 名称
     */
    private String CAF_ENTITY = "bank_cafinfo";

    /**
     * Comma-separated property list that every load method passes to
     * BusinessDataServiceHelper.load, so transCafInfo only sees values for the properties named
     * here.
     */
    public static final String SELECT_ALL_PROPERTIES =
            "ID,number,name,status,creatorid,modifierid,enable,createtime,modifytime,masterid,biz_type," +
                    "impl_class,detail_seq," +
                    "fixed_acc,inftyp,cur_acc,amount,explanation,draw_type,cur_name," +
                    "bank_name,bank_no,fixed_name,fixed_bank_name,fixed_bank_no," +
                    "deposit_term,next_deposit,next_term,currency,bank_version," +
                    "customid,batch_seq_id,detail_seq_id,detail_biz_no,reqnbr,back_bank_status," +
                    "bank_login,version,accbal,trantime,trandate," +
                    "opendate,closedate,ratedate,endintdate,enddate,expireop," +
                    "rate,fixint,fixtaxint,fixactint,closeint," +
                    "status_msg,status_name,bank_status,bank_status_msg," +
                    "insert_time,update_time,submit_success_time," +
                    "error_msg,bank_msg,back_error_msg,notify_id,price_no";


    /**
     * 直接保存表中的一条数据
     */
    public void save(CurAndFixedInfo info) {
        // A null model is ignored without any database access.
        if (info != null) {
            // Passing null makes packCafInfo build a new object and leave its id unset, so this
            // path does not carry the model's id onto the object.
            DynamicObject dynamicObject = packCafInfo(null, info);
            SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
        }
    }

    /**
     * 保存多条数据，已存在的记录更新，其余插入
     */
    public List<CurAndFixedInfo> save(List<CurAndFixedInfo> infos) {
        List<CurAndFixedInfo> insertList = new ArrayList<>(1);
        List<CurAndFixedInfo> updateList = new ArrayList<>(1);

        for (CurAndFixedInfo info : infos) {
            String id = info.getId();
            // An empty id, or an id with no stored row, sends the model to insert; a non-empty id
            // that exists sends it to update. For example "" is inserted, and "42" is updated only
            // if row 42 exists. A non-numeric id makes parseLong throw before any write.
            if (StringUtils.isNotEmpty(id) && QueryServiceHelper.exists(this.CAF_ENTITY, Long.valueOf(Long.parseLong(id)))) {
                updateList.add(info);
            } else {
                insertList.add(info);
            }
        }

        // 先插入
        insertAll(insertList);
        // 后更新
        updateAll(updateList);

        // The same list is returned, now changed in place: inserted models carry their new ids,
        // updated models carry version + 1, and all have been normalised by packCafInfo.
        return infos;
    }

    /**
     *  更新全部记录
     * @param curAndFixedInfos 定存记录
     */
    private void updateAll(List<CurAndFixedInfo> curAndFixedInfos) {
        // An empty list returns before any conversion or transaction is started; updateWithVersion
        // relies on this because it reads element 0.
        if (curAndFixedInfos.isEmpty()) {
            return;
        }
        try {

            // 数据转换
            List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
            for (CurAndFixedInfo curAndFixedInfo : curAndFixedInfos) {
                // 加载DynamicObject对象
                DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(CAF_ENTITY);
                // The fresh object is passed as non-null, so packCafInfo copies the model's id
                // onto it; that id ends up in the WHERE clause of the batch UPDATE.
                dynamicObjectList.add(packCafInfo(dynamicObject, curAndFixedInfo));
            }

            DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[curAndFixedInfos.size()]);
            //保存
            updateWithVersion(dynamicObjects, curAndFixedInfos);
        } catch (Exception e) {
            logger.error("付款记录更新失败");
            // Only a message containing both markers is parsed for the conflicting business
            // number; any other failure falls through to the generic save exception below.
            if(e.getMessage().contains(DUPLICATE_ENTRY_INFO) && e.getMessage().contains(DUPLICATE_KEY_DETAIL_BIZ_NO)){
                throw EBExceiptionUtil.duplicateException(getDuplicateKeyDetailBizNo(e.getMessage(), ResManager.loadKDString("更新付款记录时，检查到在途或交易成功的业务号", "CurAndFixedRepository_0", "ebg-aqap-common")), e);
            }
            // The original exception is kept as the cause so the database error remains visible to
            // callers.
            throw EBExceiptionUtil.dbSaveException(ResManager
                    .loadKDString("付款记录入库更新出现异常", "CurAndFixedRepository_1", "ebg-aqap-common"), e);
        }
    }

    /**
     * 插入所有记录
     * @param curAndFixedInfos 定存记录
     */
    private void insertAll(List<CurAndFixedInfo> curAndFixedInfos) {
        if (curAndFixedInfos.isEmpty()) {
            return;
        }
        // 数据转换
        List<DynamicObject> dynamicObjectList = new ArrayList<>(1);
        for (CurAndFixedInfo curAndFixedInfo : curAndFixedInfos) {
            // Each model gets a new object without an id, so the platform assigns ids on save.
            dynamicObjectList.add(packCafInfo(null, curAndFixedInfo));
        }
        DynamicObject[] dynamicObjects = dynamicObjectList.toArray(new DynamicObject[curAndFixedInfos.size()]);
        try {
            // The loop below pairs returned object i with input model i, so it relies on the saved
            // objects coming back in input order.
            Object[] objs = SaveServiceHelper.save(dynamicObjects);
            for (int i = 0; i < objs.length; i++) {
                DynamicObject dynamicObject = (DynamicObject) objs[i];
                // The generated id is written back to the model, which lets a later save(List)
                // call route the same model to the update path.
                curAndFixedInfos.get(i).setId(dynamicObject.getString("id"));
            }
        } catch (Exception e) {
            logger.error("付款记录插入失败");
            if(e.getMessage().contains(DUPLICATE_ENTRY_INFO) && e.getMessage().contains(DUPLICATE_KEY_DETAIL_BIZ_NO)){
                throw EBExceiptionUtil.duplicateException(getDuplicateKeyDetailBizNo(e.getMessage(), ResManager.loadKDString("本次提交付款指令中，检查到在途或交易成功的业务号", "CurAndFixedRepository_2", "ebg-aqap-common")), e);
            }
            throw EBExceiptionUtil.dbSaveException(ResManager
                    .loadKDString("付款记录入库保存出现异常", "CurAndFixedRepository_3", "ebg-aqap-common"), e);
        }
    }

    /**
     * 更新CAF_info中的某一条数据
     */
    public void update(CurAndFixedInfo info) {
        if (info != null) {
            String id = info.getId();
            // The id must parse as a long; a null or non-numeric id throws here before any load.
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(Long.valueOf(Long.parseLong(id)), CAF_ENTITY);
            // When no row has this id, nothing is written and no error is raised.
            if (dynamicObject != null) {
                DynamicObject dynamicObject1 = packCafInfo(dynamicObject, info);
                // This path uses SaveServiceHelper.update directly, so it does not go through the
                // version-checked batch SQL that save(List) uses.
                SaveServiceHelper.update(new DynamicObject[]{dynamicObject1});
            }
        }
    }


    /**
     * 通过caf_info_id查询一条记录
     */
    public List<CurAndFixedInfo> selectInfoByID(String id) {
        List<CurAndFixedInfo> curAndFixedInfos = new ArrayList<>(1);
        // The result is a list, empty when no row matches.
        QFilter qFilter = QFilter.of("id = ?", id);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(CAF_ENTITY, SELECT_ALL_PROPERTIES, qFilter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            curAndFixedInfos.add(transCafInfo(dynamicObject));
        }
        return curAndFixedInfos;
    }


    /**
     * 通过batch_seq_id查询有多少条记录
     */
    public long countByBatchSeqID(String batchSeqID) {
        QFilter filter = QFilter.of("batch_seq_id = ?", batchSeqID);
        DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName(), CAF_ENTITY
                , "id", filter.toArray(), "");
        // Only the id column is queried, since the rows themselves are not needed for the count.
        long total = ds.count("id", Boolean.FALSE);
        // The DataSet is closed right after counting to release the query resources.
        ds.close();

        return total;
    }


    /**
     * 通过batch_seq_id and detail_seq_id查询一条记录
     */
    public List<CurAndFixedInfo> findByBatchSeqIDAndDetailSeqID(String batchSeqID, String detailSeqID) {
        List<CurAndFixedInfo> curAndFixedInfos = new ArrayList<>(1);
        QFilter filter = QFilter.of("batch_seq_id = ? and detail_seq_id = ?", batchSeqID, detailSeqID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(CAF_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            curAndFixedInfos.add(transCafInfo(dynamicObject));
        }
        return curAndFixedInfos;
    }

    /**
     * 待保存的对象、caf对象
     */
    private DynamicObject packCafInfo(DynamicObject dynamicObject, CurAndFixedInfo curAndFixedInfo) {
        // With no object given, a new one is created and its id is left for the platform to
        // assign; with an object given, the model's id must be a numeric string.
        if (dynamicObject == null) {
            dynamicObject = BusinessDataServiceHelper.newDynamicObject(CAF_ENTITY);
        } else {
            setDynamicParamater(dynamicObject, "id", Long.parseLong(curAndFixedInfo.getId()));
        }

        // 通用vo
        dynamicObject.set("biz_type", curAndFixedInfo.getSubBizType());
        dynamicObject.set("impl_class", curAndFixedInfo.getImplClassName());
        dynamicObject.set("status", curAndFixedInfo.getStatus());
        // detailSeqId is written to both detail_seq and detail_seq_id.
        dynamicObject.set("detail_seq", curAndFixedInfo.getDetailSeqId());

        dynamicObject.set("fixed_acc", curAndFixedInfo.getFixedAccNo()); //定期存款账号
        dynamicObject.set("inftyp", curAndFixedInfo.getInftyp());//交易类型
        dynamicObject.set("cur_acc", curAndFixedInfo.getAccNo()); // 转出账号
        // Values set through setDynamicParamater have empty strings replaced by a single space,
        // while direct set calls store the value unchanged.
        setDynamicParamater(dynamicObject, "amount", curAndFixedInfo.getAmount());
        dynamicObject.set("explanation", curAndFixedInfo.getExplanation()); // 交易描述
        dynamicObject.set("draw_type", curAndFixedInfo.getDrawType()); // 支取方式
        dynamicObject.set("cur_name", curAndFixedInfo.getAccName()); //转出账号名称
        dynamicObject.set("bank_name", curAndFixedInfo.getAcntBank()); // 转出银行名称
        dynamicObject.set("bank_no", curAndFixedInfo.getAcntBankNo()); // 转出银行号
        dynamicObject.set("fixed_name", curAndFixedInfo.getFixedAccName()); // 转入账号名称
        dynamicObject.set("fixed_bank_name", curAndFixedInfo.getFixedAcntBank()); // 转入银行名称
        dynamicObject.set("fixed_bank_no", curAndFixedInfo.getFixedAcntBankNo()); // 转入银行号
        dynamicObject.set("deposit_term", curAndFixedInfo.getDepositTermValue()); // 定期期限类型
        dynamicObject.set("next_deposit", curAndFixedInfo.getNextDepositType()); // 到期后处理方式
        dynamicObject.set("next_term", curAndFixedInfo.getNextDepositTermValue()); // 续存期限类型
        dynamicObject.set("currency", curAndFixedInfo.getCurrency()); // 币种
        setDynamicParamater(dynamicObject, "bank_version", curAndFixedInfo.getBankVersion());// 银企版本
        setDynamicParamater(dynamicObject, "customid", curAndFixedInfo.getCustomId());
        setDynamicParamater(dynamicObject, "batch_seq_id", curAndFixedInfo.getBatchSeqId());
        setDynamicParamater(dynamicObject, "detail_seq_id", curAndFixedInfo.getDetailSeqId());// 明细序号
        setDynamicParamater(dynamicObject, "detail_biz_no", curAndFixedInfo.getDetailBizNo()); // 详细业务号
        setDynamicParamater(dynamicObject, "reqnbr", curAndFixedInfo.getReqNbr());

        // 对中止状态的特殊处理
        // back_bank_status为空时，用明细序号填充detailBizNo；back_bank_status根据status来生成值
        if (StringUtils.isEmpty(curAndFixedInfo.getBackBankStatus())) {
            // The check reads backBankStatus before it is overwritten below. So the first pack of
            // a model (status empty) replaces detail_biz_no, set above, with detailSeqId; a model
            // packed again keeps its own detailBizNo. Example: backBankStatus null and detailSeqId
            // "7" gives detail_biz_no "7".
            curAndFixedInfo.setDetailBizNo(curAndFixedInfo.getDetailSeqId());
            setDynamicParamater(dynamicObject, "detail_biz_no", curAndFixedInfo.getDetailBizNo());
        }
        // For FAIL status, back_bank_status becomes the detail sequence id; any other status gives
        // "1". Example: status FAIL and detailSeqId "7" give "7", otherwise "1". The model is
        // updated too.
        if (curAndFixedInfo.getStatus() == CurAndFixedState.FAIL.getId()) {// 中止状态
            curAndFixedInfo.setBackBankStatus(curAndFixedInfo.getDetailSeqId());// 中止状态，填充明细序号
        } else {
            curAndFixedInfo.setBackBankStatus("1");
        }

        setDynamicParamater(dynamicObject, "back_bank_status", curAndFixedInfo.getBackBankStatus());
        setDynamicParamater(dynamicObject, "bank_login", curAndFixedInfo.getBankLoginId());
        // A null version defaults to 1 on both the model and the object; updateWithVersion later
        // uses this value in its WHERE clause.
        if (curAndFixedInfo.getVersion() == null) {
            curAndFixedInfo.setVersion(1);
        }
        setDynamicParamater(dynamicObject, "version", curAndFixedInfo.getVersion()); // 修改用属性
        setDynamicParamater(dynamicObject, "accbal", curAndFixedInfo.getAccBal());
        // LocalDateTime 转换为 date 进行存储; a missing time is stored as null, so that every row of
        // a batch update sets the same columns.
        if (curAndFixedInfo.getTranDate() != null) {
            // The LocalDateTime is turned into an instant using the JVM default time zone;
            // transCafInfo parses the stored value back from a string.
            Date time = Date.from(curAndFixedInfo.getTranDate().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("trandate", time);
        } else {
            dynamicObject.set("trandate", null);
        }
        if (curAndFixedInfo.getTranTime() != null) {
            Date time = Date.from(curAndFixedInfo.getTranTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("trantime", time);
        } else {
            dynamicObject.set("trantime", null);
        }
        // These date, rate and interest values are passed as they are, apart from the
        // empty-to-space rule.
        setDynamicParamater(dynamicObject, "opendate", curAndFixedInfo.getOpenDate());
        setDynamicParamater(dynamicObject, "closedate", curAndFixedInfo.getCloseDate());
        setDynamicParamater(dynamicObject, "ratedate", curAndFixedInfo.getRateDate());
        setDynamicParamater(dynamicObject, "endintdate", curAndFixedInfo.getEndIntDate());
        setDynamicParamater(dynamicObject, "enddate", curAndFixedInfo.getEndDate());
        setDynamicParamater(dynamicObject, "expireop", curAndFixedInfo.getExpireOp());
        setDynamicParamater(dynamicObject, "rate", curAndFixedInfo.getRate());
        setDynamicParamater(dynamicObject, "fixint", curAndFixedInfo.getFixInt());
        setDynamicParamater(dynamicObject, "fixtaxint", curAndFixedInfo.getFixTaxInt());
        setDynamicParamater(dynamicObject, "fixactint", curAndFixedInfo.getFixActInt());
        setDynamicParamater(dynamicObject, "status_msg", curAndFixedInfo.getStatusMsg()); // 状态措施建议
        setDynamicParamater(dynamicObject, "status_name", curAndFixedInfo.getStatusName()); // 状态名称
        setDynamicParamater(dynamicObject, "bank_status", curAndFixedInfo.getBankStatus()); // 银行状态码
        setDynamicParamater(dynamicObject, "bank_status_msg", curAndFixedInfo.getBankStatusMsg()); // 银行状态信息
        setDynamicParamater(dynamicObject, "error_msg", curAndFixedInfo.getErrorMsg()); // 异常信息
        setDynamicParamater(dynamicObject, "bank_msg", curAndFixedInfo.getBankMsg()); // 银行返回信息
        setDynamicParamater(dynamicObject, "back_error_msg", curAndFixedInfo.getBackErrorMsg()); // 银行返回的错误信息
        // The same null handling as trandate applies to the three timestamp columns below.
        if (curAndFixedInfo.getInsertTime() != null) {
            Date time = Date.from(curAndFixedInfo.getInsertTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("insert_time", time);
        } else {
            dynamicObject.set("insert_time", null);
        }
        if (curAndFixedInfo.getUpdateTime() != null) {
            Date time = Date.from(curAndFixedInfo.getUpdateTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("update_time", time);
        } else {
            dynamicObject.set("update_time", null);
        }
        if (curAndFixedInfo.getSubmitSuccessTime() != null) {
            Date time = Date.from(curAndFixedInfo.getSubmitSuccessTime().atZone(ZoneId.systemDefault()).toInstant());
            dynamicObject.set("submit_success_time", time);
        } else {
            dynamicObject.set("submit_success_time", null);
        }
        setDynamicParamater(dynamicObject, "notify_id", curAndFixedInfo.getNotifyId());
        setDynamicParamater(dynamicObject, "price_no", curAndFixedInfo.getPriceNo());

        // The number column is reused for this count; transCafInfo reads it back into syncCount
        // with getString.
        setDynamicParamater(dynamicObject, "number", curAndFixedInfo.getSyncCount()); // 查询次数

        return dynamicObject;
    }

    /**
     * Reverses packCafInfo for one loaded row; the time columns are the only values parsed, and
     * all others are copied as strings or ints.
     */
    private CurAndFixedInfo transCafInfo(DynamicObject dynamicObject) {
        CurAndFixedInfo curAndFixedInfo = new CurAndFixedInfo();
        // The variable is reused for each time column read below.
        String time = "";
        curAndFixedInfo.setId(dynamicObject.getString("id")); // 当前表 主键
        curAndFixedInfo.setStatus(dynamicObject.getInt("status")); // 状态
        curAndFixedInfo.setSubBizType(dynamicObject.getString("biz_type"));
        curAndFixedInfo.setImplClassName(dynamicObject.getString("impl_class"));
        curAndFixedInfo.setInftyp(dynamicObject.getString("inftyp"));
        // detailSeqId is set here and again from detail_seq_id further down, so the detail_seq_id
        // value is the one kept.
        curAndFixedInfo.setDetailSeqId(dynamicObject.getString("detail_seq"));
        curAndFixedInfo.setFixedAccNo(dynamicObject.getString("fixed_acc"));
        curAndFixedInfo.setAccNo(dynamicObject.getString("cur_acc"));
        curAndFixedInfo.setAmount(dynamicObject.getString("amount"));
        curAndFixedInfo.setExplanation(dynamicObject.getString("explanation"));
        curAndFixedInfo.setDrawType(dynamicObject.getString("draw_type"));
        curAndFixedInfo.setAccName(dynamicObject.getString("cur_name"));
        curAndFixedInfo.setAcntBank(dynamicObject.getString("bank_name"));
        curAndFixedInfo.setAcntBankNo(dynamicObject.getString("bank_no"));
        curAndFixedInfo.setFixedAccName(dynamicObject.getString("fixed_name"));
        curAndFixedInfo.setFixedAcntBank(dynamicObject.getString("fixed_bank_name"));
        curAndFixedInfo.setFixedAcntBankNo(dynamicObject.getString("fixed_bank_no"));
        curAndFixedInfo.setDepositTermValue(dynamicObject.getString("deposit_term"));
        curAndFixedInfo.setNextDepositType(dynamicObject.getString("next_deposit"));
        curAndFixedInfo.setNextDepositTermValue(dynamicObject.getString("next_term"));
        curAndFixedInfo.setCurrency(dynamicObject.getString("currency"));
        curAndFixedInfo.setBankVersion(dynamicObject.getString("bank_version"));
        // The stored version becomes the model's version, which the next versioned update sends as
        // its expected value.
        curAndFixedInfo.setVersion(dynamicObject.getInt("version"));
        curAndFixedInfo.setCustomId(dynamicObject.getString("customid"));
        curAndFixedInfo.setBatchSeqId(dynamicObject.getString("batch_seq_id"));
        curAndFixedInfo.setDetailSeqId(dynamicObject.getString("detail_seq_id"));
        curAndFixedInfo.setDetailBizNo(dynamicObject.getString("detail_biz_no"));
        curAndFixedInfo.setReqNbr(dynamicObject.getString("reqnbr"));
        curAndFixedInfo.setBackBankStatus(dynamicObject.getString("back_bank_status"));
        curAndFixedInfo.setBankLoginId(dynamicObject.getString("bank_login"));

        // Time columns are read as strings and parsed with DTFactoryUtil; a null or empty string
        // leaves the model field null.
        time = dynamicObject.getString("trandate");
        if (!isEmpty(time)) {
            curAndFixedInfo.setTranDate(DTFactoryUtil.parseDateTime(time));
        }
        time = dynamicObject.getString("trantime");
        if (!isEmpty(time)) {
            curAndFixedInfo.setTranTime(DTFactoryUtil.parseDateTime(time));
        }
        // A value stored as a single space by setDynamicParamater is not turned back into an empty
        // string here.
        curAndFixedInfo.setOpenDate(dynamicObject.getString("opendate"));
        curAndFixedInfo.setCloseDate(dynamicObject.getString("closedate"));
        curAndFixedInfo.setRateDate(dynamicObject.getString("ratedate"));
        curAndFixedInfo.setEndIntDate(dynamicObject.getString("endintdate"));
        curAndFixedInfo.setEndDate(dynamicObject.getString("enddate"));
        curAndFixedInfo.setExpireOp(dynamicObject.getString("expireop"));
        curAndFixedInfo.setRate(dynamicObject.getString("rate"));
        curAndFixedInfo.setFixInt(dynamicObject.getString("fixint"));
        curAndFixedInfo.setFixTaxInt(dynamicObject.getString("fixtaxint"));
        curAndFixedInfo.setFixActInt(dynamicObject.getString("fixactint"));
        curAndFixedInfo.setCloseInt(dynamicObject.getString("closeint"));
        curAndFixedInfo.setStatusMsg(dynamicObject.getString("status_msg"));
        curAndFixedInfo.setStatusName(dynamicObject.getString("status_name"));
        curAndFixedInfo.setBankStatus(dynamicObject.getString("bank_status"));
        curAndFixedInfo.setBankStatusMsg(dynamicObject.getString("bank_status_msg"));
        curAndFixedInfo.setErrorMsg(dynamicObject.getString("error_msg"));
        curAndFixedInfo.setBankMsg(dynamicObject.getString("bank_msg"));
        curAndFixedInfo.setBackErrorMsg(dynamicObject.getString("back_error_msg"));

        time = dynamicObject.getString("insert_time");
        if (!isEmpty(time)) {
            curAndFixedInfo.setInsertTime(DTFactoryUtil.parseDateTime(time));
        }
        time = dynamicObject.getString("update_time");
        if (!isEmpty(time)) {
            curAndFixedInfo.setUpdateTime(DTFactoryUtil.parseDateTime(time));
        }
        time = dynamicObject.getString("submit_success_time");
        if (!isEmpty(time)) {
            curAndFixedInfo.setSubmitSuccessTime(DTFactoryUtil.parseDateTime(time));
        }
        curAndFixedInfo.setNotifyId(dynamicObject.getString("notify_id"));
        curAndFixedInfo.setPriceNo(dynamicObject.getString("price_no"));

        curAndFixedInfo.setSyncCount(dynamicObject.getString("number"));

        return curAndFixedInfo;
    }


    /**
     * 设置表字段值
     *
     * @param dynamicObject 关联数据bean
     * @param key           表字段
     * @param value         需要保存的值
     */
    public void setDynamicParamater(DynamicObject dynamicObject, String key, Object value) {
        // Only String values are changed: an empty string becomes a single space. Example: ""
        // becomes " " and "abc" stays "abc". A null value is not an instance of String, so it is
        // stored as null.
        if (value instanceof String) {
            // 字符串数据为空时，重置为空格。
            if (StringUtils.isEmpty((String) value)) {
                value = " ";
            }
        } else if (value instanceof Integer) {
            if (value == null) {
                value = 0;
            }
        }
        // The value, possibly replaced, is written under the given property key.
        dynamicObject.set(key, value);
    }


    // 重复的业务号，取其中一个即可。
    private String getDuplicateKeyDetailBizNo(String errorMsg, String tips){
        // The plain tips text is returned when the markers cannot be located in the expected
        // order.
        String result = tips;

        // startIndex points just past the "Duplicate entry" text, and endIndex at the key name, so
        // the substring between them holds the duplicated value.
        int startIndex = errorMsg.indexOf(DUPLICATE_ENTRY_INFO) + DUPLICATE_ENTRY_INFO.length();
        int endIndex = errorMsg.indexOf(DUPLICATE_KEY_DETAIL_BIZ_NO);
        if(startIndex > 0 && endIndex > 0 && endIndex > startIndex){
            String msg = errorMsg.substring(startIndex, endIndex);
            // For a message such as "Duplicate entry 'ABC123-1' for key 'FDETAIL_BIZ_NO'", the
            // slice " 'ABC123-1' for key '" splits into tokens including "'ABC123-1'".
            String[] items = msg.split(" ");
            StringBuilder sb = new StringBuilder();
            for(String item : items){
                // The first token with a '-' after its first character is cut before its last '-'
                // and stripped of quotes, so "'ABC123-1'" gives "ABC123" and the result becomes
                // tips followed by "[ABC123]".
                int index = item.lastIndexOf('-');
                if(index > 0){
                    item = item.substring(0,index);
                    sb.append(tips).append('[').append(item.replaceAll("'", "")).append(']');
                    break;
                }
            }
            result = sb.toString();
        }

        return result;
    }

    /**
     * 更新付款 加入版本号
     * @param dynamicObjects  更新的付款数据
     * @param curAndFixedInfos 更新的付款模型
     */
    @SuppressWarnings("unchecked")
    public void updateWithVersion(DynamicObject[] dynamicObjects,List<CurAndFixedInfo> curAndFixedInfos) {
        // The array must be non-empty and all elements are taken to share the first element's
        // entity type; updateAll only calls this with a non-empty list.
        IDataEntityType type = dynamicObjects[0].getDataEntityType();

        IDataManager dataManager = DataManagerUtils.getDataManager(type);

        SaveDataSet saveDataSet = (SaveDataSet) dataManager.getSaveDataSet(dynamicObjects, true);

        // The collector holds one UPDATE statement and one parameter array per row, in the order
        // of dynamicObjects.
        BatchUpdateCollector batchUpdateCollector = getBatchUpdateCollector(saveDataSet);

        // The handle is closed by try-with-resources; markRollback in the catch flags the
        // transaction so the batch is not committed on failure.
        try (TXHandle h = TX.required()) {
            try {
                // The batch runs on the route taken from the entity's DB route key and returns one
                // affected-row count per parameter array.
                int[] result = DB.executeBatch(DBRoute.of(dataManager.getDataEntityType().getDBRouteKey()),
                        batchUpdateCollector.getSql(), batchUpdateCollector.getListParas());
                //sql 执行完成后，result 应该是大于0的。
                for (int i = 0; i < result.length; i++) {
                    // A count of 0 means no row matched both the id and the expected version, such
                    // as when another writer has already raised fversion or the row is gone. The
                    // whole batch is then rejected and rolled back.
                    if (result[i] == 0) {
                        throw EBExceiptionUtil.serviceException(ResManager
                                .loadKDString("当前定存记录更新失败，可能原因：待更新数据与数据库表字段不匹配", "CurAndFixedRepository_4", "ebg-aqap-common"));
                    }
                }
                // Model versions are raised only after every row has matched, which mirrors
                // fversion=fversion+1 in the SQL; the next versioned update from these models
                // sends the new value.
                for (CurAndFixedInfo info : curAndFixedInfos) {
                    info.setVersion(info.getVersion() + 1);
                }
            } catch (Throwable ex) {
                // if an exception occurs, mark the transaction failed.
                h.markRollback();
                // Any failure, including the zero-count check, is rethrown as a service exception
                // carrying the cause's message after the rollback mark.
                if (ex instanceof EBServiceException) {
                    throw EBExceiptionUtil.serviceException(ex.getMessage(), ex);
                }
                throw EBExceiptionUtil.serviceException(ex.getMessage(), ex);
            }
        }
    }


    public BatchUpdateCollector getBatchUpdateCollector(SaveDataSet saveDataSet) {
        BatchUpdateCollector batchUpdateCollector = new BatchUpdateCollector();
        List<Object[]> parasList = new ArrayList<>(1);
        // 只处理第一张表
        Iterator<ISaveDataTable> dataTableIterator = saveDataSet.getTables().iterator();
        // A SaveDataSet with no tables makes next() throw NoSuchElementException.
        ISaveDataTable dataTable = dataTableIterator.next();
        Iterator<ISaveMetaRow> iSaveMetaRowIterable= Arrays.stream(dataTable.getSaveRows()).iterator();
        while(iSaveMetaRowIterable.hasNext()) {
            ISaveMetaRow row = iSaveMetaRowIterable.next();
            // Only dirty columns become SET clauses, so the columns a row produces depend on which
            // properties packCafInfo set on the object.
            List<IColumnValuePair> privateDirtyValues = row.getDirtyValues();
            List<Object> paras = new ArrayList<>(1);
            StringBuilder sql = new StringBuilder();
            long version = 0L;
            long id = 0L;

            // The table name is taken from the save schema rather than from the entity name.
            sql.append("UPDATE ").append(dataTable.getSchema().getName()).append(" SET ");
            for (IColumnValuePair field : privateDirtyValues) {
                String columName = field.getColumn().getName();
                // fid and fversion are held back from the SET list and used only in the WHERE
                // clause; if either is not dirty, 0 is sent for it.
                if (columName.equalsIgnoreCase("fid")) {
                    id = ((Long)field.getValue()).longValue();
                    continue;
                }
                if (columName.equalsIgnoreCase("fversion")) {
                    version = ((Integer)field.getValue()).longValue();
                    continue;
                }
                // Each SET entry ends with a comma, and the fversion increment appended after the
                // loop closes the list.
                sql.append(columName).append("=?,");
                paras.add(field.getValue());
            }
            //使用版本号作为乐观锁，控制并发
            sql.append("fversion=fversion+1 ");
            // Parameter order is the dirty column values, then the expected version, then the id.
            // Example: dirty fstatus and fbiz_type with fid 42 and fversion 3 give "UPDATE t SET
            // fstatus=?,fbiz_type=?,fversion=fversion+1 WHERE fversion=? and Fid=?" and the
            // parameters [status, bizType, 3, 42].
            sql.append("WHERE fversion=? and Fid=?");
            paras.add(Long.valueOf(version));
            paras.add(Long.valueOf(id));

            parasList.add(paras.toArray());
            // The SQL text is taken from the first row only and every parameter array runs against
            // it. Each row must therefore produce the same dirty columns in the same order, which
            // is why packCafInfo writes null times explicitly.
            if (isEmpty(batchUpdateCollector.getSql())) {
                batchUpdateCollector.setSql(sql.toString());
            }
            // The statement is logged once per row, although its text stays the same.
            logger.info("即将执行的SQL语句是{}", batchUpdateCollector.getSql());
        }
        batchUpdateCollector.setListParas(parasList);
        return batchUpdateCollector;
    }

    /**
     * No trimming is done, so the single space written for empty strings counts as non-empty.
     */
    private boolean isEmpty(String str) {
        return (str == null || str.length() == 0);
    }

    /**
     * 通过batch_seq_id查询所有对应的数据
     */
    public List<CurAndFixedInfo> selectByBatchSeqID(String batchSeqID) {
        List<CurAndFixedInfo> curAndFixedInfos = new ArrayList<>(1);
        // The result holds every row of the batch, or is empty when none match.
        QFilter filter = QFilter.of("batch_seq_id = ?", batchSeqID);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(CAF_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            curAndFixedInfos.add(transCafInfo(dynamicObject));
        }
        return curAndFixedInfos;
    }

    /**
     * 通过notifyid及定存账号查询
     */
    public List<CurAndFixedInfo> selectByNotifyIdAndFixedAcc(String id, String no) {
        List<CurAndFixedInfo> curAndFixedInfos = new ArrayList<>(1);
        // Both conditions must match; the first parameter is compared with notify_id and the
        // second with fixed_acc.
        QFilter filter = QFilter.of("notify_id = ? and fixed_acc = ?", id, no);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(CAF_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            curAndFixedInfos.add(transCafInfo(dynamicObject));
        }
        return curAndFixedInfos;
    }

    /**
     * 通过时间及状态查询
     */
    public List<CurAndFixedInfo> selectByStatusANdTime(LocalDateTime time,int id) {
        List<CurAndFixedInfo> curAndFixedInfos = new ArrayList<>(1);
        // Only rows inserted strictly after the given time are returned, and the status number is
        // passed as a string.
        QFilter filter = QFilter.of("insert_time > ? and status = ?", time, String.valueOf(id));
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(CAF_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            curAndFixedInfos.add(transCafInfo(dynamicObject));
        }
        return curAndFixedInfos;
    }

    /**
     * 通过reqnbr查询
     */
    public List<CurAndFixedInfo> selectByReqNbr(String no) {
        List<CurAndFixedInfo> curAndFixedInfos = new ArrayList<>(1);
        // The result is empty when no row has this reqnbr.
        QFilter filter = QFilter.of("reqnbr = ?", no);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(CAF_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            curAndFixedInfos.add(transCafInfo(dynamicObject));
        }
        return curAndFixedInfos;
    }

    /**
     * 通过定存账号及活期账号查询
     */
    public List<CurAndFixedInfo> selectByFixedAccNoAndCurAccNo(String fixed, String cur) {
        List<CurAndFixedInfo> curAndFixedInfos = new ArrayList<>(1);
        // The first argument is compared with fixed_acc and the second with cur_acc.
        QFilter filter = QFilter.of("fixed_acc = ? and cur_acc = ?", fixed, cur);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(CAF_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            curAndFixedInfos.add(transCafInfo(dynamicObject));
        }
        return curAndFixedInfos;
    }

    /**
     * 通过status区间和update_time小于某个时间查询
     */
    public List<CurAndFixedInfo> selectByStatusBetweenUpdateTimeLowerSyncCount(int start, int end, LocalDateTime time, int limit) {
        List<CurAndFixedInfo> curAndFixedInfos = new ArrayList<>(1);
        // Status is matched inclusively from start to end, with both bounds passed as strings, and
        // update_time must be strictly earlier than the given time. Example: start 1, end 3
        // selects statuses 1, 2 and 3.
        QFilter filter = QFilter.of("status >= ? and status <= ? and update_time < ?", String.valueOf(start), String.valueOf(end), time);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(CAF_ENTITY, SELECT_ALL_PROPERTIES, filter.toArray());
        for (DynamicObject dynamicObject : dynamicObjects) {
            curAndFixedInfos.add(transCafInfo(dynamicObject));
        }
        return curAndFixedInfos;
    }
}
