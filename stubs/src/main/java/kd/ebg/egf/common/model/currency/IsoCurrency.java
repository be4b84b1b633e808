/* Stand-in for the gateway framework library (kd.ebg.egf): an ISO currency (code and name). */
package kd.ebg.egf.common.model.currency;

public class IsoCurrency {
    private String isoCode;
    private String name;

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
