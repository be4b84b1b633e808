/*
 * Defines the common business settings as PropertyConfigItem constants, each built once when the
 * class loads and grouped by a BusinessPropertyConfigType name. Static accessors read an item's
 * current value on every call and turn it into an int, boolean, BigDecimal or String. Many of them
 * wrap the read in a try and return a fixed fallback on any exception. The Spring-managed instance
 * implements PropertyConfig: it hands over a subset of the items plus this group's id, property
 * name, and localized title and description. Some items are shown only while another item, named
 * by its key string, holds a given value.
 */
package kd.ebg.aqap.common.framework.properties;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean. The instance only serves the PropertyConfig methods at the bottom;
 * the static accessors read the static items directly and need no instance.
 */
@Component
public class BusinessPropertyConfig implements PropertyConfig {

    /**
     * Package-private true/false item validated by trueFalseChecker. Its label, value and default
     * lists are shared constants inherited through PropertyConfig. Unlike most switches here, it
     * defaults to true (defaultTrue).
     */
    static final PropertyConfigItem PAY_FAIL_ON_NETWORK_ERROR = PropertyConfigItem.builder()
            .key("pay_fail_on_network_error")
            .mlName(new MultiLangEnumBridge("付款不重发", "BusinessPropertyConfig_0", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "网络原因(银企与前置机通讯异常)导致数据提交失败时，该笔付款不再提交，会被置为交易失败",
                            "BusinessPropertyConfig_1", "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .checkers(Lists.<PropertyChecker>newArrayList(trueFalseChecker))
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true)
            .build();


    /**
     * Public, so other code can read the item itself. It is an on/off choice validated by
     * onOffChecker and defaults to defaultOff.
     */
    public static final PropertyConfigItem PAY_PRIORITY = PropertyConfigItem.builder()
            .key("pay_priority")
            .mlName(new MultiLangEnumBridge("付款优先开关", "BusinessPropertyConfig_2", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "配置为'开'时,付款请求优先级高.配置为'关'时,则优先级为默认的",
                            "BusinessPropertyConfig_3", "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .checkers(Lists.<PropertyChecker>newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Read by isOpenUseTransFer. Its labels and values come from the shared mlOnOffCN and onOffEN
     * lists, and it defaults to off.
     */
    static final PropertyConfigItem USECN_TRANSFER = PropertyConfigItem.builder()
            .key("usecn_transfer")
            .mlName(new MultiLangEnumBridge("用途转化开关", "BusinessPropertyConfig_4", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "用途转化即从ERP上传的摘要中获取用途，进而转化为银行用途，如果开启则按此规则转化，关闭的话取ERP上传的默认用途",
                            "BusinessPropertyConfig_5", "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .checkers(Lists.<PropertyChecker>newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Same on/off shape as the items above, but it defaults to on (defaultOn).
     */
    static final PropertyConfigItem PAYMENT_EXCEPTION_NOTICE_ENABLE = PropertyConfigItem.builder()
            .key("payment_exception_notice_enable")
            .mlName(new MultiLangEnumBridge("异常支付提醒开关", "BusinessPropertyConfig_6", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "配置为'开'时,当存在疑似重复付款操作时，将短信提醒付款异常信息到用户管理员",
                            "BusinessPropertyConfig_7", "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOn)
            .minValueNum(1)
            .maxValueNum(1)
            .checkers(Lists.<PropertyChecker>newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Marked integer by set2Integer and validated by positiveIntegerChecker, with the string
     * default "30". It sits in the SYNC_PAY_PARAM group beside QUERY_PAY_COUNT_LIMIT.
     */
    static final PropertyConfigItem NO_LONGER_QUERY_PAY_INTERVAL = PropertyConfigItem.builder()
            .key("no_longer_query_pay_interval")
            .mlName(new MultiLangEnumBridge("付款单不再同步状态的时间（天）",
                    "BusinessPropertyConfig_8", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "状态同步时，'交易未确定'的付款单在一定时间(以插入时间为基准,默认30天)后不再向银行发出同步请求。",
                    "BusinessPropertyConfig_9", "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("30"))
            .set2Integer()
            .minValueNum(1)
            .checkers(Lists.<PropertyChecker>newArrayList(positiveIntegerChecker))
            .type(BusinessPropertyConfigType.SYNC_PAY_PARAM.getName())
            .build();


    /**
     * No default value is given, so getBigMoneyPaymentNoticeAmount has to cope with a value that
     * does not parse, and it returns zero in that case.
     */
    static final PropertyConfigItem BIGMONEY_PAYMENT_NOTICE_AMOUNT = PropertyConfigItem.builder()
            .key("bigmoney_payment_notice_amount")
            .mlName(new MultiLangEnumBridge("单笔大额支付提醒额度（元）",
                    "BusinessPropertyConfig_10", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "设置为0将无效,当单笔大额支付金额（元）超过该额度时，将短信提醒至用户管理员",
                    "BusinessPropertyConfig_11", "ebg-aqap-common")))
            .type(BusinessPropertyConfigType.BIG_PAY_PARAM.getName())
            .set2Integer()
            .set2MinValueNum(1)
            .build();

    /**
     * Switch paired with BIGMONEY_PAYMENT_NOTICE_AMOUNT in the BIG_PAY_PARAM group.
     * isBigPaymentNoticeEnable treats a failed read as off, which matches this item's off default.
     */
    static final PropertyConfigItem BIGMONEY_PAYMENT_NOTICE_ENABLE = PropertyConfigItem.builder()
            .key("bigmoney_payment_notice_enable")
            .mlName(new MultiLangEnumBridge("单笔大额支付提醒开关",
                    "BusinessPropertyConfig_12", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "配置为'开'时,当触发大额支付时，将短信提醒付款信息至用户管理员",
                    "BusinessPropertyConfig_13", "ebg-aqap-common")))
            .mlSourceNames(mlOnOffCN)
            .sourceValues(onOffEN)
            .defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .checkers(Lists.<PropertyChecker>newArrayList(onOffChecker))
            .type(BusinessPropertyConfigType.BIG_PAY_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * mlSourceNames and sourceValues are parallel lists of six entries, so the fifth label pairs
     * with "20" and "0" pairs with the off label. The default "5" is one of the values, and
     * getTodayDetailLimitTime reads the chosen minutes string as an int.
     */
    static final PropertyConfigItem TODAY_DETAIL_LIMITTIME = PropertyConfigItem.builder()
            .key("today_detail_limitTime")
            .mlName(new MultiLangEnumBridge("当日明细限制查询时间间隔",
                    "BusinessPropertyConfig_14", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("查询当日明细，通过限制时间间隔控制请求发生频率，减少对前置机资源的占用",
                            "BusinessPropertyConfig_15", "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("5"))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("关闭",
                    "BusinessPropertyConfig_16", "ebg-aqap-common"),
                    new MultiLangEnumBridge("1分钟",
                            "BusinessPropertyConfig_17", "ebg-aqap-common"),
                    new MultiLangEnumBridge("5分钟",
                            "BusinessPropertyConfig_18", "ebg-aqap-common"),
                    new MultiLangEnumBridge("10分钟",
                            "BusinessPropertyConfig_19", "ebg-aqap-common"),
                    new MultiLangEnumBridge("20分钟",
                            "BusinessPropertyConfig_20", "ebg-aqap-common"),
                    new MultiLangEnumBridge("30分钟",
                            "BusinessPropertyConfig_21", "ebg-aqap-common")
            ))
            .sourceValues(Lists.newArrayList("0", "1", "5", "10", "20", "30"))
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * Public key string. The item below takes its key from this constant, so code that refers to
     * the setting through it stays in step with the item.
     */
    public static final String SEARCH_FROM_BANK_LIMIT1YEAR_KEY = "search_from_bank_limit1year";


    /**
     * Hidden through isHide(true) and defaulting to false. isSearchFromBankLimit1Year reads it
     * without a try, so a failing read reaches the caller.
     */
    static final PropertyConfigItem SEARCH_FROM_BANK_LIMIT1YEAR = PropertyConfigItem.builder()
            .key(SEARCH_FROM_BANK_LIMIT1YEAR_KEY)
            .mlName(new MultiLangEnumBridge("交易明细允许联机查询一年前的记录",
                    "BusinessPropertyConfig_22", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细查询，联机到银行查询，是否允许查询一年前的记录，如果选择否，不允许联查银行一年前的交易明细记录",
                            "BusinessPropertyConfig_23", "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            //默认：否
            .defaultValues(defaultFalse)
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .mustInput(true)
            .isHide(true)
            .build();

    public static final String SEARCH_FROM_BANK_MAX_NUM_KEY = "search_from_bank_max_num";

    /**
     * Integer bounded 1..10 by set2MinValueNum and set2MaxValueNum, with default "3".
     * getSearchFromBankMaxNumDefualtValue parses that default, so it must stay an integer string
     * in the first position.
     */
    static final PropertyConfigItem SEARCH_FROM_BANK_MAX_NUM = PropertyConfigItem.builder()
            .key(SEARCH_FROM_BANK_MAX_NUM_KEY)
            .mlName(new MultiLangEnumBridge("交易明细允许联机查询的最大次数",
                    "BusinessPropertyConfig_24", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge(
                    "交易明细查询（当日除外），联机到银行查询，当单位日期内超过最大值时不再进行联机查询",
                    "BusinessPropertyConfig_25", "ebg-aqap-common")))
            .set2Integer()
            .set2MinValueNum(1)
            .set2MaxValueNum(10)
            .defaultValues(Lists.newArrayList("3"))
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .mustInput(true).build();

    public static final String SEARCH_FROM_FUTURE_DATE_KEY = "search_from_future_date";

    /**
     * Defaults to false, and isSearchFromFutureDate also returns false when the read fails, so
     * both paths agree.
     */
    static final PropertyConfigItem SEARCH_FROM_FUTURE_DATE = PropertyConfigItem.builder()
            .key(SEARCH_FROM_FUTURE_DATE_KEY)
            .mlName(new MultiLangEnumBridge("回单及明细是否支持未来日期查询",
                    "BusinessPropertyConfig_26", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("参数选择为是时，支持查询未来日期的交易明细和电子回单，保存后生效，正式环境请务必选择为否。",
                            "BusinessPropertyConfig_27", "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            //默认：否
            .defaultValues(defaultFalse)
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    /**
     * The key is uppercase, unlike most keys here, and changing it changes the item's identifier.
     * Integer range is 1..1000 with default "200", which getQueryPayLimitNum also uses as its
     * fallback.
     */
    public static final PropertyConfigItem QUERY_PAY_COUNT_LIMIT = PropertyConfigItem.builder()
            .key("QUERY_PAY_COUNT_LIMIT")
            .mlName(new MultiLangEnumBridge("付款同步次数最大值",
                    "BusinessPropertyConfig_28", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "同步次数最大值，当同步次数达到配置的最大值时不再同步该笔付款状态。",
                            "BusinessPropertyConfig_29", "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("200"))
            .type(BusinessPropertyConfigType.SYNC_PAY_PARAM.getName())
            .set2Integer()
            .set2MinValueNum(1)
            .set2MaxValueNum(1000)
            .build();

    /**
     * Flagged readonly(true), given no group type or checker, and defaulting to false.
     */
    public static final PropertyConfigItem PAYMENT_IS_SAME_IN_TIME_LIMITED = PropertyConfigItem.builder()
            .key("PAYMENT_IS_SAME_IN_TIME_LIMITED")
            .mlName(new MultiLangEnumBridge("提交银行付款是否进行重复记录校验",
                    "BusinessPropertyConfig_30", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "配置为'是'时，银企云平台会强制校验摘要即提交银企平台的付款摘要不能为空，银企平台会检查是否有重复的付款记录。",
                            "BusinessPropertyConfig_31", "ebg-aqap-common")))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .readonly(true)
            .build();

    /**
     * Key strings for the four connection items below; each item takes its key from the matching
     * constant.
     */
    public static final String cosmicAppIdKey = "cosmic_app_id";
    public static final String cosmicApiUrlKey = "cosmic_api_url";
    public static final String cosmicAppSecuretKey = "cosmic_app_securet";
    public static final String cosmicUserNameKey = "cosmic_user_name";

    /**
     * Each of the four connection items sets only key, name and group, with no description,
     * default, checker or mustInput.
     */
    public static final PropertyConfigItem cosmicAppId = PropertyConfigItem.builder()
            .key(cosmicAppIdKey)
            .mlName(new MultiLangEnumBridge("苍穹开放平台appId",
                    "BusinessPropertyConfig_32", "ebg-aqap-common"))
            .type(BusinessPropertyConfigType.RECEIPT_UPLOAD_PARAM.getName())
            .build();

    public static final PropertyConfigItem cosmicApiUrl = PropertyConfigItem.builder()
            .key(cosmicApiUrlKey)
            .mlName(new MultiLangEnumBridge("苍穹开放平台api地址",
                    "BusinessPropertyConfig_33", "ebg-aqap-common"))
            .type(BusinessPropertyConfigType.RECEIPT_UPLOAD_PARAM.getName())
            .build();

    public static final PropertyConfigItem cosmicAppSecuret = PropertyConfigItem.builder()
            .key(cosmicAppSecuretKey)
            .mlName(new MultiLangEnumBridge("苍穹开放平台密钥",
                    "BusinessPropertyConfig_34", "ebg-aqap-common"))
            .type(BusinessPropertyConfigType.RECEIPT_UPLOAD_PARAM.getName())
            .build();

    public static final PropertyConfigItem cosmicUserName = PropertyConfigItem.builder()
            .key(cosmicUserNameKey)
            .mlName(new MultiLangEnumBridge("苍穹开放平台登录用户名",
                    "BusinessPropertyConfig_35", "ebg-aqap-common"))
            .type(BusinessPropertyConfigType.RECEIPT_UPLOAD_PARAM.getName())
            .build();

    /**
     * Default "180" without set2Integer or a checker, unlike the other numeric items. It also
     * carries mustInput, unlike the four connection items in the same group.
     */
    public static final PropertyConfigItem uploadPeriod = PropertyConfigItem.builder()
            .key("upload_period")
            .mlName(new MultiLangEnumBridge("回单文件上传天数",
                    "BusinessPropertyConfig_36", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "设置一个天数每次执行时检查这天数内的文件是否要上传到附件服务器，默认为180天。请勿随意修改",
                            "BusinessPropertyConfig_37", "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("180"))
            .type(BusinessPropertyConfigType.RECEIPT_UPLOAD_PARAM.getName())
            .mustInput(true)
            .build();


    /**
     * Uses the shared mlOffOnCN and offOnEN lists while still checked by onOffChecker. Its key
     * "second_detail_switch" is the field that three items below name in showByFieldAndVal, so
     * renaming it breaks that link.
     */
    static final PropertyConfigItem SECOND_DETAIL_SWITCH = PropertyConfigItem.builder()
            .key("second_detail_switch")
            .mlName(new MultiLangEnumBridge("交易明细第二通道开关",
                    "BusinessPropertyConfig_38", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "配置为'开'时，每日凌晨查询所有账号的历史交易明细结果入库第二通道，此功能比较耗费资源，慎用",
                            "BusinessPropertyConfig_39", "ebg-aqap-common")))
            .mlSourceNames(mlOffOnCN)
            .sourceValues(offOnEN).defaultValues(defaultOff)
            .minValueNum(1)
            .maxValueNum(1)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .checkers(Lists.<PropertyChecker>newArrayList(onOffChecker))
            .mustInput(true)
            .build();

    /**
     * Integer input through inputType(INTEGER), with min 1, max 5 and default "3". It is shown
     * only while second_detail_switch holds "on", and getSecondDetailDays falls back to 3 when the
     * value fails to parse.
     */
    static final PropertyConfigItem SECOND_DETAIL_DAYS = PropertyConfigItem.builder()
            .key("second_detail_days")
            .mlName(new MultiLangEnumBridge("交易明细第二通道查询天数",
                    "BusinessPropertyConfig_40", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "如果配置天数为N，那么查询T-N至T-1日的交易明细，最大支持5天",
                            "BusinessPropertyConfig_41", "ebg-aqap-common")))
            .defaultValues(Lists.newArrayList("3"))
            .inputType(ConfigInputType.INTEGER.getInputType())
            .minValueNum(1)
            .maxValueNum(5)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .mustInput(true)
            .showByFieldAndVal(new ShowByFieldAndVal("second_detail_switch", "on"))
            .build();

    /**
     * Date-typed input with no default. getSecondDetailHandStartDate returns it as a raw String,
     * so any date parsing happens in the caller.
     */
    static final PropertyConfigItem SECOND_DETAIL_HAND_START_DATE = PropertyConfigItem.builder()
            .key("second_detail_hand_start_date")
            .mlName(new MultiLangEnumBridge("交易明细第二通道手动拉取开始日期",
                    "BusinessPropertyConfig_42", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "通过手动执行调度任务，拉取历史交易明细入库第二通道，最大跨度为15天",
                            "BusinessPropertyConfig_43", "ebg-aqap-common")))
            .inputType(ConfigInputType.DATE.getInputType())
            .mustInput(true)
            .showByFieldAndVal(new ShowByFieldAndVal("second_detail_switch", "on"))
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .build();

    /**
     * Shares description resource key BusinessPropertyConfig_43 with the start-date item, so both
     * show the same text and editing that entry changes both.
     */
    static final PropertyConfigItem SECOND_DETAIL_HAND_END_DATE = PropertyConfigItem.builder()
            .key("second_detail_hand_end_date")
            .mlName(new MultiLangEnumBridge("交易明细第二通道手动拉取结束日期",
                    "BusinessPropertyConfig_44", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "通过手动执行调度任务，拉取历史交易明细入库第二通道，最大跨度为15天",
                            "BusinessPropertyConfig_43", "ebg-aqap-common")))
            .inputType(ConfigInputType.DATE.getInputType())
            .mustInput(true)
            .showByFieldAndVal(new ShowByFieldAndVal("second_detail_switch", "on"))
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .build();

    /**
     * Off/on choice with no checker, defaulting to on. DETAIL_COMPLETION_CHECK_SCOPE names this
     * key in its showByFieldAndVal.
     */
    static final PropertyConfigItem DETAIL_COMPLETION_CHECK_SWITCH = PropertyConfigItem.builder()
            .key("detail_completion_check_switch")
            .mlName(new MultiLangEnumBridge("交易明细完整性检查开关",
                    "BusinessPropertyConfig_45", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "为开时按检查时间范围检查历史交易明细是否完整，为关则不检查。",
                            "BusinessPropertyConfig_46", "ebg-aqap-common")))
            .mlSourceNames(mlOffOnCN)
            .sourceValues(offOnEN).defaultValues(defaultOn)
            .mustInput(true)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .build();

    /**
     * Each choice is a pair "a,b", as the description explains ("60,30" spans the 60th to the 30th
     * day back). Labels equal values, so plain sourceNames serve without translation.
     * getDetailCompletionCheckScope passes the pair on unparsed.
     */
    static final PropertyConfigItem DETAIL_COMPLETION_CHECK_SCOPE = PropertyConfigItem.builder()
            .key("detail_completion_check_scope")
            .mlName(new MultiLangEnumBridge("交易明细完整性检查时间范围",
                    "BusinessPropertyConfig_47", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "交易明细完整性检查开关为开时生效，表示检查特定时间范围的历史交易明细完整性，1,0表示前一天；7,0表示前7天内；30,0表示前30天内；60,30表示前60天到前30天之间。",
                            "BusinessPropertyConfig_48", "ebg-aqap-common")))
            .sourceNames(Lists.newArrayList("1,0", "7,0", "30,0", "60,30"))
            .sourceValues(Lists.newArrayList("1,0", "7,0", "30,0", "60,30"))
            //默认值：1,0
            .defaultValues(Lists.newArrayList("1,0"))
            .mustInput(true)
            .showByFieldAndVal(new ShowByFieldAndVal("detail_completion_check_switch", "on"))
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .build();

    /**
     * Minute values offered as four fixed strings. getDetailSearchRestrictScope parses the chosen
     * one with Integer.parseInt, so every entry here must be a plain integer string.
     */
    static final PropertyConfigItem DETAIL_SEARCH_RESTRICT_SCOPE = PropertyConfigItem.builder()
            .key("detail_search_restrict_scope")
            .mlName(new MultiLangEnumBridge("零点交易明细查询控制",
                    "BusinessPropertyConfig_49", "ebg-aqap-common"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge(
                            "单位：分钟，默认为60分钟，表示0点前后60分钟范围内（23:00~01:00）,不允许进行交易明细查询， 0表示不控制交易明细查询。",
                            "BusinessPropertyConfig_50", "ebg-aqap-common")))
            .sourceNames(Lists.newArrayList("0", "30", "60", "90"))
            .sourceValues(Lists.newArrayList("0", "30", "60", "90"))
            //默认值：60
            .defaultValues(Lists.newArrayList("60"))
            .mustInput(true)
            .type(BusinessPropertyConfigType.DETAIL_PARAM.getName())
            .build();

    /**
     * Returns the chosen value as an int, so "10" gives 10 and "0" gives 0. When
     * getCurrentValueAsInt throws, it returns 30 rather than the item's default of 5.
     */
    public static int getTodayDetailLimitTime() {
        try {
            return TODAY_DETAIL_LIMITTIME.getCurrentValueAsInt();
        } catch (Exception e) {
            return 30;
        }
    }

    public static int getBalanceLimitTime() {
        return 0;
    }

    /**
     * No try here, so any exception from the boolean read reaches the caller.
     */
    public static boolean isOpenUseTransFer() {
        return USECN_TRANSFER.getCurrentValueAsBoolean();
    }

    public static boolean isSearchFromBankLimit1Year() {
        return SEARCH_FROM_BANK_LIMIT1YEAR.getCurrentValueAsBoolean();
    }

    /**
     * A failing read falls back to false, the same as the item's off default.
     */
    public static boolean isBigPaymentNoticeEnable() {
        try {
            return BIGMONEY_PAYMENT_NOTICE_ENABLE.getCurrentValueAsBoolean();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPaymentExceptionNoticeEnable() {
        return false;
    }

    /**
     * Parses the first default value, "3", and so returns 3. It throws if that list is emptied or
     * its first entry stops being an integer.
     */
    public static int getSearchFromBankMaxNumDefualtValue() {
        return Integer.parseInt(SEARCH_FROM_BANK_MAX_NUM.getDefaultValues().get(0));
    }

    /**
     * Only the parse is guarded, because the value is read outside the try. A null or non-numeric
     * value such as "" or "abc" falls back to the default 3, while an exception from
     * getCurrentValue itself propagates.
     */
    public static int getSearchFromBankMaxNum() {
        String maxNum = SEARCH_FROM_BANK_MAX_NUM.getCurrentValue();
        try {
            return Integer.parseInt(maxNum);
        } catch (Exception e) {
            //如果未能取到配置值，则返回默认配置值
            return getSearchFromBankMaxNumDefualtValue();
        }
    }

    /**
     * BigDecimal's string constructor keeps decimals exactly, so "50000.50" gives 50000.50. A null
     * or non-numeric value throws inside the try and yields zero, but exceptions from
     * getCurrentValue, outside the try, still propagate.
     */
    public static BigDecimal getBigMoneyPaymentNoticeAmount() {
        String amount = BIGMONEY_PAYMENT_NOTICE_AMOUNT.getCurrentValue();
        try {
            return new BigDecimal(amount);

        } catch (Exception e) {
            return new BigDecimal(0);
        }
    }


    /**
     * Unlike getSearchFromBankMaxNum, the read sits inside the try. Both a failing read and a bad
     * number give 200, which equals the item's default.
     */
    public static int getQueryPayLimitNum() {
        try {
            return Integer.parseInt(QUERY_PAY_COUNT_LIMIT.getCurrentValue());
        } catch (Exception e) {
            return 200;
        }
    }


    public static final String getReceiptProxySftpPort() {
        return "0";
    }

    public static final String getReceiptProxySftpUser() {
        return "";
    }

    public static final String getReceiptProxySftpPwd() {
        return "";
    }

    public static final boolean isPaymentIsSameInTimeLimited() {
        return false;
    }

    /**
     * Any exception yields false, the same as the item default; Boolean.FALSE is unboxed to the
     * primitive return type.
     */
    public static final boolean isSearchFromFutureDate() {
        try {
            return SEARCH_FROM_FUTURE_DATE.getCurrentValueAsBoolean();
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Returns false when the read fails, matching defaultOff on SECOND_DETAIL_SWITCH.
     */
    public static final boolean isOpenSecondDetailSwitch() {
        try {
            return SECOND_DETAIL_SWITCH.getCurrentValueAsBoolean();
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Falls back to true, unlike the other switch accessors, which matches this item's on default.
     */
    public static final boolean isOpenDetailCompletionCheckSwitch() {
        try {
            return DETAIL_COMPLETION_CHECK_SWITCH.getCurrentValueAsBoolean();
        } catch (Exception e) {
            return Boolean.TRUE;
        }
    }

    /**
     * Returns the raw date text, or an empty String rather than null when the read throws.
     */
    public static final String getSecondDetailHandStartDate() {
        try {
            return SECOND_DETAIL_HAND_START_DATE.getCurrentValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Mirrors getSecondDetailHandStartDate for the end-date item, including the empty String on
     * failure.
     */
    public static final String getSecondDetailHandEndDate() {
        try {
            return SECOND_DETAIL_HAND_END_DATE.getCurrentValue();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the "a,b" pair as stored, and on failure the same "1,0" the item uses as its
     * default.
     */
    public static final String getDetailCompletionCheckScope() {
        try {
            return DETAIL_COMPLETION_CHECK_SCOPE.getCurrentValue();
        } catch (Exception e) {
            return "1,0";
        }
    }

    /**
     * Returns a boxed Integer: "90" parses to 90, and a failed read or a non-integer value gives
     * 60, the item's default.
     */
    public static final Integer getDetailSearchRestrictScope() {
        try {
            return Integer.parseInt(DETAIL_SEARCH_RESTRICT_SCOPE.getCurrentValue());
        } catch (Exception e) {
            return 60;
        }
    }

    /**
     * Parses the day count, so "5" gives 5. Any failure gives 3, the same as the item default.
     */
    public static final int getSecondDetailDays() {
        try {
            return Integer.parseInt(SECOND_DETAIL_DAYS.getCurrentValue());
        } catch (Exception e) {
            return 3;
        }
    }

    public static boolean isPayPriorityOpen() {
        return false;
    }

    /**
     * Lists.newArrayList builds a new ArrayList on each call, so a caller that edits the returned
     * list does not change what later calls get. Only the twenty items named here are handed over
     * through PropertyConfig.
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        return Lists.newArrayList(

                NO_LONGER_QUERY_PAY_INTERVAL,
                BIGMONEY_PAYMENT_NOTICE_ENABLE,
                BIGMONEY_PAYMENT_NOTICE_AMOUNT,
                TODAY_DETAIL_LIMITTIME,
                SEARCH_FROM_BANK_LIMIT1YEAR,
                SEARCH_FROM_BANK_MAX_NUM,
                SECOND_DETAIL_SWITCH,
                SECOND_DETAIL_DAYS,
                SECOND_DETAIL_HAND_START_DATE,
                SECOND_DETAIL_HAND_END_DATE,
                DETAIL_COMPLETION_CHECK_SWITCH,
                DETAIL_COMPLETION_CHECK_SCOPE,
                DETAIL_SEARCH_RESTRICT_SCOPE,
                QUERY_PAY_COUNT_LIMIT,
                SEARCH_FROM_FUTURE_DATE,
                cosmicApiUrl, cosmicAppId, cosmicAppSecuret, cosmicUserName, uploadPeriod
        );
    }

    @Override
    public String getPropertyConfigID() {
        return "common_business";
    }

    @Override
    public PropertyName getPropertyName() {
        return PropertyName.COMMON_BUSINESS;
    }

    @Override
    public String getConfigName() {
        // Loaded through ResManager.loadKDString on every call rather than stored, using the same
        // ebg-aqap-common bundle as the item labels.
        return ResManager.loadKDString("业务配置", "BusinessPropertyConfig_51", "ebg-aqap-common");
    }

    @Override
    public String getConfigDesc() {
        // BusinessPropertyConfig_52 is the highest resource key in the sequence used by this
        // class, so a new label would take the next number.
        return ResManager.loadKDString("通用业务配置", "BusinessPropertyConfig_52", "ebg-aqap-common");
    }
}
