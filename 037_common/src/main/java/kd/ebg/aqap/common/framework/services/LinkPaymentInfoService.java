/*
 * Stores linked-payment detail rows and the first-step payment that goes with them, and answers
 * lookups by batch and detail sequence. linkpayWithTransaction works through its input one step at
 * a time, each in its own new transaction, so a failing step rolls back only its own rows. Steps
 * already done stay committed. Batch existence is counted with a direct query on the link payment
 * table, not through the repository.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDateTime;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.aqap.common.model.LinkPayStepInfo;
import kd.ebg.aqap.common.model.LinkPaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.repository.LinkPaymentInfoRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;
import kd.ebg.egf.common.zookeeper.node.SingleNodeIDGetter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LinkPaymentInfoService {
    EBGLogger log =EBGLogger.getInstance().getLogger(LinkPaymentInfoService.class);
    @Autowired
    private LinkPaymentInfoRepository linkPaymentInfoRepository;

    public static LinkPaymentInfoService getInstance() {
        return SpringContextUtil.getBean(LinkPaymentInfoService.class);
    }

    public List<LinkPaymentInfo> selectByBatchSeqId(String batchSeqId) {
        return linkPaymentInfoRepository.findByBatchSeqId(batchSeqId);
    }

    public List<LinkPaymentInfo> selectByBatchSeqIdAndDetailSeqId(String batchSeqId, String detailSeqId) {
        return linkPaymentInfoRepository.findByBatchSeqIdAndDetailSeqId(batchSeqId, detailSeqId);
    }

    /**
     * Returns the list it was given rather than what the repository returned.
     */
    public List<LinkPaymentInfo> updateLinkPaymentInfo(List<LinkPaymentInfo> linkPaymentInfos) {
        linkPaymentInfoRepository.save(linkPaymentInfos);
        return linkPaymentInfos;
    }

    // 每个实体包含一个联动支付第1步的数据，和联动支付明细的数据
    public void linkpayWithTransaction(List<LinkPayStepInfo> linkPayStepInfos) {

        // Each entry is stored in its own transaction; an exception stops the loop, so entries
        // after the failing one are never processed.
        for (LinkPayStepInfo linkPayStepInfo : linkPayStepInfos) {
            PaymentInfo stepOnePayment = linkPayStepInfo.getStepOnePayment();
            List<LinkPaymentInfo> linkPayDetails = linkPayStepInfo.getLinkPayDetails();
            // IDs, timestamps and node ID are set before the transaction opens, so on failure the
            // in-memory details keep these new values.
            linkPayDetails.forEach(linkPaymentInfo -> {
                linkPaymentInfo.setId(Sequence.gen18Sequence());
                linkPaymentInfo.setCreateTime(LocalDateTime.now());
                linkPaymentInfo.setUpdateTime(LocalDateTime.now());
                linkPaymentInfo.setEbgId(SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID());
            });

            // 事务控制
            TXHandle h = TX.requiresNew();
            try {
                linkPaymentInfoRepository.save(linkPayDetails);
                stepOnePayment.setInsertTime(LocalDateTime.now());
                stepOnePayment.setSyncCount(0);
                stepOnePayment.setEbgID(SpringContextUtil.getBean(SingleNodeIDGetter.class).nodeID());
                // The first-step payment is saved in the same transaction as its details, so a
                // failure here also rolls the details back.
                PaymentInfoService.getInstance().save(CollectionUtil.newArrayList(stepOnePayment), true);
            } catch (Exception e) {
                // The rollback mark comes before close in the finally block, so the handle is
                // closed knowing the work must be undone.
                h.markRollback();
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("联动支付入库异常", "LinkPaymentInfoService_0","ebg-aqap-common"), e);
            } finally {
                if (h != null) {
                    h.close();
                }
            }
        }
    }


    public boolean batchSeqIDExist(String batchSeqID) {
        return countByBatchSeqID(batchSeqID) > 0;
    }

    /***
     * @description:  根据BatchSeqID统计联动表中的数据量
     * @param batchSeqID
     * @return: long : 结果
     */
    public long countByBatchSeqID(String batchSeqID) {
        // Reads only the id column of aqap_bd_linkpaymentinfo and counts the rows; the DataSet is
        // closed in finally even if counting throws.
        QFilter filter = QFilter.of("batch_seq_id = ?", batchSeqID);
        DataSet ds = QueryServiceHelper.queryDataSet(getClass().getName(),
                "aqap_bd_linkpaymentinfo",
                "id", filter.toArray(), "");
        try {
            long total = ds.count("id", false);
            return total;
        } finally {
            ds.close();
        }
    }
}
