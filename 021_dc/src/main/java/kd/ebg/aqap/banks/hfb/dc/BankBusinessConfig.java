/*
 * Declares the business settings for the HFB_DC bank version: whether payment needs online-banking
 * authorization, the account category, how the transaction-detail summary is taken, and how
 * receipts are fetched. Each setting is a static PropertyConfigItem built once.
 * getAllPropertyConfigItems hands these items to the framework in a fixed order, followed by the
 * shared additional items. getPayMethod and isMasterPush let other code read the payment mode and
 * the receipt push channel at run time.
 */
package kd.ebg.aqap.banks.hfb.dc;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.repository.bank.login.BankLoginConfigRepository;

/**
 * 平台和银行需要约定的配置信息，比如是否需要企业网银授权、账户类型、回单获取方式等等。
 */
public class BankBusinessConfig extends BankPropertyConfig {

    @Override
    public String getBankVersionID() {
        // Identifier returned to the framework so that the settings below are tied to the HFB_DC
        // bank version.
        return "HFB_DC";
    }

    @Override
    public String getConfigName() {
        // Title and description are loaded through ResManager by resource key, so they follow the
        // user's language; the Chinese text given is the default wording for that key.
        return ResManager.loadKDString("恒丰银行业务配置", "BankBusinessConfig_16", "ebg-aqap-banks-hfb-dc",
                new Object[0]);
    }

    @Override
    public String getConfigDesc() {
        return ResManager.loadKDString("恒丰商业银行业务配置", "BankBusinessConfig_17", "ebg-aqap-banks-hfb-dc",
                new Object[0]);
    }

    /**
     * Payment-authorization switch. Stored values are "0" for 不需要 and "1" for 需要, paired by
     * position with mlSourceNames. The default "0" is the 不需要 option, and mustInput forces a value
     * to be chosen. getPayMethod returns the current value of this item.
     */
    private static final PropertyConfigItem HFB_DC_AUTHER = PropertyConfigItem
            .builder()
            .key("HFB_DC_AUTHER")
            .mlName(
                    new MultiLangEnumBridge("是否需要企业网银授权", "BankBusinessConfig_0", "ebg-aqap-banks-hfb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("是否需要企业网银授权", "BankBusinessConfig_0", "ebg-aqap-banks-hfb-dc"),
                    new MultiLangEnumBridge("1：不需要,直接支付 （默认方式）", "BankBusinessConfig_18",
                            "ebg-aqap-banks-hfb-dc"),
                    new MultiLangEnumBridge("2：需要网银授权支付", "BankBusinessConfig_3", "ebg-aqap-banks-hfb-dc")
            ))

            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("不需要", "BankBusinessConfig_4",
                                    "ebg-aqap-banks-hfb-dc"),
                            new MultiLangEnumBridge("需要", "BankBusinessConfig_5",
                                    "ebg-aqap-banks-hfb-dc")
                    )
            ).sourceValues(Lists.newArrayList("0", "1"))
            .defaultValues(Lists.newArrayList("0"))
            .mustInput(Boolean.TRUE).build();

    // 账户类型
    private static final PropertyConfigItem BANK_ACC_TYPE = PropertyConfigItem
            .builder()
            .key("bank_accType")
            .mlName(
                    new MultiLangEnumBridge("账户类别", "BankBusinessConfig_6", "ebg-aqap-banks-hfb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("银行账户类别", "BankBusinessConfig_7", "ebg-aqap-banks-hfb-dc")
            ))
            .mlSourceNames(
                    Lists.newArrayList(
                            new MultiLangEnumBridge("普通类", "BankBusinessConfig_8", "ebg-aqap-banks-hfb-dc")
                    )
            ).sourceValues(Lists.newArrayList("normal"))
            .defaultValues(Lists.newArrayList("normal"))
            .isAccNo(true) // 是否有账号
            .mustInput(true)
            .build();

    // 恒丰银行摘要取值 detail_note_select
    private static final PropertyConfigItem HFB_DC_DetailDesc = PropertyConfigItem
            .builder()
            .key("detail_note_select")
            .mlName(
                    new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_9", "ebg-aqap-banks-hfb-dc"))
            .mlDesc(Lists.newArrayList(
                    new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_9", "ebg-aqap-banks-hfb-dc")
            )).inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .build();

    // 恒丰银行回单获取方式 RECEIPT_FORMAT
    private static final PropertyConfigItem HFB_DC_RECEIPTMETHOD = PropertyConfigItem
             .builder()
             .key("RECEIPT_FORMAT")
             .mlName(
                     new MultiLangEnumBridge("回单获取方式", "BankBusinessConfig_10", "ebg-aqap-banks-hfb-dc"))
             .mlDesc(Lists.newArrayList(
                     new MultiLangEnumBridge("获取回单选用的方式:", "BankBusinessConfig_19", "ebg-aqap-banks-hfb-dc"),
                     new MultiLangEnumBridge("1)报文：通过XML报文获取回单信息通过套打模板生成，默认方式", "BankBusinessConfig_20", "ebg-aqap-banks-hfb-dc"),
                     new MultiLangEnumBridge("2)文件：通过获取银行推送的回单文件获取，需要使用金蝶电子回单模块.", "BankBusinessConfig_21", "ebg-aqap-banks-hfb-dc"))
             )
             .mlSourceNames(
                     Lists.newArrayList(
                             new MultiLangEnumBridge("报文", "BankBusinessConfig_14", "ebg-aqap-banks-hfb-dc"),
                             new MultiLangEnumBridge("文件", "BankBusinessConfig_15", "ebg-aqap-banks-hfb-dc")
                     )
             ).sourceValues(Lists.newArrayList("XML", "FILE"))
             .defaultValues(Lists.newArrayList("FILE"))
             .mustInput(Boolean.TRUE).type(BankPropertyConfigType.RECEIPT_PARAM.getName())
             .build();

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The list order is the order the framework receives the items: authorization first; then
        // account category, whose only choice is "normal" and which is flagged with isAccNo; then
        // the click-text summary field, which has no fixed choices and no mustInput; then the
        // receipt method, with values "XML" or "FILE", default "FILE", typed as a receipt
        // parameter.
        List<PropertyConfigItem> propertyConfigItems = Lists.newArrayList(
                HFB_DC_AUTHER
                , BANK_ACC_TYPE
                ,HFB_DC_DetailDesc
                , HFB_DC_RECEIPTMETHOD
                );

        // 附加额外的属性拉取
        propertyConfigItems.addAll(getBankAddtionalPropertyConfigItems(true,true));
        // The result holds the four fixed items first, followed by whatever
        // getBankAddtionalPropertyConfigItems(true, true) supplies.
        return propertyConfigItems;
    }

    public static String getPayMethod() {
        // Returns the stored value of HFB_DC_AUTHER, so callers get "0" or "1" rather than the
        // display name.
        return HFB_DC_AUTHER.getCurrentValue();
    }

    /**
     * Reads the receipt_push_channel setting saved for one bank login and customer, through the
     * BankLoginConfigRepository bean fetched from the Spring context.
     */
    public static boolean isMasterPush(String bankLoginID, String customId) {
        // 查询回单推送渠道配置
        BankLoginConfigRepository configRepository = SpringContextUtil.getBean(BankLoginConfigRepository.class);
        DynamicObject result = configRepository.findByBankLoginIDAndCustomIDAndBankConfigID(bankLoginID, customId,
                "receipt_push_channel");
        // When no setting is saved for this login and customer, the channel is treated as not
        // master push.
        if(result == null){
            return false;
        }
        String value = result.getString("bank_config_value");
        // Only the exact string "MASTER" gives true. A null value, any other text, or a different
        // case such as "master" falls through to false.
        if("MASTER".equals(value)){
            return true;
        }
        return false;
    }
}
