/*
 * Routes a deposit request by class name. getImplName reads the implClassName of the first
 * CurAndFixedInfo. match accepts any non-empty name that differs, ignoring case, from this
 * adapter's own class name, so a request is not routed back into itself. doBiz then looks that
 * name up through BankBundleManager under the bank version id of the current EBContext and returns
 * its currentAndFixed result.
 */
package kd.ebg.aqap.banks.abc.dc.service.curandfixed;

import java.util.List;

import kd.ebg.aqap.business.currentandfixed.atomic.ICurAndFixed;
import kd.ebg.aqap.business.currentandfixed.bank.BankCurAndFixedRequest;
import kd.ebg.aqap.business.currentandfixed.bank.EBBankCurAndFixedResponse;
import kd.ebg.aqap.common.framework.frame.BankBundleManager;
import kd.ebg.aqap.common.model.CurAndFixedInfo;
import kd.ebg.egf.common.context.EBContext;

/**
 * The one entry of the bank's current/fixed deposit services: a transaction goes to the service
 * its detail names (implClassName). Being customised, it is picked before the others whenever the
 * detail names another service.
 */
public class CurAndFixedAdapter implements ICurAndFixed {

    @Override
    public boolean isCustomed() {
        return true;
    }

    @Override
    public boolean match(BankCurAndFixedRequest request) {
        String implName = getImplName(request);
        return implName != null && !implName.isEmpty() && !implName.equalsIgnoreCase(getClass().getName());
    }

    @Override
    public EBBankCurAndFixedResponse doBiz(BankCurAndFixedRequest request) {
        // Only the first detail's name picks the service for the whole request; the names on the
        // other details are not read.
        ICurAndFixed impl = BankBundleManager.getInstance().getImplByClassName(
                EBContext.getContext().getBankVersionID(), ICurAndFixed.class, getImplName(request));
        return impl.currentAndFixed(request);
    }

    private static String getImplName(BankCurAndFixedRequest request) {
        List<CurAndFixedInfo> infos = request == null ? null : request.getCafInfos();
        // For details [a, b] this gives a's name; a null request, a null list or an empty list
        // gives null, which match rejects.
        return infos == null || infos.isEmpty() ? null : infos.get(0).getImplClassName();
    }

    @Override
    public int getBatchSize() {
        // 0: this adapter sets no batch size of its own.
        return 0;
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public String getBizDesc() {
        return null;
    }
}
