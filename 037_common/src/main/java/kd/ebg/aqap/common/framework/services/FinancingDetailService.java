/*
 * Stores and pages bank financing product details, keeping them aligned with the business archive
 * entries held by `BdBusinessRespository`. Writes run in a new transaction that is marked for
 * rollback and rethrown as a service exception on failure. Reads fetch a page of details and
 * attach the bank fields for those products in one grouped lookup.
 */
package kd.ebg.aqap.common.framework.services;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.ebg.aqap.common.entity.biz.financing.query.FinancingBankField;
import kd.ebg.aqap.common.entity.biz.financing.query.FinancingProductDetail;
import kd.ebg.aqap.common.model.repository.BdBusinessRespository;
import kd.ebg.aqap.common.model.repository.FinancingDetailRespository;
import kd.ebg.aqap.common.model.repository.FinancingSyncRecordRespository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.data.Page;
import kd.ebg.egf.common.model.data.PageRequest;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

import org.springframework.stereotype.Service;

@Service
public class FinancingDetailService {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(FinancingDetailService.class);

    private FinancingDetailRespository financingDetailRespository;
    private FinancingSyncRecordRespository financingSyncRecordRespository;
    private BdBusinessRespository bdBusinessRespository;

    /**
     * All three repositories are fetched from the Spring context when the service is built.
     */
    public FinancingDetailService() {
        financingDetailRespository = SpringContextUtil.getBean(FinancingDetailRespository.class);
        financingSyncRecordRespository = SpringContextUtil.getBean(FinancingSyncRecordRespository.class);
        bdBusinessRespository = SpringContextUtil.getBean(BdBusinessRespository.class);
    }

    public boolean exitsFinancingRecord(String bankVersionID, LocalDate syncDate) {
        return financingSyncRecordRespository.exitsByBankVersionIDAndSyncDate(bankVersionID, syncDate);
    }

    /**
     * Does nothing for an empty list. Otherwise it updates the first detail when
     * `isSearchByProductCode` is true, or fully replaces the bank version's rows when it is false.
     */
    public void insertOrUpdate(List<FinancingProductDetail> details, boolean isSearchByProductCode) {
        if (CollectionUtil.isEmpty(details)) {
            return;
        }
        // Opens a new transaction so these writes commit or roll back independently of any caller
        // transaction.
        TXHandle h = TX.requiresNew();
        // The bank version is taken from the first detail, so the list is expected to belong to a
        // single bank version.
        String bankVersionID = details.get(0).getBankVersionID();
        boolean failed = false;
        try {
            // 按产品编号查询时只更新第一条详情
            if (isSearchByProductCode) {
                // Only `details.get(0)` is written in this mode, both to the detail table and the
                // archive.
                financingDetailRespository.updateWhenSourceNotEmpty(details.get(0));
                bdBusinessRespository.insertOrUpdate(details.get(0));
            } else {
                // 按银行版本整体替换详情
                financingDetailRespository.deleteByBankVersionID(bankVersionID);
                // The details and archive tables are each deleted then reinserted for the same
                // bank version inside this transaction, so a failure rolls back both.
                financingDetailRespository.insertAll(details);
                // 理财档案标识也要一致处理
                bdBusinessRespository.deleteFinancingBusinessByBankVersionID(bankVersionID);
                bdBusinessRespository.insertAll(details);
            }
        } catch (Exception e) {
            // Marks the transaction for rollback before the wrapped exception leaves, so closing
            // the handle in `finally` does not keep partial writes.
            h.markRollback();
            failed = true;
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("理财详情写入数据库出现异常",
                    "FinancingDetailService_0", "ebg-aqap-common", new Object[0]), e);
        } finally {
            // Close errors are swallowed only when a service exception was already thrown, so
            // they never replace it.
            try {
                h.close();
            } catch (Throwable closeError) {
                if (!failed) {
                    throw closeError;
                }
            }
        }
    }

    public Page<FinancingProductDetail> getFinancingProductDetailPage(String bankVersionID, String bankLoginID, String productCode, int pageNum, int pageSize) {

        // `pageNum` is one-based and converted to a zero-based index: page 1 requests index 0.
        PageRequest pageRequest = PageRequest.of(pageNum - 1, pageSize);
        Page<FinancingProductDetail> result = financingDetailRespository.findByBankVersionID(bankVersionID, productCode, pageRequest);
        // An empty page is returned as is, without the extra archive lookup.
        if (CollectionUtil.isNotEmpty(result.getContent())) {
            List<String> productCodes = new ArrayList<>(result.getSize());
            for (FinancingProductDetail detail : result.getContent()) {
                productCodes.add(detail.getProductCode());
            }

            // One query fetches bank fields for all product codes on the page, grouped by product
            // code.
            Map<String, List<FinancingBankField>> group = bdBusinessRespository.findFinancingByProductCodeInAndBankVersionID(productCodes, bankVersionID);
            for (FinancingProductDetail detail : result.getContent()) {
                detail.setBankLoginID(bankLoginID);
                // A product with no group in the map gets null bank fields, since `Map.get`
                // returns null for a missing key.
                detail.setBankFields(group.get(detail.getProductCode()));
            }
        }
        return result;
    }
}
