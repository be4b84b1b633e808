/*
 * Describes one item of a property config for reporting: its key, its names and descriptions in
 * plain and multi-language form, numeric bounds, a list of choices with labels, default values,
 * display flags and a display condition. The class only carries these values; nothing in it checks
 * them against each other.
 */
package kd.ebg.aqap.common.framework.info;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;

/**
 * One property config item as reported in the framework info.
 */
public class PropertyConfigItemInfo {
    private String key;
    private String name;
    private MultiLangEnumBridge mlName;
    private String desc;
    /**
     * Unlike BankLoginInfo, which has both mlDesc and mlDescs, this item keeps its multi-language
     * description only as a list.
     */
    private List<MultiLangEnumBridge> mlDesc;
    /**
     * Primitive ints, so both bounds read 0 when unset, and an unset bound cannot be told apart
     * from a bound of 0.
     */
    private int minValueNum;
    private int maxValueNum;
    private List<String> sourceNames;
    private List<MultiLangEnumBridge> mlSourceNames;
    /**
     * Choice values, with sourceNames and mlSourceNames holding the labels; no code here checks
     * that the three lists line up.
     */
    private List<String> sourceValues;
    /**
     * Held as a list, so an item can carry more than one default; it is null until set.
     */
    private List<String> defaultValues;
    /**
     * readonly, accNo, hide and mustInput are primitive and all default to false when unset.
     */
    private boolean readonly;
    private boolean accNo;
    private boolean hide;
    private String type;
    /**
     * The sense is the reverse of BankLoginInfo.nullable: true here means input is required, while
     * true there means an empty value is allowed.
     */
    private boolean mustInput;
    private String inputType;
    /**
     * Null until set.
     */
    private ShowByFieldAndVal showByFieldAndVal;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public MultiLangEnumBridge getMlName() {
        return mlName;
    }

    public void setMlName(MultiLangEnumBridge mlName) {
        this.mlName = mlName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<MultiLangEnumBridge> getMlDesc() {
        return mlDesc;
    }

    public void setMlDesc(List<MultiLangEnumBridge> mlDesc) {
        this.mlDesc = mlDesc;
    }

    public int getMinValueNum() {
        return minValueNum;
    }

    public void setMinValueNum(int minValueNum) {
        this.minValueNum = minValueNum;
    }

    public int getMaxValueNum() {
        return maxValueNum;
    }

    public void setMaxValueNum(int maxValueNum) {
        this.maxValueNum = maxValueNum;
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

    public List<String> getSourceValues() {
        return sourceValues;
    }

    public void setSourceValues(List<String> sourceValues) {
        this.sourceValues = sourceValues;
    }

    public List<String> getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(List<String> defaultValues) {
        this.defaultValues = defaultValues;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public boolean isAccNo() {
        return accNo;
    }

    public void setAccNo(boolean accNo) {
        this.accNo = accNo;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public ShowByFieldAndVal getShowByFieldAndVal() {
        return showByFieldAndVal;
    }

    public void setShowByFieldAndVal(ShowByFieldAndVal showByFieldAndVal) {
        this.showByFieldAndVal = showByFieldAndVal;
    }
}
