/*
 * Declares the bank-specific settings for the BJB_DC version and offers static readers over their
 * current values. getAllPropertyConfigItems builds the list the framework presents. It starts from
 * the inherited additional items, appends the four items declared here, drops any item keyed
 * "bank_area_code", and then attaches the account-type choices. The static helpers read the
 * current values on each call. The account-type checks go through BankAcntPropertyConfig and
 * compare against the "fixed" and "collection" values registered in getAllPropertyConfigItems.
 */
package kd.ebg.aqap.banks.bjb.dc;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankBusinessConfig extends BankPropertyConfig {
    /**
     * Per-account item (isAccNo true), so its value is stored per account number and read back by
     * getPaySalaryNo with the payer account as the object ID.
     */
    private static final PropertyConfigItem BJB_DC_PAYSALARYNO = PropertyConfigItem.builder().key("bjb_dc_PaySalaryNo ").mlName(new MultiLangEnumBridge("北京银行'代发代理单位编码'", "BankBusinessConfig_0", "ebg-aqap-banks-bjb-dc"))
            .mlDesc(new MultiLangEnumBridge("北京银行'代发代理单位编码'PaySalaryNo配置", "BankBusinessConfig_1", "ebg-aqap-banks-bjb-dc"))
            .isAccNo(true)
            .build();

    /**
     * Single-choice item whose display names pair by position with the source values. Only the
     * second source value makes isCebankPayWithNewPrecontractOp return true, and the default is
     * the first.
     */
    private static final PropertyConfigItem BJB_DC_PAY_WAY_INTERFACE = PropertyConfigItem.builder()
            .key("bjb_dc_pay_way_interface")
            .mlName(new MultiLangEnumBridge("对公对私支付选择实现支付接口", "BankBusinessConfig_2", "ebg-aqap-banks-bjb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("可用接口名称:", "BankBusinessConfig_13", "ebg-aqap-banks-bjb-dc")
                    , new MultiLangEnumBridge("1)普通对公对私付款接口：CebankPayWithPrecontractOp，默认方式", "BankBusinessConfig_14", "ebg-aqap-banks-bjb-dc")
                    , new MultiLangEnumBridge("2)预约转帐交易接口：CebankPayWithNewPrecontractOp。", "BankBusinessConfig_15", "ebg-aqap-banks-bjb-dc"))
            )
            .mlSourceNames(Lists.newArrayList(new MultiLangEnumBridge("普通对公对私付款接口", "BankBusinessConfig_6", "ebg-aqap-banks-bjb-dc"), new MultiLangEnumBridge("预约转帐交易接口", "BankBusinessConfig_7", "ebg-aqap-banks-bjb-dc"))) // value what user sees.
            .sourceValues(Lists.newArrayList("CebankPayWithPrecontractOp", "CebankPayWithNewPrecontractOp")) // value what we use.
            .defaultValues(Lists.newArrayList("CebankPayWithPrecontractOp"))
            .build();


    /**
     * Public boolean choice built on the inherited false/true lists. It defaults to false, must be
     * filled in, and is grouped under the payment business parameter type.
     */
    public static final PropertyConfigItem BJB_DC_IS_ADDKDFLAG = PropertyConfigItem.builder().key("bjb_dc_isAddKDFlagToPay")
            .mlName(new MultiLangEnumBridge("支付是否需要进行KD标记", "BankBusinessConfig_8", "ebg-aqap-banks-bjb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("支付是否需要进行KD标记(摘要中加入KD标记,区分付款是否由银企发起):"
                            , "BankBusinessConfig_16", "ebg-aqap-banks-bjb-dc")
                    , new MultiLangEnumBridge("1)是 ：支付时在付款摘要属性中加入KD标记，摘要中将显示KD标记字符串；业务系统将通过KD标记将付款单据与交易明细关联。"
                            , "BankBusinessConfig_17", "ebg-aqap-banks-bjb-dc")
                    , new MultiLangEnumBridge("2)否 ：在支付时不加入KD标记，默认方式。"
                            , "BankBusinessConfig_18", "ebg-aqap-banks-bjb-dc")))
            .mlSourceNames(mlFalseTrueCN)
            .sourceValues(falseTrueEN)
            .defaultValues(defaultFalse)
            .mustInput(Boolean.TRUE)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();


    /**
     * Free-text item entered through a click-text input. Unlike the others, its key has no
     * "bjb_dc" prefix.
     */
    private static final PropertyConfigItem BJB_DC_DetailDesc = PropertyConfigItem.builder()
            .key("detail_note_select")
            .mlName(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_12", "ebg-aqap-banks-bjb-dc"))
            .mlDesc(new MultiLangEnumBridge("交易明细摘要取值", "BankBusinessConfig_12", "ebg-aqap-banks-bjb-dc"))
            .inputType(ConfigInputType.CLICK_TEXT.getInputType())
            .build();

    @Override
    public String getBankVersionID() {
        return "BJB_DC";
    }

    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The returned list is changed in place below by addAll and iterator removal, so it has to
        // be mutable.
        List<PropertyConfigItem> list = getBankAddtionalPropertyConfigItems(true, false);
        list.addAll(Lists.newArrayList(BJB_DC_PAYSALARYNO
                , BJB_DC_PAY_WAY_INTERFACE
                , BJB_DC_IS_ADDKDFLAG
                , BJB_DC_DetailDesc
        ));

        // Removing through the iterator avoids the ConcurrentModificationException a for-each
        // removal would throw. Every item keyed "bank_area_code" is dropped, including duplicates.
        Iterator<PropertyConfigItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            PropertyConfigItem propertyConfigItem = iterator.next();
            if (Objects.equals(propertyConfigItem.getKey(), "bank_area_code")) {
                iterator.remove();
            }
        }

        // The three display names map by position to the stored values normal, collection and
        // fixed. isCollectAcnt checks for "collection" and isCashPoolAcnt checks for "fixed", so
        // those stored strings must stay in step with the checks.
        specialAccNoTypeMl(list, Lists.newArrayList(new MultiLangEnumBridge("普通类", "BankBusinessConfig_19", "ebg-aqap-banks-bjb-dc")
                        , new MultiLangEnumBridge("归集户", "BankBusinessConfig_20", "ebg-aqap-banks-bjb-dc")
                        , new MultiLangEnumBridge("定期户", "BankBusinessConfig_21", "ebg-aqap-banks-bjb-dc")),
                Lists.newArrayList("normal", "collection", "fixed"));
        return list;
    }


    public static boolean isAddKDFlagToPay(){
        // Returns false unless the setting has been switched to true, because the default is
        // false.
        return BJB_DC_IS_ADDKDFLAG.getCurrentValueAsBoolean();
    }

    public static String getPaySalaryNo(final String payAccNo) {
        // Looks up the value stored against this payer account number. An account with nothing
        // configured gets whatever the framework returns for an unset per-account value.
        return BJB_DC_PAYSALARYNO.getCurrentValueWithObjectID(payAccNo);
    }

    public static boolean isCebankPayWithNewPrecontractOp() {
        // The comparison ignores case. A null current value gives false, so the default interface
        // is assumed.
        return "CebankPayWithNewPrecontractOp".equalsIgnoreCase(BankBusinessConfig.BJB_DC_PAY_WAY_INTERFACE.getCurrentValue());
    }

    public static boolean isCashPoolAcnt(final String accNo) throws EBServiceException {
        // True only when the account's configured type is "fixed". Any EBServiceException from the
        // type lookup passes straight to the caller.
        return "fixed".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    public static boolean isCollectAcnt(final String accNo) throws EBServiceException {
        // True only when the account's configured type is "collection". This is the same lookup as
        // isCashPoolAcnt, compared with the other stored value.
        return "collection".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }
}
