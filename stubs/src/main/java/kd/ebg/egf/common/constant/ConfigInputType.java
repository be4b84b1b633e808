/* Stand-in for the gateway framework library (kd.ebg.egf): how a configuration item is entered on screen. */
package kd.ebg.egf.common.constant;

public enum ConfigInputType {
    TEXT("text"),
    TEXTAREA("textarea"),
    CLICK_TEXT("click_text"),
    INTEGER("integer"),
    DATE("date"),
    SELECT("select"),
    MUL_SELECT("mul_select"),
    PASSWORD("password"),
    SWITCH("switch"),
    UPLOAD("upload");

    private final String inputType;

    ConfigInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputType() {
        return inputType;
    }
}
