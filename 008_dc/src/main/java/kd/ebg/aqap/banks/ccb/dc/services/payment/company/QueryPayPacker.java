/*
 * Builds the status query for a single payment by handing its one item to the shared
 * QueryPaymentPacker.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.company;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.ccb.dc.services.payment.QueryPaymentPacker;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * 建行转账交易结果查询6W0600 不支持批量
 *
 */
public class QueryPayPacker {

    public String packQueryPay(PaymentInfo[] infos) throws EBServiceException {

        // More than one item is rejected before delegating, and an empty array fails at infos[0].
        if (infos.length > 1) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("建行转帐交易结果查询6W0600业务不支持批量","QueryPayPacker_0","ebg-aqap-banks-ccb-dc",new Object[0]));
        }

        return QueryPaymentPacker.packReQueryPay_6W0600(infos[0]);
    }
}
