/*
 * Wraps a repository for financing records and keeps each record tied to the cluster node that
 * owns it; the owner is always read from the node-ID bean, never passed in. Status moves go
 * through compareAndStateState, which checks the expected state first.
 * updateInvalidNodesFromSubmittingToUnknown marks in-flight records as unknown, and from listed
 * nodes also moves them to this node. The select and modifyOwnToMe methods let a node find stale
 * records owned by itself or by others, then claim them.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Optional;

import kd.ebg.aqap.common.entity.biz.status.FinancingState;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.financing.FinancingInfo;
import kd.ebg.aqap.common.model.repository.FinancingRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

import org.springframework.stereotype.Service;

@Service
public class FinancingService {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(FinancingService.class);

    /**
     * Supplied through the constructor, so Spring injects it; every query and save in this class
     * goes through it.
     */
    private FinancingRepository financingRepository;

    public FinancingService(FinancingRepository financingRepository) {
        this.financingRepository = financingRepository;
    }

    /**
     * Static lookup from the Spring context, for callers that are not injected; each call fetches
     * the bean again.
     */
    public static FinancingService getInstance() {
        return SpringContextUtil.getBean(FinancingService.class);
    }

    /**
     * Same as save, but the saved entities the repository returns are dropped.
     */
    public void insertAll(List<FinancingInfo> infos) {
        financingRepository.save(infos);
    }

    public List<FinancingInfo> save(List<FinancingInfo> infos) {
        return financingRepository.save(infos);
    }

    /**
     * Only rows owned by the current node are returned, so each node polls just its own backlog.
     */
    public List<FinancingInfo> selectByCreateTimeBeforeAndStatus(LocalDateTime time, int statusId) {

        String currentNode = SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();
        return financingRepository.findByCreateTimeBeforeAndStatusAndEbgId(time, statusId, currentNode);
    }


    public List<FinancingInfo> selectByBatchSeqID(String batchSeqId) {
        return financingRepository.findByBatchSeqID(batchSeqId);
    }

    public boolean batchSeqIDExist(String batchSeqID) {
        return financingRepository.existsByBatchSeqID(batchSeqID);
    }

    /**
     * Matches only rows whose back bank status is the literal string "1", not any row with that
     * detail business number.
     */
    public boolean existsByDetailBizNo(String detailBizNo) {
        return financingRepository.existsByDetailBizNoAndBackBankStatus(detailBizNo, "1");
    }

    /**
     * All-or-nothing check: if any entry's status differs from expect, null is returned and
     * nothing is saved, though entries before it keep their changed fields in memory. For example,
     * with expect of id 2 and statuses [2, 3], the first entry is updated and the second returns
     * null. A save failure is logged with the first entry's batch ID and also returns null, so
     * callers must test for null, not catch.
     */
    public List<FinancingInfo> compareAndStateState(List<FinancingInfo> infos, FinancingState expect, FinancingState state) {
        for (FinancingInfo info : infos) {
            if (info.getStatus() != expect.getId()) {
                logger.info("理财 :{} 的状态:{} 与预期的状态: {}不一致", info.getId(), info.getStatus(), expect.getId());
                return null;
            }
            info.setStatus(state.getId());
            info.setStatusMsg(state.getCnName());
            info.setStatusName(state.getEnName());
            // The submit-success time is stamped on every transition made here, whatever the
            // target state.
            info.setSubmitSuccessTime(LocalDateTime.now());
        }
        try {
            return financingRepository.save(infos);
        }catch (Exception e) {
            String batchSeqId = infos.get(0).getBatchSeqId();
            logger.info("银行批次号为:{}", batchSeqId);
            logger.info("尝试修改状态失败", e);
        }
        return null;
    }


    /**
     * First pass: for each node in nonExistences, its submitting rows get the unknown state and
     * are reassigned to this node. Second pass: rows still submitting under this node get the same
     * state but keep their owner. The result is always true.
     */
    public boolean updateInvalidNodesFromSubmittingToUnknown(List<String> nonExistences) {
        // 当前节点
        String currentNode = SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();
        for (String node : nonExistences) {
            // 修改历史理财状态为交易结果未知
            List<FinancingInfo> submittingInfos = financingRepository.findByStatusAndEbgId(FinancingState.SUBMITTING.getId(), node);
            Optional.ofNullable(submittingInfos).ifPresent(infos -> {
                infos.forEach(info -> {
                    info.setStatus(PaymentState.UNKNOWN.getId());
                    info.setStatusName(PaymentState.UNKNOWN.getEnName());
                    info.setStatusMsg(PaymentState.UNKNOWN.getCnName());
                    info.setEbgId(currentNode);
                });
                financingRepository.save(infos);
            });
            logger.info("检查历史节点{}状态为“提交中SUBMITTING”的理财数据，尝试修改为当前节点{}“交易结果未知”，已找到{}条",
                    node, currentNode, submittingInfos.size());
        }
        // 修改当前节点提交中的理财
        List<FinancingInfo> submittingInfos = financingRepository.findByStatusAndEbgId(PaymentState.SUBMITTING.getId(), currentNode);
        Optional.ofNullable(submittingInfos).ifPresent(paymentInfos -> {
            paymentInfos.forEach(info -> {
                info.setStatus(PaymentState.UNKNOWN.getId());
                info.setStatusName(PaymentState.UNKNOWN.getEnName());
                info.setStatusMsg(PaymentState.UNKNOWN.getCnName());
            });
            financingRepository.save(paymentInfos);
        });
        logger.info("检查当前节点{}状态为“提交中SUBMITTING”的理财数据，尝试修改为“交易结果未知”，已找到{}条",
                currentNode, submittingInfos.size());
        return true;
    }
    /**
     * The insert-time bound is fixed at seven days before now, and rows owned by the current node
     * are excluded. For example, a call at noon on day 10 only sees rows inserted after noon on
     * day 3.
     */
    public List<FinancingInfo> findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIdNot(int status, LocalDateTime dateTime) {
        String nodeId = SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();
        return financingRepository.findByStatusAndUpdateTimeLessThanAndInsertTimeAfterAndEbgIdNot(status, dateTime, LocalDateTime.now().minusDays(7), nodeId);
    }

    /**
     * Returns rows whose status lies between statusStart and statusEnd, updated before date and
     * owned by this node; limitNum goes to the repository as is.
     */
    public List<FinancingInfo> selectByStatusAndOwnIsMe(int statusStart, int statusEnd, LocalDateTime date, int limitNum) {
        String nodeId = SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();

        return financingRepository.findByStatusBetweenAndUpdateTimeLessThanAndEbgIDAndSyncCountLessThanOrderByUpdateTimeAsc(statusStart, statusEnd, date, nodeId,limitNum);
    }

    /**
     * The counterpart of selectByStatusAndOwnIsMe for rows owned by other nodes; its results are
     * usually passed to modifyOwnToMe.
     */
    public List<FinancingInfo> selectByStatusAndOwnIsNotMe(int statusStart, int statusEnd, LocalDateTime date, int limitNum) {
        String nodeId = SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();

        return financingRepository.findByStatusBetweenAndUpdateTimeLessThanAndEbgIDNotAndSyncCountLessThan(statusStart, statusEnd, date, nodeId,limitNum);
    }

    /**
     * Claims the rows for this node and refreshes their update time, so a later update-time-before
     * query on another node will skip them.
     */
    public List<FinancingInfo> modifyOwnToMe(List<FinancingInfo> infos) {
        String nodeId = SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID();
        logger.info("修改理财节点，当前节点为：" + nodeId);
        infos.forEach(info -> {
            info.setEbgId(nodeId);
            info.setUpdateTime(LocalDateTime.now());
        });
        return save(infos);
    }

    public List<FinancingInfo> selectByBatchSeqIDAndDetailSeqID(String batchSeqID, String detailSeqID) {
        return financingRepository.findByBatchSeqIDAndDetailSeqID(batchSeqID, detailSeqID);
    }
}
