/*
 * Validates and converts the payment use of a payment bound for this bank's direct-connect
 * channel. checkUse accepts only the unified use code "-1": allocation payments must carry one of
 * two fixed use texts, individual payments must map to a type for which the paying account has a
 * payroll number configured, and other payments pass. convert2BOCOMType turns an individual
 * payment's use text into a bank type through getBocomUse. Both methods rely on isIndividualPay,
 * which classifies a payment by the implementation class name already stored on it.
 */
package kd.ebg.aqap.banks.bocom.dc.service.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bocom.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.bocom.dc.service.payment.allocation.AllocationPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.IndividualPayInTimeImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.FastPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.authorize.SlowPayImpl;
import kd.ebg.aqap.banks.bocom.dc.service.payment.individual.otherbank.BatchPayImpl;
import kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class BOCOMUseConvertor {

    /**
     * 校验是否满足交行直联版的用途特殊约定
     */
    public static void checkUse(PaymentInfo paymentInfo) {
        String use_cn = paymentInfo.getUseCn();
        //判断是否匹配统一用途编码
        if ("-1".equalsIgnoreCase(paymentInfo.getUseCode())) {
            //以下是交行直联版的特殊约定
            if (AllocationPayImpl.class.getName().equalsIgnoreCase(paymentInfo.getImplClassName())) {
                // The two accepted texts come from the localized resources, so the match follows
                // the current language, and case is ignored.
                if (ResManager.loadKDString("资金上划", "BOCOMUseConvertor_0", "ebg-aqap-banks-bocom-dc", new Object[0]).equalsIgnoreCase(use_cn) || ResManager.loadKDString("资金下拨", "BOCOMUseConvertor_1", "ebg-aqap-banks-bocom-dc", new Object[0]).equalsIgnoreCase(use_cn)) {
                    return;
                } else {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("划拨使用了错误的付款用途%1$s。在交行直联版中，划拨的用途必须是'资金上划'或'资金下拨'", "BOCOMUseConvertor_9", "ebg-aqap-banks-bocom-dc", new Object[0]), use_cn));
                }
            } else if (isIndividualPay(paymentInfo)) {//个人代发
                // The type computed here is the same one convert2BOCOMType returns later, so a
                // payroll number must exist for exactly this account and type pair; an empty or
                // missing entry stops the payment.
                String busiType = convert2BOCOMType(paymentInfo);
                String payrollNo = BankBusinessConfig.getPayrollNo(paymentInfo.getAccNo(),busiType);
                if (StringUtils.isEmpty(payrollNo)) {
                    throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("账号：%1$s未维护%2$s对应的代发协议号，请在账号配置里维护。", "BOCOMUseConvertor_10", "ebg-aqap-banks-bocom-dc", new Object[0]), paymentInfo.getAccNo(), busiType));
                }
            } else {
                return;
            }
        } else {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%1$s", "BOCOMUseConvertor_11", "ebg-aqap-banks-bocom-dc", new Object[0]), paymentInfo.getUseCode()));
        }
    }


    /**
     * 获取代发指令的用途编码，即交行约定的代发类型。<br>
     * 非代发指令不需要转换。
     */
    public static String convert2BOCOMType(PaymentInfo paymentInfo) {
        String use_code = paymentInfo.getUseCode();
        // Unlike checkUse, this method does not reject a null use code: it replaces it with "-1"
        // and writes it back to the payment, so later reads see "-1".
        if (use_code == null) {
            use_code = "-1";
            paymentInfo.setUseCode(use_code);
        }
        String use_cn = paymentInfo.getUseCn();
        //判断是否匹配统一用途编码
        if ("-1".equalsIgnoreCase(use_code)) {
            //以下是交行的特殊约定
            if (isIndividualPay(paymentInfo)) {
                //能到这里的代发，一定是匹配了统一用途编码
                return getBocomUse(use_cn);
            } else {
                // Reaching this point means a type was requested for a payment that
                // isIndividualPay does not recognise.
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("开发错误，不是代发指令，不需要转换为'类型'", "BOCOMUseConvertor_8", "ebg-aqap-banks-bocom-dc", new Object[0]));
            }
        } else {
            //以下是非交行约定，用户或产品经理填的自由用途。
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%1$s", "BOCOMUseConvertor_11", "ebg-aqap-banks-bocom-dc", new Object[0]), paymentInfo.getUseCode()));
        }

    }

    private static String getBocomUse(String use_cn) {
        //默认类型为S，未配置为其他类型时按交行关键字转换
        String use_code = "S";
        // When this config flag is set, the keyword lookup is skipped and every individual payment
        // gets type S.
        boolean isSign = BankBusinessConfig.isIndividualSignTypeForOther();
        if (!isSign) {
            // Otherwise the use text is matched against the current customer's keyword table, with
            // S passed to the lookup as the default.
            String customId = EBContext.getContext().getCustomID();
            //根据用途是否匹配交行的关键字，来决定类型
            use_code = UseKeyWordService.getUseByKey(customId, use_cn, "330003", use_code, "BOCOM_DC");
        }
        return use_code;
    }

    /**
     * Compares case-insensitively against five implementation classes; a payment whose class name
     * is null is not counted as individual, because equalsIgnoreCase returns false for null.
     */
    public static boolean isIndividualPay(PaymentInfo paymentInfo) {
        return IndividualPayImpl.class.getName().equalsIgnoreCase(paymentInfo.getImplClassName())
                || IndividualPayInTimeImpl.class.getName().equalsIgnoreCase(paymentInfo.getImplClassName())
                || FastPayImpl.class.getName().equalsIgnoreCase(paymentInfo.getImplClassName())
                || SlowPayImpl.class.getName().equalsIgnoreCase(paymentInfo.getImplClassName())
                || BatchPayImpl.class.getName().equalsIgnoreCase(paymentInfo.getImplClassName());
    }


}
