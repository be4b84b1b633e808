/*
 * Mutable bean describing one bank login configuration field, with no logic beyond plain getters
 * and setters. It carries the field's identifiers and current value, its display names and
 * descriptions (plain and multi-language), the choices it can take, and the input constraints a
 * form needs to render and check it. Nothing in the class enforces its rules, such as keeping
 * sourceNames and sourceValues the same length or keeping minValueNum at or below maxValueNum.
 */
package kd.ebg.aqap.formplugin.pojo.bizinfo;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;

public class BankLoginInfo {


	/**
	 * Identifies the bank version this field belongs to; it is stored and returned as given.
	 */
	private String bankVersionID;

	private String bankConfigId;

	/**
	 * 显示文本
	 */
	private List<String> sourceNames;

	/**
	 * Multi-language counterparts of sourceNames, kept as a separate list that is not synchronized
	 * with sourceNames.
	 */
	private List<MultiLangEnumBridge> mlSourceNames;
	/**
	 * 需要保存的值
	 */
	private List<String> sourceValues;

	/**
	 * Current value of the field as a string, whatever the inputType is.
	 */
	private String bankConfigValue;

	private String bankConfigName;

	/**
	 * Multi-language form of bankConfigName, held separately from the plain string.
	 */
	private MultiLangEnumBridge mlBankConfigName;
	private MultiLangEnumBridge mlDesc;

	/**
	 * List form of the multi-language description, independent of mlDesc and desc.
	 */
	private List<MultiLangEnumBridge> mlDescs;

	/**
	 * Primitive flags default to false, so a new instance is editable and non-nullable until they
	 * are set.
	 */
	private boolean readOnly;

	private boolean nullable;

	private String inputType;

	/**
	 * Exposed through isBankConfig and setBankConfig, the bean-style names for a boolean property.
	 */
	private boolean isBankConfig;

	private String desc;

	/**
	 * Boxed Integer, so null means no limit was set rather than zero.
	 */
	private Integer maxLength;

	/**
	 * Together with maxValueNum this gives a numeric range; both stay null unless they are set.
	 */
	private Integer minValueNum;

	private Integer maxValueNum;

	/**
	 * Rule from the common model that ties this field's display to another field and value; it is
	 * stored as passed.
	 */
	private ShowByFieldAndVal showByFieldAndVal;

	/**
	 * Free-form string; the class does not restrict which values are accepted.
	 */
	private String type;

	public List<MultiLangEnumBridge> getMlSourceNames() {
		return mlSourceNames;
	}

	public void setMlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
		this.mlSourceNames = mlSourceNames;
	}

	public MultiLangEnumBridge getMlBankConfigName() {
		return mlBankConfigName;
	}

	public void setMlBankConfigName(MultiLangEnumBridge mlBankConfigName) {
		this.mlBankConfigName = mlBankConfigName;
	}

	public MultiLangEnumBridge getMlDesc() {
		return mlDesc;
	}

	public void setMlDesc(MultiLangEnumBridge mlDesc) {
		this.mlDesc = mlDesc;
	}

	public ShowByFieldAndVal getShowByFieldAndVal() {
		return showByFieldAndVal;
	}

	public void setShowByFieldAndVal(ShowByFieldAndVal showByFieldAndVal) {
		this.showByFieldAndVal = showByFieldAndVal;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBankVersionID() {
		return bankVersionID;
	}

	public void setBankVersionID(String bankVersionID) {
		this.bankVersionID = bankVersionID;
	}

	public String getBankConfigId() {
		return bankConfigId;
	}

	public void setBankConfigId(String bankConfigId) {
		this.bankConfigId = bankConfigId;
	}

	public String getBankConfigValue() {
		return bankConfigValue;
	}

	public void setBankConfigValue(String bankConfigValue) {
		this.bankConfigValue = bankConfigValue;
	}

	public String getBankConfigName() {
		return bankConfigName;
	}

	public void setBankConfigName(String bankConfigName) {
		this.bankConfigName = bankConfigName;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public boolean isBankConfig() {
		return isBankConfig;
	}

	public void setBankConfig(boolean bankConfig) {
		isBankConfig = bankConfig;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

    public List<MultiLangEnumBridge> getMlDescs() {
        return mlDescs;
    }

    public void setMlDescs(List<MultiLangEnumBridge> mlDescs) {
        this.mlDescs = mlDescs;
    }
}
