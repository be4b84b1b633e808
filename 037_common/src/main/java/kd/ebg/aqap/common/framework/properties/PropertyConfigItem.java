/*
 * Describes one configurable property: its key, plain and multilingual display text, type and
 * input type, allowed value count, option lists, defaults, checkers and display flags. The item
 * holds no current value itself; every current-value getter and the setter pass the item itself to
 * the GlobalPropertyConfig singleton. That store does the lookup or write, optionally scoped by an
 * objectID. Builder gathers fields through chained calls, and build() copies them into a new item
 * through its setters. The owning PropertyConfig link is kept out of serialization, as are the
 * computed current-value getters.
 */
package kd.ebg.aqap.common.framework.properties;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;

public class PropertyConfigItem {
    /**
     * Back-reference to the owning PropertyConfig. Being transient and JsonIgnore, it is skipped
     * by both Java and Jackson serialization, so a deserialized item has it null until
     * set_propertyConfig is called.
     */
    @JsonIgnore
    private transient PropertyConfig _propertyConfig;

    /**
     * Package-private with no modifier, so classes in this package can read it directly as well as
     * through the accessors; build() never sets it.
     */
    String originalOwner;
    private String key;
    private String name;
    private MultiLangEnumBridge mlName;
    private String desc;

    /**
     * A list, unlike the single mlName; Builder also accepts one entry and wraps it in a list.
     */
    private List<MultiLangEnumBridge> mlDesc;

    private String type;
    private boolean mustInput;
    private boolean isHide;
    /**
     * These defaults of 1 hold only for items created with new; build() always overwrites both
     * bounds with the builder's values, which default to 0.
     */
    private int minValueNum = 1;
    private int maxValueNum = 1;
    private String inputType;
    private List<PropertyChecker> checkers;
    private List<String> sourceNames;
    private List<MultiLangEnumBridge> mlSourceNames;
    private List<String> sourceValues;
    private List<String> defaultValues;
    private boolean readonly;
    private boolean isAccNo;
    private boolean isHideForForeignBank;//海外地区是否隐藏
    private ShowByFieldAndVal showByFieldAndVal;



    public ShowByFieldAndVal getShowByFieldAndVal() {
        return showByFieldAndVal;
    }

    public void setShowByFieldAndVal(ShowByFieldAndVal showByFieldAndVal) {
        this.showByFieldAndVal = showByFieldAndVal;
    }

    public MultiLangEnumBridge getMlName() {
        return mlName;
    }

    public List<MultiLangEnumBridge> getMlDesc() {
        return mlDesc;
    }

    public void setMlDesc(List<MultiLangEnumBridge> mlDesc) {
        this.mlDesc = mlDesc;
    }

    public List<MultiLangEnumBridge> getMlSourceNames() {
        return mlSourceNames;
    }

    public void setMlSourceNames(List<MultiLangEnumBridge> mlSourceNames) {
        this.mlSourceNames = mlSourceNames;
    }

    public void setMlName(MultiLangEnumBridge mlName) {
        this.mlName = mlName;
    }


    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }





    /**
     * JsonIgnore keeps Jackson from treating this computed getter as a property, so serializing an
     * item does not query the global store.
     */
    @JsonIgnore
    public String getCurrentValue() {
        // Looked up fresh on each call with this item as the key, so a change made through
        // setCurrentValues is seen on the next call.
        return GlobalPropertyConfig.getInstance().getConfigValue(this);
    }

    /**
     * Writes into the singleton store keyed by this item; nothing is kept on the item, so two
     * items the store treats as the same share values.
     */
    public void setCurrentValues(List<String> values) {
        GlobalPropertyConfig.getInstance().setConfigValues(this, values);
    }

    @JsonIgnore
    public List<String> getCurrentValues() {
        return GlobalPropertyConfig.getInstance().getConfigValues(this);
    }

    /**
     * Same lookup as getCurrentValue, with objectID also passed to the store.
     */
    @JsonIgnore
    public String getCurrentValueWithObjectID(String objectID) {
        return GlobalPropertyConfig.getInstance().getConfigValue(this, objectID);
    }

    @JsonIgnore
    public List<String> getCurrentValuesWithObjectID(String objectID) {
        return GlobalPropertyConfig.getInstance().getConfigValues(this, objectID);
    }

    @JsonIgnore
    public boolean getCurrentValueAsBoolean() {
        String currentValue = getCurrentValue();
        // True for "on" in any case or for "true" in any case, as Boolean.parseBoolean gives; null
        // gives false. For example, "ON" yields true and "yes" yields false.
        return "on".equalsIgnoreCase(currentValue) || Boolean.parseBoolean(getCurrentValue());
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    @JsonIgnore
    public int getCurrentValueAsInt() {
        // Integer.parseInt throws NumberFormatException when the current value is null, empty or
        // not a decimal integer, for example "12a".
        return Integer.parseInt(getCurrentValue());
    }

    /**
     * Accessor names keep the underscore of the field.
     */
    public PropertyConfig get_propertyConfig() {
        return _propertyConfig;
    }

    public void set_propertyConfig(PropertyConfig _propertyConfig) {
        this._propertyConfig = _propertyConfig;
    }

    public String getOriginalOwner() {
        return originalOwner;
    }

    public void setOriginalOwner(String originalOwner) {
        this.originalOwner = originalOwner;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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


    public List<PropertyChecker> getCheckers() {
        return checkers;
    }

    public void setCheckers(List<PropertyChecker> checkers) {
        this.checkers = checkers;
    }

    public List<String> getSourceNames() {
        return sourceNames;
    }

    public void setSourceNames(List<String> sourceNames) {
        this.sourceNames = sourceNames;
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
        return isAccNo;
    }

    public void setAccNo(boolean accNo) {
        isAccNo = accNo;
    }

    public boolean isHideForForeignBank() {
        return isHideForForeignBank;
    }

    public void setHideForForeignBank(boolean hideForForeignBank) {
        isHideForForeignBank = hideForForeignBank;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fields start at Java defaults: null for objects, false for flags and 0 for both value count
     * bounds. Each setter-style method returns this for chaining, and the last write to a field
     * wins.
     */
    public static class Builder {
        String key;
        String name;
        MultiLangEnumBridge mlName;
        String desc;
        List<MultiLangEnumBridge> mlDesc;
        List<String> sourceNames;
        List<MultiLangEnumBridge> mlSourceNames;
        List<String> sourceValues;
        List<String> defaultValues;
        int minValueNum;
        int maxValueNum;
        List<PropertyChecker> checkers;
        String type;
        boolean mustInput;
        boolean accNo;
        boolean readonly;
        boolean isHide;
        String inputType;
        boolean isHideForForeignBank;
        ShowByFieldAndVal showByFieldAndVal;

        public Builder key(String value) {
            this.key = value;
            return this;
        }

        public Builder name(String value) {
            this.name = value;
            return this;
        }


        public Builder mlName(MultiLangEnumBridge value) {
            this.mlName = value;
            return  this;
        }

        public Builder desc(String value) {
            this.desc = value;
            return this;
        }


        public Builder mlDesc(MultiLangEnumBridge mlDesc) {
            // Wraps the single entry in a new mutable ArrayList via Guava; the list overload below
            // keeps the caller's list reference instead.
            this.mlDesc = Lists.newArrayList(mlDesc);
            return this;
        }

        public Builder mlDesc(List<MultiLangEnumBridge> mlDesc) {
            this.mlDesc = mlDesc;
            return  this;
        }

        public Builder sourceNames(List<String> value) {
            this.sourceNames = value;
            return this;
        }

        public Builder mlSourceNames(MultiLangEnumBridge value) {
            // Single-entry form, wrapped in a new ArrayList like mlDesc; the list overload stores
            // the caller's list as given.
            this.mlSourceNames = Lists.newArrayList(value);
            return this;
        }

        public Builder mlSourceNames(List<MultiLangEnumBridge> value) {
            this.mlSourceNames =  value;
            return this;
        }

        public Builder sourceValues(List<String> value) {
            this.sourceValues = value;
            return this;
        }
        public Builder defaultValues(List<String> value) {
            this.defaultValues = value;
            return this;
        }

        public Builder minValueNum(int value) {
            this.minValueNum = value;
            return this;
        }

        public Builder maxValueNum(int value) {
            this.maxValueNum = value;
            return this;
        }

        public Builder checkers(List<PropertyChecker> checkers) {
            this.checkers = checkers;
            return this;
        }

        public Builder type(String value) {
            this.type = value;
            return this;
        }

        public Builder mustInput(boolean mustInput) {
            this.mustInput = mustInput;
            return this;
        }

        public Builder isAccNo(boolean accNo) {
            this.accNo = accNo;
            return this;
        }

        public Builder isHideForForeignBank(boolean isHideForForeignBank) {
            this.isHideForForeignBank = isHideForForeignBank;
            return this;
        }

        public Builder isHide(boolean isHide) {
            this.isHide = isHide;
            return this;
        }

        public Builder readonly(boolean readonly) {
            this.readonly = readonly;
            return this;
        }

        public Builder showByFieldAndVal(ShowByFieldAndVal showByFieldAndVal) {
            this.showByFieldAndVal = showByFieldAndVal;
            return this;
        }

        public Builder inputType(String inputType) {
            this.inputType = inputType;
            return this;
        }

        /**
         * Shortcut for integer input: sets the integer input type and a value count range of 0 to
         * Integer.MAX_VALUE - 1. Later bound calls still override, so
         * set2Integer().set2MaxValueNum(5) ends with min 0 and max 5, while calling
         * set2MaxValueNum(5) first gets overwritten.
         */
        public Builder set2Integer(){
            this.inputType = ConfigInputType.INTEGER.getInputType();
            this.minValueNum = 0;
            this.maxValueNum = Integer.MAX_VALUE-1;
            return this;
        }

        /**
         * Same effect as maxValueNum(int).
         */
        public Builder set2MaxValueNum(int maxValueNum){
            this.maxValueNum = maxValueNum;
            return this;
        }

        /**
         * The Integer argument is unboxed on assignment, so passing null throws
         * NullPointerException.
         */
        public Builder set2MinValueNum(Integer minValueNum){
            this.minValueNum = minValueNum;
            return this;

        }

        /**
         * Copies each builder field through the matching setter. Lists are passed by reference, so
         * an item built from a reused builder shares those lists with it. originalOwner and
         * _propertyConfig are not set here and stay null.
         */
        public PropertyConfigItem build() {
            PropertyConfigItem propertyConfigItem = new PropertyConfigItem();
            propertyConfigItem.setKey(key);
            propertyConfigItem.setName(name);
            propertyConfigItem.setMlName(mlName);
            propertyConfigItem.setDesc(desc);
            propertyConfigItem.setMlDesc(mlDesc);
            propertyConfigItem.setSourceNames(sourceNames);
            propertyConfigItem.setMlSourceNames(mlSourceNames);
            propertyConfigItem.setSourceValues(sourceValues);
            propertyConfigItem.setDefaultValues(defaultValues);
            propertyConfigItem.setMinValueNum(minValueNum);
            propertyConfigItem.setMaxValueNum(maxValueNum);
            propertyConfigItem.setCheckers(checkers);
            propertyConfigItem.setType(type);
            propertyConfigItem.setInputType(inputType);
            propertyConfigItem.setMustInput(mustInput);
            propertyConfigItem.setAccNo(accNo);
            propertyConfigItem.setReadonly(readonly);
            propertyConfigItem.setHideForForeignBank(isHideForForeignBank);
            propertyConfigItem.setHide(isHide);
            propertyConfigItem.setShowByFieldAndVal(showByFieldAndVal);
            return propertyConfigItem;
        }
    }
}
