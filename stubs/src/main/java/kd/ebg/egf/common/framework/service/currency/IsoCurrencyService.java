/* Stand-in for the gateway framework library (kd.ebg.egf): checks and names ISO currencies. */
package kd.ebg.egf.common.framework.service.currency;

import java.util.Currency;

import org.springframework.stereotype.Service;

import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.model.currency.IsoCurrency;
import kd.ebg.egf.common.repository.currency.IsoCurrencyRepository;

@Service
public class IsoCurrencyService {
    private static final IsoCurrencyService INSTANCE = new IsoCurrencyService();

    public static IsoCurrencyService getInstance() {
        return INSTANCE;
    }

    /**
     * Fails unless the code is an ISO 4217 currency code.
     */
    public void checkIsoCurrency(String isoCode) {
        try {
            Currency.getInstance(isoCode == null ? "" : isoCode.trim().toUpperCase());
        } catch (IllegalArgumentException e) {
            throw EBExceiptionUtil.preCheckException("Not an ISO currency code: " + isoCode);
        }
    }

    /**
     * The stored name of the currency, else its ISO display name.
     */
    public String getCurrencyName(String isoCode) {
        IsoCurrency currency = IsoCurrencyRepository.getInstance().findById(isoCode);
        if (currency != null && currency.getName() != null) {
            return currency.getName();
        }
        try {
            return Currency.getInstance(isoCode).getDisplayName();
        } catch (IllegalArgumentException | NullPointerException e) {
            return isoCode;
        }
    }
}
