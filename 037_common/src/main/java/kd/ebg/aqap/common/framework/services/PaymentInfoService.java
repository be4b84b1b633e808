/*
 * Keeps payment records for the local node: it writes them in their own transaction, signs new
 * ones, moves them between states, queries them by status, time and owning node, and archives old
 * ones. The node id is read once in the constructor, and every "own is me" or "not me" query
 * compares a row's ebg id against it. Methods such as compareAndStateState and modifyOwnToMe
 * change PaymentInfo objects only in memory, so callers must pass them to save afterwards to
 * persist them. The insert path goes through save with insertAction true, which is where signing
 * happens.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.ebg.aqap.common.core.security.Signer;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.utils.PaymentSigner;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfoArchive;
import kd.ebg.aqap.common.model.PaymentInfoRecord;
import kd.ebg.aqap.common.model.PaymentInfoUpdateRecord;
import kd.ebg.aqap.common.model.PaymentNoticeMsg;
import kd.ebg.aqap.common.model.repository.LinkPaymentInfoRepository;
import kd.ebg.aqap.common.model.repository.PaymentHashRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoArchiveRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoRecordRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.model.repository.PaymentInfoUpdateRecordRepository;
import kd.ebg.aqap.common.model.repository.PaymentNoticeMsgRepository;
import kd.ebg.aqap.common.model.transform.PaymentTransFormer;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.cache.CosmicCache;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.utils.file.FieldUtils;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Singleton Spring bean; code outside the Spring context reaches it through getInstance.
 */
@Service
public class PaymentInfoService {
    EBGLogger log = EBGLogger.getInstance().getLogger(PaymentInfoService.class);

    private final PaymentInfoRepository paymentInfoRepository;
    private final PaymentInfoUpdateRecordRepository recordRepository;
    private final PaymentHashRepository paymentHashRepository;
    private final PaymentNoticeMsgRepository paymentExceptionRepository;
    /**
     * Always true as set in the constructor; together with a non-null signer it decides whether
     * the insert branch of save writes anything.
     */
    private final boolean sign;
    /**
     * Captured once at construction, so every ownership query in this class uses the same node id
     * for the life of the bean.
     */
    private final String nodeId;

    /**
     * Field-injected rather than constructor-injected, so this field and the next two are still
     * null while the constructor runs.
     */
    @Autowired
    private PaymentInfoArchiveRepository paymentInfoArchiveRepository;

    @Autowired
    PaymentInfoRecordRepository paymentInfoRecordRepository;

    @Autowired
    private LinkPaymentInfoRepository linkPaymentInfoRepository;

    /**
     * Holds the PaymentSigner from the constructor; it is used only by the insert branch of save.
     */
    private Signer<PaymentInfo> signer;

    public PaymentInfoService(PaymentInfoRepository paymentInfoRepository,
                              PaymentInfoUpdateRecordRepository recordRepository,
                              PaymentHashRepository paymentHashRepository,
                              PaymentNoticeMsgRepository paymentExceptionRepository,
                              PaymentSigner paymentSigner,
                              SingleNodeIDGetter nodeIDGetter) {
        this.paymentInfoRepository = paymentInfoRepository;
        this.recordRepository = recordRepository;
        this.paymentHashRepository = paymentHashRepository;
        this.paymentExceptionRepository = paymentExceptionRepository;
        //Todo 是否要签名的开关
        this.sign = true;
        this.signer = paymentSigner;
        this.nodeId = nodeIDGetter.nodeID();
    }

    public static PaymentInfoService getInstance() {
        return SpringContextUtil.getBean(PaymentInfoService.class);
    }

    public boolean batchSeqIDExist(String batchSeqID) {
        return paymentInfoRepository.countByBatchSeqID(batchSeqID) > 0;
    }

    public long countByAccNoAndCustomID(int start, int end, String accNo, String customId) {
        return paymentInfoRepository.countByStatusBetweenAndAccNoAndCustomID(start, end, accNo, customId);
    }

    /**
     * Returns false at the first packaged payment in the bank batch whose ebg id differs from this
     * node. An empty batch returns true. Objects.equals lets a null ebg id be compared without an
     * exception.
     */
    public boolean isBatchOwnMe(String bankBatchSeqId) {
        log.info("本批次付款是否属于本节点，当前节点为：" + nodeId);
        List<PaymentInfo> byBankBatchSeqID = paymentInfoRepository.findPackagedByBankBatchSeqID(bankBatchSeqId);
        for (PaymentInfo info : byBankBatchSeqID) {
            log.info("付款批次号【" + info.getBatchSeqID() + "】的付款节点标记是：" + info.getEbgID());
            if (!Objects.equals(info.getEbgID(), nodeId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Works on two copies: it sets the passed objects' ebg id in memory only, then loads every
     * aqap_bd_paymentinfo row with this bank batch seq id (only the ebg_id field) and saves them
     * with this node. The returned list is the same one passed in, still unsaved.
     */
    public List<PaymentInfo> modifyOwnToMe(List<PaymentInfo> paymentInfos, String bankBatchSeqId) {

        log.info("修改付款节点，当前节点为：" + nodeId);
        paymentInfos.forEach(info -> info.setEbgID(nodeId));

        // 同步修改库中该银行批次号下所有付款单据的节点标记
        QFilter qFilter = QFilter.of("bank_batch_seq_id=?", bankBatchSeqId);
        DynamicObject[] load = BusinessDataServiceHelper.load(
                "aqap_bd_paymentinfo",
                "ebg_id",
                qFilter.toArray());

        // A null load result skips the database update, but the in-memory objects have already
        // been changed.
        if (load != null) {
            for (DynamicObject e : load) {
                e.set("ebg_id", nodeId);
            }
            SaveServiceHelper.save(load);
        }
        return paymentInfos;
    }

    public List<PaymentInfo> save(List<PaymentInfo> paymentInfos) {
        return save(paymentInfos, false);
    }

    /**
     * An empty list returns at once, with no timestamps set and no transaction opened. Insert time
     * is stamped only when inserting, and update time always. On an update the returned list is
     * the repository's result; on an insert it is the list passed in.
     */
    public List<PaymentInfo> save(List<PaymentInfo> paymentInfos, boolean insertAction) {
        if (paymentInfos.size() == 0) {
            return paymentInfos;
        }
        paymentInfos.forEach(paymentInfo -> {
            if (insertAction) {
                paymentInfo.setInsertTime(LocalDateTime.now());
            }
            paymentInfo.setUpdateTime(LocalDateTime.now());
        });
        // Runs in a new transaction, so the write commits or rolls back on its own, apart from any
        // transaction the caller holds.
        try (TXHandle h = TX.requiresNew()) {
            try {
                if (insertAction) {      //新增才需要签名
                    if (sign && Objects.nonNull(signer)) {
                        // Rows are inserted first, then signed in the same transaction, so a
                        // signing failure reaches the catch and rolls back the inserted rows as
                        // well.
                        paymentInfoRepository.insertAll(paymentInfos);
                        signer.signAndInsert(paymentInfos);

                    }
                } else {
                    paymentInfos = paymentInfoRepository.save(paymentInfos);
                }
            } catch (Exception e) {
                // Rollback is marked before the wrapped service exception is thrown, so nothing
                // from this batch is committed.
                h.markRollback();
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("付款记录写入出现异常",
                                "PaymentInfoService_0", "ebg-aqap-common", new Object[0]),
                        e);
            }
        }
        return paymentInfos;
    }

    public List<PaymentInfo> selectByBatchSeqID(String batchSeqID) {
        return paymentInfoRepository.findByBatchSeqID(batchSeqID);
    }

    public List<PaymentInfo> selectByBankBatchSeqID(String bankBatchSeqID) {
        return paymentInfoRepository.findByBankBatchSeqID(bankBatchSeqID);
    }

    /**
     * Checks each payment's status against expectedState and moves it to state (id, Chinese and
     * English names). At the first mismatch it returns null. For example, with [A at the expected
     * state, B not], A has already been moved to state when null comes back. Nothing is persisted
     * here.
     */
    public List<PaymentInfo> compareAndStateState(List<PaymentInfo> paymentInfos, PaymentState expectedState, PaymentState state) {
        for (PaymentInfo info : paymentInfos) {
            if (info.getStatus() != expectedState.getId()) {
                log.info("付款 :{} 的状态:{} 与预期的状态: {}不一致", info.getId(), info.getStatus(), expectedState.getId());
                return null;
            }
            info.setStatus(state.getId());
            info.setStatusMsg(state.getCnName());
            info.setStatusName(state.getEnName());
        }
        return paymentInfos;
    }

    /**
     * Builds one update record per payment, each with its own sequence. Update time and operation
     * are set after the field copy, so they override any same-named fields copied from the
     * payment. All records are saved in one call.
     */
    public void recordStateChange(List<PaymentInfo> paymentInfos, boolean insertAction) {
        List<PaymentInfoUpdateRecord> records = new ArrayList<>(paymentInfos.size());
        String updateOperation = insertAction ? "insert" : "update";
        for (PaymentInfo info : paymentInfos) {
            PaymentInfoUpdateRecord updateRecord = new PaymentInfoUpdateRecord();
            updateRecord.setId(info.getId());
            updateRecord.setUpdateBatchSeq(Sequence.genSequence());
            FieldUtils.fieldsCopy(info, updateRecord);
            updateRecord.setUpdateTime(LocalDateTime.now());
            updateRecord.setOperation(updateOperation);
            records.add(updateRecord);
        }
        recordRepository.save(records);
    }

    /**
     * Returns this node's payments in the status range whose update time is before date, oldest
     * update first.
     */
    public List<PaymentInfo> selectByStatusAndOwnIsMe(int statusStart, int statusEnd, LocalDateTime date) {
        return paymentInfoRepository.findByStatusBetweenAndUpdateTimeLessThanAndEbgIDOrderByUpdateTimeAsc(statusStart, statusEnd, date, nodeId);
    }

    /**
     * limitNum goes where the repository method name places the sync-count bound, not a row count.
     */
    public List<PaymentInfo> selectByStatusAndOwnIsMe(int statusStart, int statusEnd, LocalDateTime date, int limitNum) {
        return paymentInfoRepository.findByStatusBetweenAndUpdateTimeLessThanAndEbgIDAndSyncCountLessThanOrderByUpdateTimeAsc(
                statusStart, statusEnd, date, nodeId, limitNum);
    }

    public List<PaymentInfo> selectByStatusAndOwnIsNotMe(int statusStart, int statusEnd, LocalDateTime date) {
        return paymentInfoRepository.findByStatusBetweenAndUpdateTimeLessThanAndEbgIDNot(
                statusStart, statusEnd, date, nodeId);
    }

    public List<PaymentInfo> selectByStatusAndOwnIsNotMe(int statusStart, int statusEnd, LocalDateTime date, int limitNum) {
        return paymentInfoRepository.findByStatusBetweenAndUpdateTimeLessThanAndEbgIDNotAndSyncCountLessThan(
                statusStart, statusEnd, date, nodeId, limitNum);
    }

    /**
     * Unlike the other status queries, the node comes from the caller instead of this node's id.
     */
    public List<PaymentInfo> selectByStatus(int status, LocalDateTime date, String ebgID) {
        return paymentInfoRepository.findByStatusAndUpdateTimeLessThanAndEbgID(status, date, ebgID);
    }

    public List<PaymentInfo> selectByBatchSeqIDAndDetailSeqID(String batchSeqID, String detailSeqID) {
        return paymentInfoRepository.findByBatchSeqIDAndDetailSeqID(batchSeqID, detailSeqID);
    }

    public List<PaymentInfo> selectByBatchSeqIDAndLinkpayDetailSeqId(String batchSeqID, String linkpaydetailSeqId) {
        return paymentInfoRepository.findByBatchSeqIDAndLinkpayDetailSeqId(batchSeqID, linkpaydetailSeqId);
    }

    public List<PaymentInfo> selectByStatus(int status) {
        return paymentInfoRepository.findByStatusAndEbgID(status, nodeId);
    }

    /**
     * The insert-time lower bound is fixed at now minus eight hours; only the update-time bound
     * comes from the caller.
     */
    public List<PaymentInfo> findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIDNot(int status, LocalDateTime dateTime) {
        return paymentInfoRepository.findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIDNot(status, dateTime,
                LocalDateTime.now().minusHours(8),
                nodeId);
    }

    /**
     * Insert time must lie between dateTime and limitTime, and the node must differ from this one.
     */
    public List<PaymentInfo> findByStatusAndInsertTimeBetweenAndEbgIDNot(int status, LocalDateTime dateTime, LocalDateTime limitTime) {
        return paymentInfoRepository.findByStatusAndInsertTimeBetweenAndEbgIDNot(status, dateTime, limitTime,
                nodeId);
    }

    public List<PaymentInfo> findByStatusAndUpdateTimeAfterAndEbgID(int status, LocalDateTime dateTime) {
        return paymentInfoRepository.findByStatusAndUpdateTimeAfterAndEbgID(status, dateTime, nodeId);
    }


    /**
     * 更新所有不存在的历史节点为当前节点，并且将对应的“提交中”付款明细更新为“交易结果未知”
     *
     * @return 始终返回true
     */
    public boolean updateInvalidNodesFromSubmittingToUnknown(List<String> nonExistences) {
        // The current node is read from the SingleNodeIDGetter bean at call time.
        String currentNode = SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();

        // For each listed node, its SUBMITTING payments become UNKNOWN and are reassigned to the
        // current node, saved one node at a time.
        for (String node : nonExistences) {
            List<PaymentInfo> submittingInfos = this.paymentInfoRepository.
                    findByStatusAndEbgID(PaymentState.SUBMITTING.getId(), node);
            Optional.ofNullable(submittingInfos).ifPresent(paymentInfos -> {
                paymentInfos.forEach(info -> {
                    info.setStatus(PaymentState.UNKNOWN.getId());
                    info.setStatusName(PaymentState.UNKNOWN.getEnName());
                    info.setStatusMsg(PaymentState.UNKNOWN.getCnName());
                    info.setEbgID(currentNode);
                });
                this.paymentInfoRepository.save(paymentInfos);
            });
            log.info("检查历史节点{}状态为“提交中SUBMITTING”的付款数据，尝试修改为当前节点{}“交易结果未知”，已找到{}条",
                    node, currentNode, submittingInfos.size());
        }

        // The current node's own SUBMITTING payments also become UNKNOWN but keep their ebg id.
        // They are saved only when checkSubmitRepeat finds no "checked" mark in the cache.
        List<PaymentInfo> submittingInfos = this.paymentInfoRepository.
                findByStatusAndEbgID(PaymentState.SUBMITTING.getId(), currentNode);

        if (submittingInfos.size() > 0) {
            Optional.ofNullable(submittingInfos).ifPresent(paymentInfos -> {
                paymentInfos.forEach(info -> {
                    info.setStatus(PaymentState.UNKNOWN.getId());
                    info.setStatusName(PaymentState.UNKNOWN.getEnName());
                    info.setStatusMsg(PaymentState.UNKNOWN.getCnName());
                });
                // Only the first payment's bank batch seq id is checked, and that single result
                // decides whether the whole list is saved.
                String bankBatchSeqID = paymentInfos.get(0).getBankBatchSeqID();
                if (!this.checkSubmitRepeat(bankBatchSeqID)) {
                    this.paymentInfoRepository.save(paymentInfos);
                    log.info("检查当前节点{}状态为“提交中SUBMITTING”的付款数据，尝试修改为“交易结果未知”，已找到{}条", currentNode, submittingInfos.size());
                } else {
                    log.info("检查到付款处于任务处理中");
                }
            });
        }
        return true;
    }

    /**
     * Reads the cache key "eb_pay_" plus the key; returns true only when the value equals
     * "checked", ignoring case. A missing or empty value gives false.
     */
    public boolean checkSubmitRepeat(String key) {
        String value = CosmicCache.get("eb_pay_" + key);
        boolean isRepeat = !StringUtils.isEmpty(value) && "checked".equalsIgnoreCase(value);
        return isRepeat;
    }

    /**
     * Copies each payment updated before updateTime with a status in the range into an archive
     * record stamped with the archive time. It saves the archive records, then deletes by the same
     * time and status criteria. When nothing matches, nothing is saved or deleted.
     */
    public void archivePaymentInfo(LocalDateTime updateTime, int statusStart, int statusEnd) {
        List<PaymentInfo> paymentInfos = this.paymentInfoRepository.findByUpdateTimeBeforeAndStatusBetween
                (updateTime, statusStart, statusEnd);

        log.info("准备归档的支付记录数：" + paymentInfos.size());
        List<PaymentInfoArchive> paymentInfoArchives = new ArrayList<>(1);
        for (PaymentInfo paymentInfo : paymentInfos) {
            PaymentInfoArchive paymentInfoArchive = new PaymentInfoArchive();
            FieldUtils.fieldsCopy(paymentInfo, paymentInfoArchive);
            paymentInfoArchive.setArchiveTime(LocalDateTime.now());
            paymentInfoArchives.add(paymentInfoArchive);
        }
        if (paymentInfoArchives.size() > 0) {
            this.paymentInfoArchiveRepository.save(paymentInfoArchives);
            log.info("已归档的支付记录数：" + paymentInfoArchives.size());
            this.paymentInfoRepository.deleteByUpdateTimeBeforeAndStatusBetween(updateTime, statusStart, statusEnd);
        }
    }

    /**
     * Returns the single payment with this id from the payment repository.
     */
    public PaymentInfo selectUpdateRecords(String id) {
        PaymentInfo paymentInfo = this.paymentInfoRepository.findOne(id);
        return paymentInfo;
    }

    public void recordException(List<PaymentNoticeMsg> paymentExceptions) {

        // An empty list skips the repository call.
        if (paymentExceptions.size() > 0)
            paymentExceptionRepository.save(paymentExceptions);
    }

    /**
     * Empty lists are skipped; isUpdate is passed through so the repository chooses between insert
     * and update.
     */
    public void saveSubmitBankRecord(List<PaymentInfoRecord> records, boolean isUpdate) {
        if (records.size() > 0) {
            paymentInfoRecordRepository.save(records, isUpdate);
        }
    }

    public PaymentInfoRecord findById(String id) {
        return paymentInfoRecordRepository.findById(id);
    }

    /**
     * For each link payment, scans the payments in order, skips any whose relative id is already
     * stored, and inserts the first new one, then moves on to the next link payment. Each link
     * payment therefore inserts at most one payment. For example, links [L1, L2] and payments [P1
     * stored, P2, P3]: L1 inserts P2; once P2 is stored, L2 skips P1 and P2 and inserts P3. An
     * empty link list inserts nothing.
     */
    public void insertPaymentAndUpdateLinkPaymentInfos(List<PaymentInfo> paymentInfos, List<LinkPaymentInfo> linkPaymentInfos) {
        if (CollectionUtils.isEmpty(paymentInfos)) {
            log.info("付款记录数为0");
            return;
        }

        // The request seq stamped on each inserted payment comes from the caller's EBContext.
        EBContext context = EBContext.getContext();
        for (LinkPaymentInfo linkPaymentInfo : linkPaymentInfos) {
            //入库前检查，关联主键在数据库中是否存在，存在就不处理
            for (int i = 0; i < paymentInfos.size(); i++) {
                PaymentInfo payInfo = paymentInfos.get(i);
                PaymentInfo paymentInfo = this.paymentInfoRepository.findByRelativeId(payInfo.getRelativeId());
                if (paymentInfo != null) {
                    log.info("在付款表中根据关联主键查询到了付款数据，关联主键id为：" + payInfo.getRelativeId());
                    continue;
                } else {
                    linkPaymentInfo.setUpdateTime(LocalDateTime.now());
                    // The link payment is saved with a fresh update time before its payment is
                    // inserted.
                    linkPaymentInfoRepository.save(linkPaymentInfo);
                    payInfo.setUpdateTime(LocalDateTime.now());
                    payInfo.setRequestSeq(context.getRequestSeqID());
                    payInfo.setUpdateOperation(ResManager.loadKDString("新增付款单",
                            "PaymentInfoService_1", "ebg-aqap-common", new Object[0]));
                    payInfo.setInsertTime(LocalDateTime.now());
                    payInfo.setSyncCount(0);
                    payInfo.setVersion(1);
                    payInfo.setEbgID(SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID());
                    payInfo.setRequestTime(LocalDateTime.now());
                    // Goes through save with insertAction true, so the insert time is stamped
                    // again, the row is signed, and each payment commits in its own new
                    // transaction.
                    this.save(CollectionUtil.newArrayList(payInfo), true);
                    break;
                }
            }
        }
    }

    /**
     * Delegates to the PaymentTransFormer singleton.
     */
    public List<PaymentInfo> updateWithVersion(List<PaymentInfo> paymentInfos) {
        return PaymentTransFormer.getInstance().updateWithVersion(paymentInfos);
    }
}
