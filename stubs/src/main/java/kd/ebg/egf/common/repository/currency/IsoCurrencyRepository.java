/* Stand-in for the gateway framework library (kd.ebg.egf): the ISO currencies, kept as the host's currency base data
   (entity bd_currency: number = ISO code, name). */
package kd.ebg.egf.common.repository.currency;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ebg.egf.common.model.currency.IsoCurrency;

@Repository
public class IsoCurrencyRepository {
    public static final String ENTITY = "bd_currency";
    private static final IsoCurrencyRepository INSTANCE = new IsoCurrencyRepository();

    public static IsoCurrencyRepository getInstance() {
        return INSTANCE;
    }

    public List<IsoCurrency> findAll() {
        return toList(BusinessDataServiceHelper.load(ENTITY, "id, number, name", new QFilter[0]));
    }

    public IsoCurrency findById(String isoCode) {
        List<IsoCurrency> found = toList(BusinessDataServiceHelper.load(ENTITY, "id, number, name",
                new QFilter[]{new QFilter("number", "=", isoCode)}));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<IsoCurrency> toList(DynamicObject[] rows) {
        List<IsoCurrency> result = new ArrayList<>();
        if (rows != null) {
            for (DynamicObject row : rows) {
                IsoCurrency currency = new IsoCurrency();
                currency.setIsoCode(row.getString("number"));
                currency.setName(row.getString("name"));
                result.add(currency);
            }
        }
        return result;
    }
}
