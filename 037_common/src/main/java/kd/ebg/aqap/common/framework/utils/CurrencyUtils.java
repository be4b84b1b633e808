/*
 * Static helpers that map between ISO currency codes and a bank's own currency codes, resolved per
 * bank version and tenant. Those two values are either passed in or read from the current
 * EBContext.
 */
package kd.ebg.aqap.common.framework.utils;

import java.util.regex.Pattern;

import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.framework.service.currency.BankCurrencyService;
import kd.ebg.egf.common.framework.service.currency.IsoCurrencyService;
import kd.ebg.egf.common.utils.string.StringUtils;

public class CurrencyUtils {

    /**
     * This requires an EBContext on the calling thread, which supplies the bank version and
     * tenant.
     */
    public static String convert2Bank(String isoCode) {
        String bankVersionID = EBContext.getContext().getBankVersionID();
        String customID = EBContext.getContext().getCustomID();
        return convert2Bank(isoCode, bankVersionID, customID);
    }

    public static String convert2Bank(String isoCode, String bankVersionID, String customID) {
        // Only the bank-bound direction checks its input; convert2Iso passes the bank code
        // straight to the lookup.
        IsoCurrencyService.getInstance().checkIsoCurrency(isoCode);
        return BankCurrencyService.getInstance().getBankCurrency(bankVersionID, isoCode, customID);
    }

    public static String convert2Iso(String bankCurrency) {
        String bankVersionID = EBContext.getContext().getBankVersionID();
        String customID = EBContext.getContext().getCustomID();
        return convert2Iso(bankCurrency, bankVersionID, customID);
    }

    public static String convert2Iso(String bankCurrency, String bankVersionID, String customID) {
        return BankCurrencyService.getInstance().getIsoCurrency(bankVersionID, bankCurrency, customID);
    }

    /**
     * 说明：根据银行币种编码获取币种名称
     */
    public static String getCurrencyName(String bankCurrency) {
        // The name is found through the ISO code, because names come from the ISO service. Like
        // convert2Iso, this needs an EBContext.
        String isoCurrency = convert2Iso(bankCurrency);
        return IsoCurrencyService.getInstance().getCurrencyName(isoCurrency);

    }

    public static void checkIsoCurrency(String isoCurrency) {
        IsoCurrencyService.getInstance().checkIsoCurrency(isoCurrency);
    }

    public static boolean isISOCurrency(String currency) {
        if (StringUtils.isEmpty(currency))
            return false;
        // A code counts as ISO when it is not made up only of digits: CNY gives true, 156 gives
        // false, and empty or null gives false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return !pattern.matcher(currency).matches();
    }
}
