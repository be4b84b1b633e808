/*
 * Builds the income status query by handing all items to the shared packer.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment.income;

import kd.ebg.aqap.banks.ccb.dc.services.payment.QueryPaymentPacker;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;

/**
 * 入账单交易查询结果-6W1503
 *
 */
public class QueryPayPacker {

    public String packQueryPay(PaymentInfo[] infos) throws EBServiceException {
        // No single-item check is made here.
        return QueryPaymentPacker.packQueryPay_6W1503(infos);//建行入账单交易查询结果-6W1503
    }
}
