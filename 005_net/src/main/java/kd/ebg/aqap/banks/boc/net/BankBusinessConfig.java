/*
 * Defines the settings for the BOC_NET bank channel as PropertyConfigItem definitions and offers
 * static readers that turn each setting's current value into a boolean, string, list or parsed
 * result. Each item is built once as a static field with its storage key, localized labels and
 * descriptions, offered choice values and default. getAllPropertyConfigItems gathers most of them,
 * together with the parent's additional items and the account-type choices, into the list handed
 * to the BankPropertyConfig framework. Items marked isAccNo hold one value per account, so their
 * readers take an account number and use getCurrentValueWithObjectID. getDirectionAcntConfig
 * parses "payer:payee,protocol" entries and reports a match with its protocol code in a
 * BizResponse.
 */
package kd.ebg.aqap.banks.boc.net;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.boc.net.kit.BizResponse;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.LinkPayConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.ShowByFieldAndVal;
import kd.ebg.egf.common.utils.string.StrUtil;

/**
 * Settings live in private static final fields built at class load through PropertyConfigItem
 * builders. Each key is the name a value is stored under. sourceValues holds the raw strings the
 * readers below compare against, paired by position with the shown mlSourceNames, so reordering
 * one list without the other mislabels choices. Items with a type from BankPropertyConfigType,
 * such as LINK_PAY_PARAM, BAL_DETAIL_PARAM, ALLOCATION_PAY_PARAM or PAY_FOR_SALARY_PARAM, carry
 * that group name. The readonly salary items have fixed defaults, such as a batch size of 200.
 */
public class BankBusinessConfig extends BankPropertyConfig {
    //业务配置项
    private static final PropertyConfigItem CNT_NUMBER = PropertyConfigItem.builder().key("cnt_number")
            .mlName(new MultiLangEnumBridge("扣款合同编号", "BankBusinessConfig_0", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代收卡类型为他行卡时, 此项必填；如果不做为批扣账号，则不填。", "BankBusinessConfig_1",
                            "ebg-aqap-banks-boc-net")))
            .isAccNo(true)
            .build();

    //划拨是否需要走对公支付
    private static final PropertyConfigItem BOC_NET_ISALLOCATION2COMPANY = PropertyConfigItem.builder().key("BOC_NET_isAllocation2Company")
            .mlName(new MultiLangEnumBridge("划拨是否需要走对公支付", "BankBusinessConfig_2", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("划拨(b2e0038)是否需要走对公支付(b2e0009)：", "BankBusinessConfig_108",
                            "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是:划拨走对公支付", "BankBusinessConfig_109", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否:划拨不走对公支付，默认方式", "BankBusinessConfig_5", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(Lists.newArrayList("AllocationToCompany", "Allocation"))
            .defaultValues(Lists.newArrayList("Allocation"))
            .mustInput(true)
            .build();

    //联动支付是否需要走普通支付
    private static final PropertyConfigItem BOC_NET_ISLINKPAYTOCOMPANY = PropertyConfigItem.builder().key("BOC_NET_isLinkpayToCompany")
            .mlName(new MultiLangEnumBridge("联动支付是否需要走普通支付", "BankBusinessConfig_6", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("联动支付是否需要走普通支付：", "BankBusinessConfig_110", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)否:联动支付走银行提供的联动支付接口(trn-b2e0020),默认方式",
                            "BankBusinessConfig_111", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)走对公:联动支付走对公支付(b2e0009),客户和银行之间有联动支付协议的",
                            "BankBusinessConfig_112", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("3）走普通付款:联动支付走普通支付，由银企云判断走对公或走私", "BankBusinessConfig_10",
                            "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("否", "BankBusinessConfig_11", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("走对公", "BankBusinessConfig_12", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("走普通付款", "BankBusinessConfig_13", "ebg-aqap-banks-boc-net")
            ))
            .sourceValues(Lists.newArrayList("linkpay", "linkpayToCompany", "linkpayToCommonpay"))
            .defaultValues(Lists.newArrayList("linkpay"))
            .mustInput(true)
            .isHide(true)
            .build();

    //联动接口选择
    private static final PropertyConfigItem BOC_NET_LINKPAY_TYPE = PropertyConfigItem.builder().key("BOC_NET_LINKPAY_TYPE")
            .mlName(new MultiLangEnumBridge("联动支付接口选择", "BankBusinessConfig_113", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("联动支付接口选择：", "BankBusinessConfig_114", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)联动支付新接口b2e0017：中行新上线用户使用，默认方式 ", "BankBusinessConfig_115", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)联动支付老接口b2e0020：供已上线的用户使用，新上线用户不可使用。", "BankBusinessConfig_17", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("联动支付新接口b2e0017", "BankBusinessConfig_18", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("联动支付老接口b2e0020", "BankBusinessConfig_19", "ebg-aqap-banks-boc-net")
            ))
            .sourceValues(Lists.newArrayList("b2e0017", "b2e0020"))
            .defaultValues(Lists.newArrayList("b2e0017"))
            .showByFieldAndVal(new ShowByFieldAndVal("link_pay_config", "native_link_pay"))
            .type(BankPropertyConfigType.LINK_PAY_PARAM.getName())
            .mustInput(true)
            .build();

    //联动支付选择系统实现还是银行实现
    private static final PropertyConfigItem BOC_NET_LINKPAY_SYSTEMORBANK = PropertyConfigItem.builder().key("boc_net_linkpay_systemlorbank")

            .mlName(new MultiLangEnumBridge("联动支付选择系统实现还是银行实现", "BankBusinessConfig_20", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("联动支付选择系统实现还是银行实现：", "BankBusinessConfig_116", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)中国银行联动支付接口b2e0017：联动支付无需母公司同意即可完成，默认方式 ",
                            "BankBusinessConfig_117", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)系统实现联动：支付将分为两步，母公司到子公司，子公司到供应商。",
                            "BankBusinessConfig_23", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("中国银行联动支付接口b2e0017", "BankBusinessConfig_24", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("系统实现联动支付", "BankBusinessConfig_25", "ebg-aqap-banks-boc-net")
            ))
            .sourceValues(Lists.newArrayList("bank", "system"))
            .defaultValues(Lists.newArrayList("bank"))
            .mustInput(true)
            .isHide(true)
            .build();

    //对私是否走快捷代发接口
    private static final PropertyConfigItem BOC_NET_INDIVIDUAL2SALARY = PropertyConfigItem.builder().key("BOC_NET_Individual2Salary")
            .mlName(new MultiLangEnumBridge("对私是否走快捷代发接口", "BankBusinessConfig_26", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("对私是否走快捷代发接口：", "BankBusinessConfig_118", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是 ：对私走快捷代发接口(b2e0078) ", "BankBusinessConfig_119", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否 ：对私接口方式(b2e0061)，默认方式", "BankBusinessConfig_29", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .build();

    //交易明细摘要取值
    private static final PropertyConfigItem BOC_NET_SUMMARY_FORMART = PropertyConfigItem.builder().key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_30", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_30", "ebg-aqap-banks-boc-net")))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .build();

    //是否将代理账号放在对方账号中
    private static final PropertyConfigItem BOC_NET_OTHERACNT_TO_PROXYACNT = PropertyConfigItem.builder().key("BOC_NET_otherAcnt_to_proxyAcnt")
            .mlName(new MultiLangEnumBridge("是否将代理账号放在对方账号中", "BankBusinessConfig_31", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否将代理账号放在交易明细的对方账号中:", "BankBusinessConfig_120", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是 ：将代理账号字段放在对方账号中，默认方式 ", "BankBusinessConfig_121", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否 ：将对方账号放在对方账号字段中", "BankBusinessConfig_34", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    //业务参考号取值
    private static final PropertyConfigItem BOC_NET_IS_KDBIZREFNO = PropertyConfigItem.builder().key("BOC_NET_IS_KDBIZREFNO")
            .mlName(new MultiLangEnumBridge("业务参考号取值", "BankBusinessConfig_35", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("业务参考号取值:", "BankBusinessConfig_122", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)KD标记：使用银企云的KD标记，默认方式", "BankBusinessConfig_123", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)凭证号：使用银行返回的凭证号（vchnum）", "BankBusinessConfig_38", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("KD标记", "BankBusinessConfig_39", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("凭证号", "BankBusinessConfig_40", "ebg-aqap-banks-boc-net")
            ))
            .sourceValues(Lists.newArrayList(trueFalseEN))
            .defaultValues(Lists.newArrayList(defaultTrue))
            .type(BankPropertyConfigType.BAL_DETAIL_PARAM.getName())
            .mustInput(true)
            .build();

    //中行境内外币汇款组织机构代码
    private static final PropertyConfigItem BOC_NET_ORG_CODE = PropertyConfigItem.builder().key("BOC_NET_ORG_CODE")
            .mlName(new MultiLangEnumBridge("中行境内外币汇款组织机构代码", "BankBusinessConfig_41", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("中行境内外币汇款接口b2e0062的组织机构代码,10位,格式XXXXXXXX-X", "BankBusinessConfig_42", "ebg-aqap-banks-boc-net")
            ))
            .isAccNo(true)
            .build();

    //中行境内外币汇款现汇账号
    private static final PropertyConfigItem BOC_NET_Exact_Acnt = PropertyConfigItem.builder().key("BOC_NET_Exact_Acnt")
            .mlName(new MultiLangEnumBridge("中行境内外币汇款现汇账号", "BankBusinessConfig_43", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("中行境内外币汇款现汇账号或购汇账号选填其一", "BankBusinessConfig_44", "ebg-aqap-banks-boc-net")
            ))
            .isAccNo(true)
            .build();

    //中行境内外币汇款购汇账号
    private static final PropertyConfigItem BOC_NET_Puract_Acnt = PropertyConfigItem.builder().key("BOC_NET_Puract_Acnt")
            .mlName(new MultiLangEnumBridge("中行境内外币汇款购汇账号", "BankBusinessConfig_45", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("中行境内外币汇款现汇账号或购汇账号选填其一", "BankBusinessConfig_44", "ebg-aqap-banks-boc-net")
            ))
            .isAccNo(true)
            .build();

    //中行境内外币汇款外币支付方式
    private static final PropertyConfigItem BOC_NET_B2e0062_PayType = PropertyConfigItem.builder().key("BOC_NET_B2e0062_PayType")
            .mlName(new MultiLangEnumBridge("中行境内外币汇款外币支付方式", "BankBusinessConfig_46", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("中行境内外币汇款外币支付方式,购汇或现汇中选择对应关联的账号。", "BankBusinessConfig_47", "ebg-aqap-banks-boc-net")
            ))
            .isAccNo(true)
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("现汇", "BankBusinessConfig_48", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("购汇", "BankBusinessConfig_49", "ebg-aqap-banks-boc-net")
            ))
            .sourceValues(Lists.newArrayList("exact", "puract"))
            .defaultValues(Lists.newArrayList("exact"))
            .mustInput(true)
            .build();

    //中行境内外币汇款境内中间费用
    private static final PropertyConfigItem BOC_NET_B2e0062_FeeMode = PropertyConfigItem.builder().key("BOC_NET_B2e0062_FeeMode")
            .mlName(new MultiLangEnumBridge("中行境内外币汇款外币中间费用方式", "BankBusinessConfig_50", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("中行境内外币汇款外币中间费用方式从汇款人、收款人、共同承担中选择其一", "BankBusinessConfig_51", "ebg-aqap-banks-boc-net")
            ))
            .isAccNo(true)
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("汇款人承担", "BankBusinessConfig_52", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("收款人承担", "BankBusinessConfig_53", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("共同承担", "BankBusinessConfig_54", "ebg-aqap-banks-boc-net")
            ))
            .sourceValues(Lists.newArrayList("OUR", "BEN", "SHA"))
            .defaultValues(Lists.newArrayList("OUR"))
            .mustInput(true)
            .build();

    //支付是否需要进行KD标记
    private static final PropertyConfigItem BOC_NET_isAddKDFlagToPay = PropertyConfigItem.builder().key("BOC_NET_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_55", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("支付是否需要进行KD标记(用于智能对账和识别示例软件的付款，影响:电子回单摘要会附带KD标记，付款摘要长度增加)", "BankBusinessConfig_56", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)否 ：摘要不加入KD标记,默认方式;", "BankBusinessConfig_124", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)是 ：摘要加入KD标记.", "BankBusinessConfig_125", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .checkers(Lists.newArrayList(notNull))
            .mustInput(true)
            .build();

    //配置定向支付列表
    private static final PropertyConfigItem BOC_NET_DIRECTION_ACNT = PropertyConfigItem.builder().key("BOC_NET_DIRECTION_ACNT")
            .mlName(new MultiLangEnumBridge("定向支付列表配置", "BankBusinessConfig_59", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("配置项格式为付款账号:收款账号,协议号", "BankBusinessConfig_126", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("支持多个定向支付配置,每行一个配置.", "BankBusinessConfig_61", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("配置后（多行配置以;分隔例如：1:2,2;1:2,3）,如果'付款账号'和'收款账号'成对在此配置列表中,则走定向支付接口b2e0010.", "BankBusinessConfig_62", "ebg-aqap-banks-boc-net")))
            .minValueNum(0)
            .maxValueNum(200)
            .build();

    // 5s间隔参数
    private static final PropertyConfigItem BOC_NET_has_5s_interval = PropertyConfigItem.builder().key("BOC_NET_has_5s_interval")
            .mlName(new MultiLangEnumBridge("接口调用是否有5s间隔", "BankBusinessConfig_63", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("接口调用是否有5s间隔:", "BankBusinessConfig_127", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是 ：默认方式，银行的限制", "BankBusinessConfig_65", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否 ：可以跟银行沟通取消限制;.", "BankBusinessConfig_66", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue)
            .checkers(Lists.newArrayList(notNull))
            .mustInput(true)
            .build();

    //中行内部结算账号池
    private static final PropertyConfigItem BOC_NET_InnerAcntPool = PropertyConfigItem.builder().key("BOC_NET_InnerAcntPool")
            .mlName(new MultiLangEnumBridge("中行内部结算账号池", "BankBusinessConfig_67", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("中行内部结算账号池，结算账号对此类账号付款时,即使同是中行也需要设置跨行标识。", "BankBusinessConfig_68", "ebg-aqap-banks-boc-net")))
            .minValueNum(0)
            .maxValueNum(200)
            .build();

    //付款交易类型 普通/授权(需要客户在网银端授权支付)
    private static final PropertyConfigItem BOC_NET_payment_model = PropertyConfigItem.builder().key("BOC_NET_payment_model")
            .mlName(new MultiLangEnumBridge("付款交易类型", "BankBusinessConfig_69", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("付款接口的交易类型transtype:", "BankBusinessConfig_128", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)普通转账汇划交易：(transtype为空)普通转账汇划，默认方式;", "BankBusinessConfig_71", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)委托待授权交易：(transtype=1)委托待授权，提交银行后需要客户在网银端进行授权支付", "BankBusinessConfig_72", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("普通转账汇划交易", "BankBusinessConfig_73", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("委托待授权交易", "BankBusinessConfig_74", "ebg-aqap-banks-boc-net")
            ))
            .sourceValues(Lists.newArrayList("payment_normal", "payment_authorized"))
            .defaultValues(Lists.newArrayList("payment_normal"))
            .mustInput(true)
            .build();

    //划拨是否需要走对公支付配置
    private static final PropertyConfigItem BOC_NET_isAllocation2Company = PropertyConfigItem.builder().key("BOC_NET_isAllocation2Company")
            .mlName(new MultiLangEnumBridge("划拨是否需要走对公支付", "BankBusinessConfig_2", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("划拨(b2e0019)是否需要走对公支付(b2e0009):", "BankBusinessConfig_129", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是 ：划拨走对公支付", "BankBusinessConfig_130", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否 ：划拨不走对公支付，默认方式;", "BankBusinessConfig_131", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("是", "BankBusinessConfig_78", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("否", "BankBusinessConfig_11", "ebg-aqap-banks-boc-net")
            ))
            .sourceValues(Lists.newArrayList("AllocationToCompany", "Allocation"))
            .defaultValues(Lists.newArrayList("Allocation"))
            .type(BankPropertyConfigType.ALLOCATION_PAY_PARAM.getName())
            .mustInput(true)
            .build();

    //银企云支持批量余额查询
    private static final PropertyConfigItem BOC_NET_isBatchBalanceQuery = PropertyConfigItem.builder().key("BOC_NET_isBatchBalanceQuery")
            .mlName(new MultiLangEnumBridge("是否使用批量余额查询", "BankBusinessConfig_79", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("批量余额查询功能是否开启，最大查询个数15:", "BankBusinessConfig_132", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是 ：启用批量查询余额;", "BankBusinessConfig_133", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否 ：不启用批量查询余额,默认方式.", "BankBusinessConfig_134", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .checkers(Lists.newArrayList(notNull))
            .mustInput(true)
            .build();

    //代发关联接口配置
    private static final PropertyConfigItem BOC_NET_SALARY_SELECT = PropertyConfigItem.builder().key("SALARY_SELECT")
            .mlName(new MultiLangEnumBridge("关联接口", "BankBusinessConfig_83", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("已对接的代发业务接口:", "BankBusinessConfig_84", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)快捷代发业务(b2e0078);", "BankBusinessConfig_135", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("快捷代发业务(b2e0078)", "BankBusinessConfig_86", "ebg-aqap-banks-boc-net")))
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("快捷代发业务(b2e0078)", "BankBusinessConfig_86", "ebg-aqap-banks-boc-net")))
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("快捷代发业务(b2e0078)", "BankBusinessConfig_86", "ebg-aqap-banks-boc-net")))
            .mustInput(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //代发业务是否支持同行代发
    private static final PropertyConfigItem BOC_NET_SALARY_SAME_BANK = PropertyConfigItem.builder().key("SALARY_SAME_BANK")
            .mlName(new MultiLangEnumBridge("是否支持同行代发工资", "BankBusinessConfig_87", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持同行代发工资:", "BankBusinessConfig_88", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_136", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_137", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue).readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //代发业务是否支持跨行代发
    private static final PropertyConfigItem BOC_NET_SALARY_OTHER_BANK = PropertyConfigItem.builder().key("SALARY_OTHER_BANK")
            .mlName(new MultiLangEnumBridge("是否支持跨行代发工资", "BankBusinessConfig_91", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否支持跨行代发工资:", "BankBusinessConfig_92", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("1)是;", "BankBusinessConfig_136", "ebg-aqap-banks-boc-net"),
                    new MultiLangEnumBridge("2)否;", "BankBusinessConfig_137", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultTrue).readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //代发业务每批笔数
    private static final PropertyConfigItem BOC_NET_SALARY_BATCH_SIZE = PropertyConfigItem.builder().key("SALARY_BATCH_SIZE")
            .mlName(new MultiLangEnumBridge("每批笔数", "BankBusinessConfig_93", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("代发接口每个批次支持的笔数:", "BankBusinessConfig_94", "ebg-aqap-banks-boc-net")
            ))
            .sourceNames(Lists.newArrayList("200"))
            .sourceValues(Lists.newArrayList("200"))
            .defaultValues(Lists.newArrayList("200")).readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //代发业务是否汇总
    private static final PropertyConfigItem BOC_NET_SALARY_DETAIL = PropertyConfigItem.builder().key("SALARY_DETAIL")
            .mlName(new MultiLangEnumBridge("银企交易明细是否汇总一条明细", "BankBusinessConfig_95", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银企交易明细是否汇总一条明细:", "BankBusinessConfig_96", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_97", "ebg-aqap-banks-boc-net")))
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_97", "ebg-aqap-banks-boc-net")))
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_97", "ebg-aqap-banks-boc-net"))).readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //代发业务是否汇总
    private static final PropertyConfigItem BOC_NET_SALARY_DETAIL_BANK = PropertyConfigItem.builder().key("SALARY_DETAIL_BANK")
            .mlName(new MultiLangEnumBridge("网银交易明细是否汇总一条明细", "BankBusinessConfig_98", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("网银交易明细是否汇总一条明细:", "BankBusinessConfig_99", "ebg-aqap-banks-boc-net")
            ))
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("待补充", "BankBusinessConfig_97", "ebg-aqap-banks-boc-net")))
            .sourceValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_97", "ebg-aqap-banks-boc-net")))
            .defaultValues(Lists.newArrayList(ResManager.loadKDString("待补充", "BankBusinessConfig_97", "ebg-aqap-banks-boc-net"))).readonly(true)
            .type(BankPropertyConfigType.PAY_FOR_SALARY_PARAM.getName())
            .build();

    //同笔付款单是否使用相同银行流水号
    private static final PropertyConfigItem PAYMENT_FIX_SERIAL_NUM = PropertyConfigItem.builder().key("payment_fix_serial_num")
            .mlName(new MultiLangEnumBridge("同笔付款单是否使用相同银行流水号", "BankBusinessConfig_100", "ebg-aqap-banks-boc-net"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("为了使用银行流水号加强重复付款检验，对于失败重新支付的场景，对于同一笔付款单提交给银行的多次付款指令使用相同流水号.", "BankBusinessConfig_101", "ebg-aqap-banks-boc-net")

            ))
            .mlSourceNames(mlTrueFalseCN)
            .sourceValues(trueFalseEN)
            .defaultValues(defaultFalse)
            .mustInput(true)
            .build();

    /**
     * Returns the fixed channel identifier "BOC_NET"; the value does not depend on any setting.
     */
    public String getBankVersionID() {
        return "BOC_NET";
    }

    /**
     * Builds a new list on each call. It starts from the parent's additional items, requested with
     * true, and appends this class's payment, per-account, detail and link-pay items. It then
     * registers the account-type choices through specialAccNoTypeMl and appends the salary items
     * last, so the returned list follows that order.
     */
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(true);
        // These items are appended in this exact order after the parent's items. The per-account
        // remittance items are followed by the global payment switches, the link-pay items and the
        // balance and detail items. Adding a new setting means adding its field here, or it is
        // left out of the returned list.
        list.addAll(Lists.newArrayList(PAYMENT_FIX_SERIAL_NUM, CNT_NUMBER, BOC_NET_ORG_CODE, BOC_NET_B2e0062_PayType, BOC_NET_Exact_Acnt, BOC_NET_Puract_Acnt, BOC_NET_B2e0062_FeeMode, BOC_NET_isAddKDFlagToPay, BOC_NET_DIRECTION_ACNT, BOC_NET_has_5s_interval, BOC_NET_InnerAcntPool,
                BOC_NET_payment_model, BOC_NET_ISLINKPAYTOCOMPANY, BOC_NET_LINKPAY_TYPE, BOC_NET_LINKPAY_SYSTEMORBANK, BOC_NET_INDIVIDUAL2SALARY, BOC_NET_SUMMARY_FORMART, BOC_NET_OTHERACNT_TO_PROXYACNT, BOC_NET_IS_KDBIZREFNO, BOC_NET_isAllocation2Company, BOC_NET_isBatchBalanceQuery));
        // Names and codes are paired by position: the first name labels normal and the last labels
        // aggregators, with cashpool, notice, vcp and fixed between them. isAggregatorsAcnt
        // compares against the aggregators code, so the code strings and both list orders must
        // stay aligned.
        this.specialAccNoTypeMl(list, Lists.newArrayList
                (new MultiLangEnumBridge("普通类", "BankBusinessConfig_102", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("实体现金池", "BankBusinessConfig_103", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("通知存款户", "BankBusinessConfig_104", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("虚拟现金池", "BankBusinessConfig_105", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("定期户", "BankBusinessConfig_106", "ebg-aqap-banks-boc-net"),
                        new MultiLangEnumBridge("归集户", "BankBusinessConfig_107", "ebg-aqap-banks-boc-net")

                ), Lists.newArrayList("normal", "cashpool", "notice", "vcp", "fixed", "aggregators"));

        // The salary items come after the account-type registration, so they sit at the end of the
        // list. Of these, only the interface choice is not readonly, and the batch size offered is
        // the single fixed value 200.
        list.addAll(Lists.newArrayList(BOC_NET_SALARY_SELECT, BOC_NET_SALARY_SAME_BANK, BOC_NET_SALARY_OTHER_BANK, BOC_NET_SALARY_BATCH_SIZE));

        return list;
    }

    /**
     * Reads the batch balance switch as a boolean. Its default is defaultFalse, and the notNull
     * checker requires a value. The item's description caps a batch query at 15 accounts.
     */
    public static boolean isBatchBalanceQuery() {
        return BOC_NET_isBatchBalanceQuery.getCurrentValueAsBoolean();
    }


    //是否走对公支付
    public static boolean isAllocationToCompanyPay() {
        // Reads the allocation item typed ALLOCATION_PAY_PARAM, whose choices are
        // AllocationToCompany and the default Allocation. The comparison ignores case, so only the
        // first choice gives true and the default gives false.
        return "AllocationToCompany".equalsIgnoreCase(BOC_NET_isAllocation2Company.getCurrentValue());
    }

    //获取扣款合同编号
    public static String getCntNumByAcnt(String accNo) {
        // CNT_NUMBER is marked isAccNo(true), so the contract number is stored per account and
        // looked up by accNo instead of being read once for the whole channel.
        return CNT_NUMBER.getCurrentValueWithObjectID(accNo);
    }

    public static boolean isLinkpayToCompanyPay() {
        // Gives true only for the linkpayToCompany choice; the default linkpay and
        // linkpayToCommonpay both give false.
        return "linkpayToCompany".equalsIgnoreCase(BOC_NET_ISLINKPAYTOCOMPANY.getCurrentValue());
    }

    public static boolean isLinkpayToCommonPay() {
        // The literal differs from the stored choice linkpayToCommonpay only in letter case, and
        // equalsIgnoreCase makes the two match. The choices linkpay and linkpayToCompany give
        // false.
        return "linkpayToCommonPay".equalsIgnoreCase(BOC_NET_ISLINKPAYTOCOMPANY.getCurrentValue());
    }

    //获取联动支付方式
    public static String getLinkPayType() {
        // Returns the raw interface code, b2e0017 by default or b2e0020. getBocNetLinkPayType
        // reads the same item.
        return BOC_NET_LINKPAY_TYPE.getCurrentValue();
    }

    public static boolean isIndividual2Salary() {
        // Stored values come from trueFalseEN, so a case-insensitive match with "true" yields the
        // boolean. The default is defaultFalse, and a null value gives false.
        return "true".equalsIgnoreCase(BOC_NET_INDIVIDUAL2SALARY.getCurrentValue());
    }


    public static boolean isLinkpayDoBySystem() {
        // Gives true only when the stored value is system. The default bank, or any other value,
        // keeps the bank's own link-pay interface.
        return "system".equalsIgnoreCase(BOC_NET_LINKPAY_SYSTEMORBANK.getCurrentValue());
    }

    public static boolean isAllShow() {
        // The summary item is a click-text field with no choice list. Boolean.parseBoolean
        // therefore gives true only when its text is "true" in any letter case, and false for any
        // other text or for null.
        return Boolean.parseBoolean(BOC_NET_SUMMARY_FORMART.getCurrentValue());
    }

    public static boolean isOtherAcntToProxyAcnt() {
        // The default is defaultTrue, so unless the setting is changed the proxy account goes into
        // the counterparty account of detail records. A null value parses to false.
        return Boolean.parseBoolean(BOC_NET_OTHERACNT_TO_PROXYACNT.getCurrentValue());
    }

    public static boolean isKDBizRefNo() {

        // A true value selects the KD mark as the business reference number, which is the default.
        // Any other stored value means the voucher number vchnum returned by the bank is used
        // instead.
        return "true".equalsIgnoreCase(BOC_NET_IS_KDBIZREFNO.getCurrentValue());
    }

    //获取中行境内外币汇款接口b2e0062组织机构代码
    public static String getBocNetOrgCode(String accNo) {
        // Per-account organization code for the b2e0062 foreign currency remittance, described as
        // 10 characters in the form XXXXXXXX-X. No format check is made here.
        return BOC_NET_ORG_CODE.getCurrentValueWithObjectID(accNo);
    }

    //中行境内外币汇款现汇账号
    public static String getBocNetExactAccNo(String accNo) {
        // Per-account spot exchange account for b2e0062. The item's description asks for either
        // this account or the purchase account to be filled.
        return BOC_NET_Exact_Acnt.getCurrentValueWithObjectID(accNo);
    }

    //中行境内外币汇款购汇账号
    public static String getBocNetPuractAccNo(String accNo) {
        // Per-account purchase exchange account for b2e0062, the alternative to the spot exchange
        // account above.
        return BOC_NET_Puract_Acnt.getCurrentValueWithObjectID(accNo);
    }

    //中行境内外币汇款境内中间费用
    public static String getBocNetB2e0062FeeMode(String accNo) {
        // Per-account intermediary fee mode for b2e0062, one of OUR, BEN or SHA: the payer, the
        // payee or shared. OUR is the default.
        return BOC_NET_B2e0062_FeeMode.getCurrentValueWithObjectID(accNo);
    }

    /**
     * 中行境内外币汇款 现汇
     */
    public static boolean isBocNetB2e0062ExactPay(String accNo) {
        // The pay type is stored per account, with the choices exact and puract and exact as the
        // default.
        String value = BOC_NET_B2e0062_PayType.getCurrentValueWithObjectID(accNo);
        // endsWith is called on the literal. With the two offered values, exact gives true, and
        // puract gives false because "exact" does not end with "puract".
        return "exact".endsWith(value);
    }

    //接口调用间隔是5s
    public static boolean has5sInterval() {
        // Default is true, matching the limit the description attributes to the bank. The notNull
        // checker requires a value.
        return BOC_NET_has_5s_interval.getCurrentValueAsBoolean();
    }

    //获取中国银行 结算账号池账户列表
    public static List<String> getInnerAcntPool() {
        // Returns every configured pool account number; the item accepts from 0 to 200 values.
        return BOC_NET_InnerAcntPool.getCurrentValues();
    }

    //判断收款账号是否中行结算账号池账号，转账要走跨行接口
    public static boolean isInnerPoolTransfer(String payAccount, String payeeAccount) {
        // Example with pool [A, B]: paying A to B is an internal transfer and gives false. Paying
        // C to B gives true, so a cross-bank flag is needed. Paying A to C or C to D gives false
        // and follows the normal flow.
        List<String> innerAcntPool = getInnerAcntPool();
        // Both accounts in the pool count as an internal transfer, which keeps the normal
        // same-bank flow; this test must run before the payee-only test.
        if (matchFromArray(innerAcntPool, payAccount) && matchFromArray(innerAcntPool, payeeAccount)) {//内部互转

            return false;
        } else if (matchFromArray(innerAcntPool, payeeAccount)) {//收款方在内部账号池需要走跨行

            // Only the payee is in the pool, so the transfer must be flagged cross-bank even
            // though both sides hold accounts at this bank.
            return true;
        } else {//默认普通流程
            // The payee is not in the pool; whether the payer is in it makes no difference here.
            return false;
        }

    }

    /**
     * Linear, case-insensitive search through the list. An empty list gives false, and a null
     * target gives false because equalsIgnoreCase returns false for null.
     */
    private static boolean matchFromArray(List<String> array, String target) {
        for (String key : array) {
            if (key.equalsIgnoreCase(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取支付是否需要标记KD
     *
     * @return true将支付摘要名字加上 【KD】标志
     * 默认为false，原本支付摘要名
     */
    public static boolean isAddKDFlagToPay() {
        // Default is defaultFalse, and the notNull checker requires a value. Per the item's
        // description, turning it on makes the payment summary longer.
        return BOC_NET_isAddKDFlagToPay.getCurrentValueAsBoolean();
    }

    //付款交易类型是否为委托待授权
    public static boolean isPaymetByAuthorized() {
        // Gives true only for payment_authorized. Per the description, this sends transtype=1, and
        // the customer must then authorize the payment in online banking. The default
        // payment_normal leaves transtype empty.
        return "payment_authorized".equalsIgnoreCase(BOC_NET_payment_model.getCurrentValue());
    }

    /**
     * 根据支付账号和收款账号  判断 是否使用定向支付
     *
     * @param payAccNo
     * @param incomeAccNo
     * @return
     */
    public static BizResponse getDirectionAcntConfig(String payAccNo, String incomeAccNo) {
        // Each stored value is one payer:payee,protocol entry, with up to 200 entries allowed.
        List<String> currentValues = BOC_NET_DIRECTION_ACNT.getCurrentValues();
        return parseDirectionAcnt(currentValues, payAccNo, incomeAccNo);
    }

    /**
     * @param config
     * @param payAccNo
     * @param incomeAccNo
     * @return 是否是定向配置账号，和协议号
     */
    private static BizResponse parseDirectionAcnt(List<String> config, String payAccNo, String incomeAccNo) {
        // The response starts as a failure, so each early return below means no directed payment
        // applies.
        BizResponse rsp = new BizResponse();
        rsp.setSuccess(false);
        //参数错误
        if (StrUtil.isEmpty(payAccNo) || StrUtil.isEmpty(incomeAccNo)) {
            // A missing payer or payee account cannot match any entry.
            return rsp;
        }

        //无配置项，直接返回
        if (null == config || config.size() <= 0) {
            // With no entries configured, no pair can be directed.
            return rsp;
        }

        String conf = null;
        // Entries are scanned in order and the first matching pair wins, so a later duplicate pair
        // with another protocol code is never used.
        for (int i = 0; i < config.size(); i++) {
            conf = config.get(i);

            //配置项参数错误
            if (StrUtil.isEmpty(conf) || conf.indexOf(":") == -1 || conf.indexOf(",") == -1 || conf.indexOf(":") > conf.indexOf(",")) {
                // Entries that are empty, lack ':' or ',', or have the first ',' before the first
                // ':' are skipped instead of stopping the whole lookup.
                continue;
            }

            // Example: the entry "1:2,3" splits into payer "1", payee "2" and protocol "3". The
            // split uses the first ':' and the first ','.
            String curPayAccNo = conf.substring(0, conf.indexOf(":"));
            String curIncomeAccNo = conf.substring(conf.indexOf(":") + 1, conf.indexOf(","));
            // Everything after the first comma is the protocol code, so a code that itself
            // contains commas is kept whole, and it is not trimmed.
            String curProtocalCode = conf.substring(conf.indexOf(",") + 1);

            // Only the configured account parts are trimmed. The passed account numbers are
            // compared as given, ignoring case, so a padded argument would not match.
            if (curPayAccNo.trim().equalsIgnoreCase(payAccNo) && curIncomeAccNo.trim().equalsIgnoreCase(incomeAccNo)) {
                rsp.setSuccess(true);
                // The protocol code comes back in rspCode with success set to true. Per the item's
                // description, a matching pair uses the directed payment interface b2e0010.
                rsp.setRspCode(curProtocalCode);
                return rsp;
            }
        }
        // No entry matched, so success stays false and rspCode is left unset.
        return rsp;
    }

    //获取中行联动支付接口的接口号
    public static String getBocNetLinkPayType() {
        // Reads the same item as getLinkPayType and returns the raw interface code.
        return BOC_NET_LINKPAY_TYPE.getCurrentValue();
    }

    public static boolean isB2e0017LinkpayType() {
        String linkpayType = getBocNetLinkPayType();
        // Only an explicit b2e0020 selects the old interface. b2e0017, the default, or any other
        // value, including null, counts as the new one.
        if ("b2e0020".equalsIgnoreCase(linkpayType)) {
            return false;
        }
        return true;
    }

    /**
     * 是否为归集户
     *
     * @param accNo
     * @return 账号类型为归集户时返回true
     */
    public static boolean isAggregatorsAcnt(String accNo) {
        // The account type comes from the parent's per-account type setting, whose codes are
        // registered in getAllPropertyConfigItems. aggregators is the last of those codes, and
        // case is ignored.
        return "aggregators".equalsIgnoreCase(BankPropertyConfig.getAccNoType(accNo));
    }

    /**
     * Offers two link-pay modes: allocation-and-pay, and native link pay. BOC_NET_LINKPAY_TYPE is
     * shown only when link_pay_config is set to native_link_pay.
     */
    @Override
    public List<LinkPayConfig> getLinkPayConfigs() {
        return Lists.newArrayList(LinkPayConfig.ALLOCATION_AND_PAY, LinkPayConfig.NATIVE_LINK_PAY);
    }
}
