/* Stand-in for the gateway framework library (kd.ebg.egf): a bank version of the bank list: its number (the bank
 * version id) and name. */
package kd.ebg.egf.common.model.bank;

public class BankListEntity {
    private String number;
    private String name;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
