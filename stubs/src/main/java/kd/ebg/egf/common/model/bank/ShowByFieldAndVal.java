/* Stand-in for the gateway framework library (kd.ebg.egf): show a configuration item only while another field has a value. */
package kd.ebg.egf.common.model.bank;

public class ShowByFieldAndVal {
    private String field;
    private String value;

    public ShowByFieldAndVal() {
    }

    public ShowByFieldAndVal(String field, String value) {
        this.field = field;
        this.value = value;
    }

    public String getFieldName() {
        return field;
    }

    public void setFieldName(String field) {
        this.field = field;
    }

    public String getFieldVal() {
        return value;
    }

    public void setFieldVal(String value) {
        this.value = value;
    }
}
