package kd.ebg.aqap.banks.boc.net.service;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;

/**
 * Cash-pool accounts are those whose account type is set to "cashpool" (实体现金池) in this
 * bank's settings.
 */
public class CashPoolHelper {

    public static boolean isCashPoolAcnt(String accNo) {
        // Case is ignored. An account with no type set is not a cash-pool account.
        return "cashpool".equalsIgnoreCase(BankPropertyConfig.getAccNoType(accNo));
    }
}
