/* Stand-in for the gateway framework library (kd.ebg.egf): converts between ISO currency codes and a bank's own codes.
   A currency the bank version has no mapping for keeps its code. */
package kd.ebg.egf.common.framework.service.currency;

import org.springframework.stereotype.Service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.ebg.egf.common.model.currency.BankCurrencyKey;
import kd.ebg.egf.common.repository.currency.BankCurrencyRepository;

@Service
public class BankCurrencyService {
    private static final BankCurrencyService INSTANCE = new BankCurrencyService();

    public static BankCurrencyService getInstance() {
        return INSTANCE;
    }

    public String getBankCurrency(String bankVersionID, String isoCode, String customID) {
        BankCurrencyKey key = new BankCurrencyKey();
        key.setBankVersionId(bankVersionID);
        key.setIsoCode(isoCode);
        key.setCustomID(customID);
        DynamicObject row = BankCurrencyRepository.getInstance().findById(key);
        String bankCurrency = row == null ? null : row.getString("bank_currency");
        return bankCurrency == null || bankCurrency.isEmpty() ? isoCode : bankCurrency;
    }

    public String getIsoCurrency(String bankVersionID, String bankCurrency, String customID) {
        DynamicObject row = BankCurrencyRepository.getInstance().findByBankCurrency(bankVersionID, bankCurrency, customID);
        return row == null ? bankCurrency : row.getString("number");
    }
}
