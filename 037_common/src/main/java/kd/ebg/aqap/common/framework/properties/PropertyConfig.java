/*
 * Defines a group of configuration items and shares constants that implementations reuse: option
 * lists for yes/no, true/false and on/off in both orders, single-value defaults, and ready-made
 * PropertyChecker validators. Implementations supply the items, an ID, a PropertyName, a name and
 * a description. GlobalPropertyConfig builds storage keys from getPropertyConfigID and
 * getPropertyName().name(), and the ID "NAN" means callers must supply the object ID themselves.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.string.StrUtil;

public interface PropertyConfig {
    /**
     * GlobalPropertyConfig compares this flag case-insensitively against getPropertyConfigID.
     */
    String SPECIAL_OBJECT_ID_FLAG = "NAN";

    /**
     * The plain lists are resolved once, when the interface is initialized; the ml variants keep
     * bridges, so their text can be resolved later.
     */
    List<String> trueFalseCN = Lists.newArrayList(ResManager.loadKDString("是", "PropertyConfig_0", "ebg-aqap-common"), ResManager.loadKDString("否", "PropertyConfig_1", "ebg-aqap-common"));
    List<MultiLangEnumBridge> mlTrueFalseCN = Lists.newArrayList(new MultiLangEnumBridge("是","PropertyConfig_0","ebg-aqap-common"),
            new MultiLangEnumBridge("否","PropertyConfig_1","ebg-aqap-common"));
    List<String> falseTrueCN = Lists.newArrayList(ResManager.loadKDString("否", "PropertyConfig_1", "ebg-aqap-common"), ResManager.loadKDString("是", "PropertyConfig_0", "ebg-aqap-common"));
    List<MultiLangEnumBridge> mlFalseTrueCN = Lists.newArrayList(new MultiLangEnumBridge("否","PropertyConfig_1","ebg-aqap-common"),
            new MultiLangEnumBridge("是","PropertyConfig_0","ebg-aqap-common"));
    /**
     * trueFalseEN is also the exact set that trueFalseChecker accepts.
     */
    List<String> trueFalseEN = Lists.newArrayList("true", "false");
    List<String> falseTrueEN = Lists.newArrayList("false", "true");
    List<String> onOffCN = Lists.newArrayList(ResManager.loadKDString("开", "PropertyConfig_2", "ebg-aqap-common"), ResManager.loadKDString("关", "PropertyConfig_3", "ebg-aqap-common"));
    List<MultiLangEnumBridge> mlOnOffCN = Lists.newArrayList(new MultiLangEnumBridge("开","PropertyConfig_2","ebg-aqap-common"),
            new MultiLangEnumBridge("关","PropertyConfig_3","ebg-aqap-common"));
    List<String> offOnCN = Lists.newArrayList(ResManager.loadKDString("关", "PropertyConfig_3", "ebg-aqap-common"), ResManager.loadKDString("开", "PropertyConfig_2", "ebg-aqap-common"));
    List<MultiLangEnumBridge> mlOffOnCN = Lists.newArrayList(new MultiLangEnumBridge("关","PropertyConfig_3","ebg-aqap-common"),
            new MultiLangEnumBridge("开","PropertyConfig_2","ebg-aqap-common"));
    List<String> onOffEN = Lists.newArrayList("on", "off");
    List<String> offOnEN = Lists.newArrayList("off", "on");
    /**
     * Single-element default-value lists; GlobalPropertyConfig returns an item's defaults whenever
     * nothing is stored for it.
     */
    List<String> defaultTrue = Lists.newArrayList("true");
    List<String> defaultFalse = Lists.newArrayList("false");
    List<String> defaultOn = Lists.newArrayList("on");
    List<String> defaultOff = Lists.newArrayList("off");
    /**
     * Although it has no trailing $, checkers use matches(), so the whole value must fit: "10"
     * passes, while "0", "01" and "-1" fail.
     */
    Pattern positiveIntegerPattern = Pattern.compile("^[1-9][0-9]*");
    /**
     * Only a dot is accepted as the separator: "12.34" passes and "12x34" fails. The fraction is
     * optional, so "12" passes.
     */
    Pattern decimalWith2Pattern = Pattern.compile("^[0-9]+(\\.[0-9]{2})?$");
    /**
     * The fraction is required: "12.34" passes, "12" and "12.3" fail, and only a dot is
     * accepted as the separator.
     */
    Pattern decimalWith2PatternStrict = Pattern.compile("^[0-9]+(\\.[0-9]{2}){1}$");


    /**
     * Membership is exact and case-sensitive, so "true" passes but "TRUE" and "yes" fail;
     * onOffChecker likewise accepts only "on" and "off".
     */
    PropertyChecker trueFalseChecker = trueFalseEN::contains;
    PropertyChecker onOffChecker = onOffEN::contains;
    /**
     * 正整数
     */
    PropertyChecker positiveIntegerChecker = (value -> {
        // "12" passes, while "012", "1.0" and "" fail.
        return positiveIntegerPattern.matcher(value).matches();
    });
    /**
     * 必须有且仅有小数点2位的金额
     */
    PropertyChecker decimalWith2Strict = (value -> {
        return decimalWith2PatternStrict.matcher(value).matches();
    });
    /**
     * 不允许配置为空或者null
     */
    PropertyChecker notNull = (StrUtil::isNotBlank);

    /**
     * A new Pattern is compiled on every call; for length 6, "123456" passes and "12345" fails. \d
     * matches ASCII digits only.
     */
    default PropertyChecker getNumberCheckerByLength(int length) {
        Pattern pattern = Pattern.compile("^\\d{" + length + "}$");
        return value -> pattern.matcher(value).matches();
    }

    /**
     * Both bounds are inclusive: for 4 and 6, "1234" passes and "1234567" fails. A minimum greater
     * than the maximum makes Pattern.compile throw PatternSyntaxException.
     */
    default PropertyChecker getNumberCheckerByLength(int minLength, int maxLength) {
        Pattern pattern = Pattern.compile("^\\d{" + minLength + "," + maxLength + "}$");
        return value -> pattern.matcher(value).matches();
    }

    /**
     * 该配置所有配置项列表
     */
    List<PropertyConfigItem> getAllPropertyConfigItems();

    /**
     * 该配置ID
     */
    String getPropertyConfigID();

    /**
     * 配置项的版本信息
     *
     * @param bankVersionID
     */
    default void setBankVersionID(String bankVersionID) {
    }

    /**
     * 联动支付配置
     */
    default List<LinkPayConfig> getLinkPayConfigs() {
        // Returns null rather than an empty list when a config defines no link-pay modes, so
        // callers need a null check.
        return null;
    }

    PropertyName getPropertyName();

    /**
     * 该配置名称
     */
    String getConfigName();

    /**
     * 该配置描述
     */
    String getConfigDesc();

    /**
     * 银行属于境内还是境外
     */
    default boolean isForeignBank() {
        // Defaults to domestic; configs for banks abroad override it.
        return false;
    }
}
