/*
 * Reports whether an account's configured type, once trimmed and compared ignoring case, is
 * "fixed". An empty type yields false, so an account with no type is never a fixed account.
 */
package kd.ebg.aqap.banks.citic.dc.services;

import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.egf.common.utils.string.StrUtil;

public class FixedHelper {

    public static boolean isFixedAcnt(String accNo) {
        String acntType = BankAcntPropertyConfig.getAccType(accNo);
        if (StrUtil.isEmpty(acntType)) {
            return false;
        }
        return "fixed".equalsIgnoreCase(acntType.trim());
    }
}
