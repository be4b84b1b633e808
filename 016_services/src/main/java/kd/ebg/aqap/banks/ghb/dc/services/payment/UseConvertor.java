/*
 * Classifies a payment's purpose from its use code and Chinese use text. Both checks accept only
 * use code "-1" and then read the meaning from the localized use text. Any other code, null
 * included, raises a service exception instead of returning false.
 */
package kd.ebg.aqap.banks.ghb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

public class UseConvertor {
    public static boolean isSalary(PaymentInfo paymentInfo) throws EBServiceException {
        if ("-1".equals(paymentInfo.getUseCode())) {
            // True only when the use text exactly equals the localized salary label.
            return ResManager.loadKDString("工资","UseConvertor_0", "ebg-aqap-banks-ghb-dc").equals(paymentInfo.getUseCn());
        }
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%1$s","UseConvertor_4", "ebg-aqap-banks-ghb-dc"), paymentInfo.getUseCode()));
    }

    public static boolean isTransfer(PaymentInfo paymentInfo) throws EBServiceException {
        String useCode = paymentInfo.getUseCode();
        String useCn = paymentInfo.getUseCn();
        if ("-1".equals(useCode)) {
            // True for either the funds-up or the funds-down label; any other text with code "-1"
            // gives false.
            return ResManager.loadKDString("资金上划","UseConvertor_2", "ebg-aqap-banks-ghb-dc").equals(useCn) || ResManager.loadKDString("资金下拨","UseConvertor_3", "ebg-aqap-banks-ghb-dc").equals(useCn);
        }
        throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("尚未实现付款用途统一编码%1$s","UseConvertor_4", "ebg-aqap-banks-ghb-dc"), paymentInfo.getUseCode()));
    }
}
