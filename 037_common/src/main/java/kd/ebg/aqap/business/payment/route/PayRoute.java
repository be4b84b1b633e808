package kd.ebg.aqap.business.payment.route;

import java.util.EnumMap;
import java.util.Map;

/**
 * One recorded route of a bank version: the value each decision (PayRouteEnum) took on the way to
 * a pay implementation. A decision that played no part is left empty.
 */
public class PayRoute {

    private String bankVersionID;

    /**
     * A decision never set reads back as null, and PayRouteCollection skips it just as it skips a
     * blank value.
     */
    private final Map<PayRouteEnum, String> values = new EnumMap<>(PayRouteEnum.class);

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String get(PayRouteEnum decision) {
        return values.get(decision);
    }

    public void set(PayRouteEnum decision, String value) {
        values.put(decision, value);
    }
}
