/*
 * Describes one setting of a bank version for the bank login screen: its id, name and value,
 * whether it may be empty or edited, how it is entered, its description, an optional list of
 * choices with their labels, length and numeric limits, and a display condition. Each displayed
 * text exists both as a plain String and in MultiLangEnumBridge form. The class only carries these
 * limits; nothing here checks a value against them.
 */
package kd.ebg.aqap.common.framework.info;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;

/**
 * One bank login (or bank level) setting of a bank version, as shown on the bank login screen.
 */
public class BankLoginInfo {
    /**
     * Identifies the setting; bankConfigName and mlBankConfigName are its plain and multi-language
     * display names.
     */
    private String bankConfigId;
    private String bankConfigName;
    private MultiLangEnumBridge mlBankConfigName;
    /**
     * Kept as text whatever inputType or type says.
     */
    private String bankConfigValue;
    /**
     * Primitive, so an unset value reads as false, which means the setting counts as not nullable
     * unless this is set.
     */
    private boolean nullable;
    /**
     * Defaults to false, so the setting is editable unless this is set.
     */
    private boolean readOnly;
    /**
     * A free string; this class does not limit which input types are allowed.
     */
    private String inputType;
    /**
     * True for a bank level setting, false for a login setting.
     */
    private boolean bankConfig;
    /**
     * Plain-text description; mlDesc holds a single multi-language form and mlDescs holds a list
     * of them.
     */
    private String desc;
    private MultiLangEnumBridge mlDesc;
    private List<MultiLangEnumBridge> mlDescs;
    /**
     * A plain string; no fixed set of values is enforced here.
     */
    private String type;
    /**
     * Values of the choices, with sourceNames and mlSourceNames holding their labels; nothing here
     * checks that the three lists have the same length or order.
     */
    private List<String> sourceValues;
    private List<String> sourceNames;
    private List<MultiLangEnumBridge> mlSourceNames;
    /**
     * A boxed Integer, so null means unset. This differs from the int bounds in
     * PropertyConfigItemInfo, which default to 0.
     */
    private Integer maxLength;
    /**
     * Lower and upper numeric bounds, both null until set; nothing checks that min is at most max.
     */
    private Integer minValueNum;
    private Integer maxValueNum;
    /**
     * Null until set, in which case no ShowByFieldAndVal rule is attached.
     */
    private ShowByFieldAndVal showByFieldAndVal;

    public String getBankConfigId() {
        return bankConfigId;
    }

    public void setBankConfigId(String bankConfigId) {
        this.bankConfigId = bankConfigId;
    }

    public String getBankConfigName() {
        return bankConfigName;
    }

    public void setBankConfigName(String bankConfigName) {
        this.bankConfigName = bankConfigName;
    }

    public MultiLangEnumBridge getMlBankConfigName() {
        return mlBankConfigName;
    }

    public void setMlBankConfigName(MultiLangEnumBridge mlBankConfigName) {
        this.mlBankConfigName = mlBankConfigName;
    }

    public String getBankConfigValue() {
        return bankConfigValue;
    }

    public void setBankConfigValue(String bankConfigValue) {
        this.bankConfigValue = bankConfigValue;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public boolean isBankConfig() {
        return bankConfig;
    }

    public void setBankConfig(boolean bankConfig) {
        this.bankConfig = bankConfig;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public MultiLangEnumBridge getMlDesc() {
        return mlDesc;
    }

    public void setMlDesc(MultiLangEnumBridge mlDesc) {
        this.mlDesc = mlDesc;
    }

    public List<MultiLangEnumBridge> getMlDescs() {
        return mlDescs;
    }

    public void setMlDescs(List<MultiLangEnumBridge> mlDescs) {
        this.mlDescs = mlDescs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getSourceValues() {
        return sourceValues;
    }

    public void setSourceValues(List<String> sourceValues) {
        this.sourceValues = sourceValues;
    }

    public List<String> getSourceNames() {
        return sourceNames;
    }

    public void setSourceNames(List<String> sourceNames) {
        this.sourceNames = sourceNames;
    }

    public List<MultiLangEnumBridge> getMlSourceNames() {
        return mlSourceNames;
    }

    public void setMlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
        this.mlSourceNames = mlSourceNames;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    public Integer getMinValueNum() {
        return minValueNum;
    }

    public void setMinValueNum(Integer minValueNum) {
        this.minValueNum = minValueNum;
    }

    public Integer getMaxValueNum() {
        return maxValueNum;
    }

    public void setMaxValueNum(Integer maxValueNum) {
        this.maxValueNum = maxValueNum;
    }

    public ShowByFieldAndVal getShowByFieldAndVal() {
        return showByFieldAndVal;
    }

    public void setShowByFieldAndVal(ShowByFieldAndVal showByFieldAndVal) {
        this.showByFieldAndVal = showByFieldAndVal;
    }
}
