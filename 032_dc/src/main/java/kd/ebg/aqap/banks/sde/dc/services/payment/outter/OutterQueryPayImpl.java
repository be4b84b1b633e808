package kd.ebg.aqap.banks.sde.dc.services.payment.outter;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.sde.dc.services.payment.inner.InnerQueryPayImpl;

/**
 * Result of one interbank transfer: the same B2ETrsResultQryV1 query as the in-bank transfer's.
 */
public class OutterQueryPayImpl extends InnerQueryPayImpl {

    @Override
    public String getBizDesc() {
        // Only the description differs; packing, parsing and biz code are the in-bank query's.
        return ResManager.loadKDString("查询跨行付款状态", "OutterQueryPayImpl_0", "ebg-aqap-banks-sde-dc", new Object[0]);
    }
}
