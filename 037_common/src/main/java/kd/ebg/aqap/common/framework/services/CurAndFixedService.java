/*
 * Persists current/fixed deposit transfer records through `CurAndFixedRepository` and offers
 * lookups by ID, batch, detail, request number, accounts and status/time. Saving a list stamps
 * update times, and insert times too on request. `compareAndStateState` moves a whole batch from
 * an expected status to a new one and saves it, returning null when the batch cannot be moved.
 * Most other methods pass straight through to the repository.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.CurAndFixedState;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.aqap.common.model.repository.CurAndFixedRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.log.EBGLogger;

import org.springframework.stereotype.Service;

/**
 * 定活互转服务类
 */
@Service
public class CurAndFixedService {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(CurAndFixedService.class);
    private CurAndFixedRepository curAndFixedRepository;

    /**
     * The repository arrives by constructor injection, unlike the sibling services that pull beans
     * from the context.
     */
    public CurAndFixedService(CurAndFixedRepository curAndFixedRepository) {
        this.curAndFixedRepository = curAndFixedRepository;
    }

    public static CurAndFixedService getInstance() {
        return SpringContextUtil.getBean(CurAndFixedService.class);
    }

    public void save(CurAndFixedInfo info){
        curAndFixedRepository.save(info);
    }

    public List<CurAndFixedInfo> save(List<CurAndFixedInfo> infos){
        return save(infos , false);
    }

    /**
     * Stamps every record before saving. `insertTime` is set only when `insertAction` is true, and
     * `updateTime` is always set. The result is whatever the repository's list save returns.
     */
    public List<CurAndFixedInfo> save(List<CurAndFixedInfo> infos , boolean insertAction){
        infos.forEach(info -> {
            if (insertAction){
                info.setInsertTime(LocalDateTime.now());
            }

            // `now()` is called per record, so records in one batch may carry slightly different
            // times.
            info.setUpdateTime(LocalDateTime.now());
        });
        return curAndFixedRepository.save(infos);
    }

    public void update(CurAndFixedInfo info){
        curAndFixedRepository.update(info);
    }

    public List<CurAndFixedInfo> selectInfoByID(String id){
        return curAndFixedRepository.selectInfoByID(id);
    }

    public List<CurAndFixedInfo> findByStatusBetweenUpdateTimeLowerSyncCount(int start , int end , LocalDateTime localDateTime , int batchSize){
        return curAndFixedRepository.selectByStatusBetweenUpdateTimeLowerSyncCount(start , end , localDateTime , batchSize);
    }

    /**
     * Moves all records from `expect` to `state` and saves them in one call. It returns the saved
     * list, or null on a status mismatch or a failed save.
     */
    public List<CurAndFixedInfo> compareAndStateState(List<CurAndFixedInfo> curAndFixedInfos , CurAndFixedState expect , CurAndFixedState state) {

        for (CurAndFixedInfo info : curAndFixedInfos) {
            // Stops at the first record whose status differs. Records checked before it were
            // already changed in memory, but nothing is saved.
            if (info.getStatus() != expect.getId()) {
                logger.info("定活互转 :{} 的状态:{} 与预期的状态: {}不一致", info.getId(), info.getStatus(), expect.getId());
                return null;
            }

            // The status message takes the state's Chinese name and the status name takes its
            // English name. The submit-success time is also stamped here.
            info.setStatus(state.getId());
            info.setStatusMsg(state.getCnName());
            info.setStatusName(state.getEnName());
            info.setSubmitSuccessTime(LocalDateTime.now());
        }

        List<CurAndFixedInfo> infos = null;
        try {
            // Calls the non-insert overload, so only `updateTime` is refreshed.
            infos = save(curAndFixedInfos);
        } catch (Exception e) {
            // Only the first record's batch number is logged, which assumes the list shares one
            // batch.
            String batchSeqId = curAndFixedInfos.get(0).getBatchSeqId();
            logger.info("银行批次号为:{}", batchSeqId);
            logger.info("尝试修改状态失败", e);

            return null;
        }

        return infos;
    }

    public List<CurAndFixedInfo> selectByBatchSeqID(String batchSeqID){
        return curAndFixedRepository.selectByBatchSeqID(batchSeqID);
    }

    /**
     * True when at least one record carries this batch number.
     */
    public boolean batchSeqIDExist(String batchSeqID){
        return curAndFixedRepository.countByBatchSeqID(batchSeqID) > 0;
    }

    public List<CurAndFixedInfo> selectByBatchSeqIDAndDetailSeqID(String batchSeqID , String detailSeqID){
        return curAndFixedRepository.findByBatchSeqIDAndDetailSeqID(batchSeqID , detailSeqID);
    }

    public List<CurAndFixedInfo> selectByNotifyIdAndFixedAccNo(String id , String no){
        return curAndFixedRepository.selectByNotifyIdAndFixedAcc(id , no);
    }

    public List<CurAndFixedInfo> findByTimeAndStatus(LocalDateTime localDateTime , int status){
        return curAndFixedRepository.selectByStatusANdTime(localDateTime, status);
    }

    public List<CurAndFixedInfo> findByReqNbr(String reqNbr){
        return curAndFixedRepository.selectByReqNbr(reqNbr);
    }

    public List<CurAndFixedInfo> findByFixedAndCurAccNo(String fixedAccNo , String curAccNo){
        return curAndFixedRepository.selectByFixedAccNoAndCurAccNo(fixedAccNo, curAccNo);
    }
}
