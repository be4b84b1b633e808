/*
 * Persists the outcome of processing MT940 and MT942 statements, namely account details, payment
 * states and balances, through repositories fetched from the Spring context. The MT940 entry point
 * runs its three updates inside one new transaction handle, marks it for rollback on any exception
 * and rethrows as a service exception. The MT942 entry point calls its three updates directly,
 * with no handle of its own. Batch payment lookup goes through the same payment repository.
 */
package kd.ebg.aqap.proxy.oversea.utils;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.PaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.aqap.proxy.oversea.entity.OverseaBalance;
import kd.ebg.aqap.proxy.oversea.entity.OverseaDetail;
import kd.ebg.aqap.proxy.oversea.repository.OverseaBalanceRepository;
import kd.ebg.aqap.proxy.oversea.repository.OverseaDetailRepository;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

/**
 * 海外通用数据库操作工具类
 */
public class OverseaDBHelper {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(OverseaDBHelper.class);

    public static void updateDetailAndPayStateAndBalanceFromMT940(List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        // all three updates run in one new transaction and roll back together
        TXHandle h = TX.requiresNew();
        // The order is details, then payment infos, then balances; an exception at any step skips
        // the remaining ones.
        try {
            updateDetailFromMT940(detailInfoList);
            updatePayInfos(payInfoList);
            updateBalanceMt940(balanceInfoList);
        } catch (Exception ex) {
            // The handle is marked for rollback before the finally block closes it, and close runs
            // on both the success path and the failure path.
            h.markRollback();
            logger.error("数据库保存异常", ex.getMessage());
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("数据库保存异常", "OverseaDBHelper_0", "ebg-aqap-proxy", new Object[0]), ex);
        } finally {
            h.close();
        }
    }

    private static void updateDetailFromMT940(List<OverseaDetail> detailInfoList) {
        // A null or empty list is logged and the repository is never fetched; the inner check
        // repeats the outer one.
        if (CollectionUtil.isEmpty(detailInfoList)) {
            if (CollectionUtil.isEmpty(detailInfoList)) {
                logger.info("待更新历史明细为空");
                return;
            }
            return;
        } else {
            OverseaDetailRepository overseaDetailRepository = SpringContextUtil.getBean(OverseaDetailRepository.class);
            overseaDetailRepository.updateDetailFromMT940(detailInfoList);
        }
    }

    /**
     * Has no empty check of its own, so the list goes to updateAll as given, null included.
     */
    public static void updatePayInfos(List<PaymentInfo> payInfoList) {
        PaymentInfoRepository paymentInfoRepository = SpringContextUtil.getBean(PaymentInfoRepository.class);
        paymentInfoRepository.updateAll(payInfoList);
    }

    /**
     * Unlike the MT942 balance update, it passes the list to the repository without checking for
     * emptiness.
     */
    private static void updateBalanceMt940(List<OverseaBalance> balanceInfoList) {
        OverseaBalanceRepository overseaBalanceRepository = SpringContextUtil.getBean(OverseaBalanceRepository.class);
        overseaBalanceRepository.updateBalanceMt940(balanceInfoList);
    }

    /**
     * Not wrapped in a transaction handle here, so a repository exception propagates unchanged to
     * the caller.
     */
    public static void updateDetailAndPayStateAndBalanceFromMT942(List<OverseaDetail> detailInfoList, List<PaymentInfo> payInfoList, List<OverseaBalance> balanceInfoList) {
        updateDetailFromMT942(detailInfoList);
        updatePayInfos(payInfoList);
        updateBalanceMt942(balanceInfoList);
    }

    private static void updateBalanceMt942(List<OverseaBalance> balanceInfoList) {
        // A null or empty list only logs and returns, so an MT942 statement without balances still
        // completes its detail and payment updates.
        if (CollectionUtil.isEmpty(balanceInfoList)) {
            logger.info("待更新余额记录为空");
            return;
        } else {
            OverseaBalanceRepository overseaBalanceRepository = SpringContextUtil.getBean(OverseaBalanceRepository.class);
            overseaBalanceRepository.updateBalanceMt942(balanceInfoList);
        }
    }

    private static void updateDetailFromMT942(List<OverseaDetail> detailInfoList) {
        if (CollectionUtil.isEmpty(detailInfoList)) {
            logger.info("待更新当日明细为空");
            return;
        } else {
            OverseaDetailRepository overseaDetailRepository = SpringContextUtil.getBean(OverseaDetailRepository.class);
            overseaDetailRepository.updateDetailFromMT942(detailInfoList);
        }
    }

    public static List<PaymentInfo> getPaymentInfoByBatchId(String batchId) {
        PaymentInfoRepository paymentInfoRepository = SpringContextUtil.getBean(PaymentInfoRepository.class);
        // Returns the repository's list for that bank batch sequence ID directly, without
        // filtering or copying it.
        List<PaymentInfo> list = paymentInfoRepository.findByBankBatchSeqID(batchId);
        return list;
    }
}
