/*
 * Declares the system-level settings as static PropertyConfigItem constants: the payment and
 * non-payment channel switches, the IP filter mode and list, the data center check and list, the
 * payment-status sync interval and the today-detail logging switch. getAllPropertyConfigItems
 * registers them under the id "common_business". Static readers turn each item's current value
 * into a typed result. Most readers catch any exception and return a fixed fallback instead, so
 * callers never see a failed read.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component; the overriding instance methods describe the group, while the
 * static readers let callers query values without an instance.
 */
@Component
public class SystemPropertyConfig implements PropertyConfig {

    /**
     * Used by the readers that log a failed read before falling back; isMatchingMode and
     * isDatacenterCheckOpen fall back without logging.
     */
    static EBGLogger logger = EBGLogger.getInstance().getLogger(SystemPropertyConfig.class);

    /**
     * Stored values of ACCESS_MATCHING_METHOD: MATCHING is the whitelist option, FILTERING the
     * blacklist option, and isMatchingMode compares against MATCHING ignoring case.
     */
    public final static String METHOD_MATCHING = "MATCHING";
    public final static String METHOD_FILTERING = "FILTERING";

    /**
     * Exactly one value is allowed (min and max are both 1), chosen from the shared on/off values,
     * with on as the default; allowPay reads it.
     */
    public static final PropertyConfigItem PAYMENT_ALLOW = PropertyConfigItem.builder()
            .key("payment_allow")
            .mlName(new MultiLangEnumBridge("支付通道开关", "SystemPropertyConfig_0", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("配置为'开'时,支付通道开放."
                    + "配置为'关'时,支付通道关闭.", "SystemPropertyConfig_1", "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .checkers(Lists.newArrayList(onOffChecker))
            .build();

    /**
     * Same on/off shape as PAYMENT_ALLOW, grouped as a payment parameter; allowOtherBiz reads it.
     */
    public static final PropertyConfigItem NOT_PAYMENT_ALLOW = PropertyConfigItem.builder()
            .key("not_payment_allow")
            .mlName(new MultiLangEnumBridge("非支付通道开关", "SystemPropertyConfig_2", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("配置为'开'时,其他通道开放."
                    + "配置为'关'时,其他通道关闭.", "SystemPropertyConfig_3", "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .checkers(Lists.newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .build();

    /**
     * Defaults to off, unlike the two channel switches; isDatacenterCheckOpen reads it, and the
     * allowed ids come from DATACENTER_LIST.
     */
    public static final PropertyConfigItem DATECENTER_CHECK = PropertyConfigItem.builder()
            .key("datecenter_check")
            .mlName(new MultiLangEnumBridge("数据中心校验", "SystemPropertyConfig_4", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("配置为'开'时,校验请求的数据中心来源."
                    + "配置为'关'时,不校验.", "SystemPropertyConfig_5", "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .checkers(Lists.newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();

    /**
     * Single choice between whitelist (MATCHING) and blacklist (FILTERING), defaulting to
     * FILTERING; unlike the on/off items, no checkers are attached.
     */
    public static final PropertyConfigItem ACCESS_MATCHING_METHOD = PropertyConfigItem.builder()
            .key("access_matching_method")
            .mlName(new MultiLangEnumBridge("过滤IP的规则", "SystemPropertyConfig_6", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("过滤IP的规则，白名单表示仅列表中的IP可以访问，黑名单表示列表中的IP不可以访问。", "SystemPropertyConfig_7", "ebg-aqap-common")))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("白名单", "SystemPropertyConfig_8", "ebg-aqap-common"), new MultiLangEnumBridge("黑名单", "SystemPropertyConfig_9", "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList(METHOD_MATCHING, METHOD_FILTERING))
            .defaultValues(Lists.newArrayList(METHOD_FILTERING))
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();

    /**
     * Free-text area holding zero to 255 values, so an empty list is accepted; getConfigIpList
     * reads it back and drops blank entries.
     */
    public static final PropertyConfigItem ACCESS_MATCHING_LIST = PropertyConfigItem.builder()
            .key("access_matching_list")
            .inputType(ConfigInputType.TEXTAREA.name())
            .mlName(new MultiLangEnumBridge("过滤IP列表", "SystemPropertyConfig_10", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("设置要过滤使用的IP地址，如果要输入多个IP请用;或者换行。支持* 匹配，例如：192.168.*.1,如果要匹配区间，可以 172.17.5-6.31", "SystemPropertyConfig_11", "ebg-aqap-common")))
            .minValueNum(0)
            .maxValueNum(255)
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();

    /**
     * Zero to 255 data center ids entered as text; getDatacenterList returns them without any
     * filtering.
     */
    public static final PropertyConfigItem DATACENTER_LIST = PropertyConfigItem.builder()
            .key("datacenter_list")
            .inputType(ConfigInputType.TEXTAREA.name())
            .mlName(new MultiLangEnumBridge("允许的数据中心列表（账套id）", "SystemPropertyConfig_12", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("在列表中的数据中心才允许做业务，多个请换行", "SystemPropertyConfig_13", "ebg-aqap-common")))
            .minValueNum(0)
            .maxValueNum(255)
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();

    /**
     * Select box whose stored values are seconds ("10" to "180"), default "60"; no min or max
     * value count is set, and getQueryPayTimeLimit parses the value to an int.
     */
    public static final PropertyConfigItem QUERY_PAY_TIME_LIMIT = PropertyConfigItem.builder()
            .key("QUERY_PAY_TIME_LIMIT")
            .inputType(ConfigInputType.SELECT.name())
            .mlName(new MultiLangEnumBridge("同步付款状态最小间隔时长", "SystemPropertyConfig_14", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("同步付款状态最小间隔时长，可选值范围‘10秒，30秒，1分钟，3分钟’，默认1分钟", "SystemPropertyConfig_15", "ebg-aqap-common")))
            .sourceValues(Lists.newArrayList("10","30","60","180"))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("10秒", "SystemPropertyConfig_16", "ebg-aqap-common"),new MultiLangEnumBridge("30秒", "SystemPropertyConfig_17", "ebg-aqap-common"),new MultiLangEnumBridge("1分钟", "SystemPropertyConfig_18", "ebg-aqap-common"),new MultiLangEnumBridge("3分钟", "SystemPropertyConfig_19", "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("60"))
            .type(BusinessPropertyConfigType.SYNC_PAY_PARAM.getName())
            .build();
    /**
     * On/off switch defaulting to off; isOpenTodayDetailLog reads it.
     */
    public static final PropertyConfigItem OPEN_TODAY_DETAIL_LOG = PropertyConfigItem.builder()
            .key("OPEN_TODAY_DETAIL_LOG")
            .mlName(new MultiLangEnumBridge("当日明细查询是否记录日志", "SystemPropertyConfig_20", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("当日明细查询是否记录日志，默认不记录日志，开启记录日志时，可以马上生效记录日志", "SystemPropertyConfig_21", "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.JOIN_UP_PARAM.getName())
            .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // Builds a new list on each call, in this fixed order, which differs from the order of
        // declaration.
        return Lists.newArrayList(PAYMENT_ALLOW, NOT_PAYMENT_ALLOW, ACCESS_MATCHING_METHOD, ACCESS_MATCHING_LIST, DATECENTER_CHECK,
                DATACENTER_LIST, QUERY_PAY_TIME_LIMIT, OPEN_TODAY_DETAIL_LOG);
    }

    @Override
    public String getPropertyConfigID() {
        return "common_business";
    }

    @Override
    public PropertyName getPropertyName() {
        return PropertyName.SYSTEM;
    }

    /**
     * Loads the same resource key as getConfigDesc, so the name and description of the group are
     * identical.
     */
    @Override
    public String getConfigName() {
        return ResManager.loadKDString("系统配置", "SystemPropertyConfig_22", "ebg-aqap-common");
    }

    @Override
    public String getConfigDesc() {
        return ResManager.loadKDString("系统配置", "SystemPropertyConfig_22", "ebg-aqap-common");
    }

    public static int getQueryPayTimeLimit() {

        // The fallback equals the item's default "60"; a null or non-numeric value makes parseInt
        // throw, so the error is logged and 60 is returned, while "180" yields 180.
        int sec = 60;
        String value = QUERY_PAY_TIME_LIMIT.getCurrentValue();
        try {
            sec = Integer.parseInt(value);
        } catch (Exception e) {
            logger.error("读取配置'同步付款状态最小间隔时长'出现异常",e);
        }

        return sec;
    }

    public static boolean allowPay() {

        // Any failure while reading returns true, so payments stay allowed when the setting cannot
        // be read.
        boolean currentValueAsBoolean;
        try {
            currentValueAsBoolean = PAYMENT_ALLOW.getCurrentValueAsBoolean();
        } catch (Exception e) {
            logger.error("读取配置'支付通道'出现异常",e);
            return Boolean.TRUE;
        }
        return currentValueAsBoolean;
    }

    public static boolean isOpenTodayDetailLog() {

        boolean currentValueAsBoolean;
        try {
            // On failure this returns true and logging is enabled, even though the item's declared
            // default is off.
            currentValueAsBoolean = OPEN_TODAY_DETAIL_LOG.getCurrentValueAsBoolean();
        } catch (Exception e) {
            logger.error("读取配置'支付通道'出现异常",e);
            return Boolean.TRUE;
        }
        return currentValueAsBoolean;
    }

    public static boolean allowOtherBiz() {
        boolean currentValueAsBoolean;
        try {
            // Same fallback as allowPay: an unreadable value keeps non-payment business allowed.
            currentValueAsBoolean = NOT_PAYMENT_ALLOW.getCurrentValueAsBoolean();
        } catch (Exception e) {
            logger.error("读取配置'非支付通道'出现异常",e);
            return Boolean.TRUE;
        }
        return currentValueAsBoolean;
    }

    public static boolean isMatchingMode() {
        boolean mode;
        try {
            // A null current value makes equalsIgnoreCase return false, which selects blacklist
            // mode; only an exception yields true (whitelist mode), and nothing is logged.
            mode = METHOD_MATCHING.equalsIgnoreCase(ACCESS_MATCHING_METHOD.getCurrentValue());
        } catch (Exception e) {
            return Boolean.TRUE;
        }
        return mode;
    }

    public static List<String> getConfigIpList() {
        List<String> ipList = ACCESS_MATCHING_LIST.getCurrentValues();
        if (null != ipList) {
            // 去掉空的IP项
            Iterator<String> infoIterator = ipList.listIterator();
            while (infoIterator.hasNext()) {
                String item = infoIterator.next();
                if (StringUtils.isEmpty(item)) {
                    infoIterator.remove();
                }
            }
        } else {
            ipList = new ArrayList<>(1);
        }
        return ipList;
    }

    /**
     * 是否打开数据中心校验
     */
    public static boolean isDatacenterCheckOpen() {
        boolean mode;
        try {
            // Unlike the channel switches, a failed read falls back to false, which leaves the
            // data center check off.
            mode = DATECENTER_CHECK.getCurrentValueAsBoolean();
        } catch (Exception e) {
            return Boolean.FALSE;
        }
        return mode;
    }

    public static List<String/*账套ids*/> getDatacenterList() {
        // Returned exactly as the item gives it, with no null replacement or blank removal, unlike
        // getConfigIpList.
        return DATACENTER_LIST.getCurrentValues();
    }

    public static List<String> getQueryDetailList() {
        // Always returns a new, empty list; nothing is ever added to it.
        List<String> detailAccNoItems = new ArrayList<>(1);

        return detailAccNoItems;
    }

    public static boolean isScheduleLogOpen() {

        // Always false; no configuration item is consulted.
        return false;
    }

    public static boolean isRuntimeLogOpen(){

        // Always false, like isScheduleLogOpen.
        return false;
    }

}
