package kd.ebg.aqap.banks.boc.net.area;

import kd.ebg.aqap.banks.boc.net.service.BOC_NET_ProvinceCode;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Fills the payee's region code, which same-bank payments send as toibkn.
 */
public class IncomeAreaMatchUtils {

    /**
     * For a same-bank payment without a payee region code, takes it from the payee's city or
     * province; a code already given is kept, and other-bank payments (sent with the CNAPS code)
     * are left alone.
     */
    public static void matchArea(PaymentInfo paymentInfo) {
        // A code that is already set is never overwritten by the table.
        if (!paymentInfo.is2SameBank() || !StringUtils.isEmpty(paymentInfo.getIncomeAreaCode())) {
            return;
        }
        // The city is tried before the province, so a city with its own code wins.
        String code = BOC_NET_ProvinceCode.getprovinceCode(paymentInfo.getIncomeProvince(), paymentInfo.getIncomeCity());
        // When neither name is in the table, the payee region code is left as it was.
        if (!StringUtils.isEmpty(code)) {
            paymentInfo.setIncomeAreaCode(code);
        }
    }
}
