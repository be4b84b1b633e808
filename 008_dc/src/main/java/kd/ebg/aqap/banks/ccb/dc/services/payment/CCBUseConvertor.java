/*
 * Fills in a payment's use code from its Chinese use text, for individual and pay-on-behalf
 * payments. A missing use text stops the payment with a service exception. Otherwise the code is
 * looked up through UseKeyWordService for the current customer under interface 6W2100 and bank
 * version CCB_DC.
 */
package kd.ebg.aqap.banks.ccb.dc.services.payment;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;

public class CCBUseConvertor {


    /**
     * 对私用途码转化
     * @param paymentInfo
     */
    public static void transformUseCode4Individual(PaymentInfo paymentInfo) throws EBServiceException{
        String useCn = paymentInfo.getUseCn();
        // Only null is rejected here; an empty use text is passed on to the lookup.
        if(useCn==null){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("建行对私与代发代扣业务‘用途’必须填写(报销、差旅费、工资、奖金、劳务费、津贴、补贴)",
                "CCBUseConvertor_0", "ebg-aqap-banks-ccb-dc", new Object[0]));
        }
        String customID = EBContext.getContext().getCustomID();
        String interfaceName = "6W2100";
        String bankVersion = "CCB_DC";
        // The payment's existing use code is passed into the lookup, and the lookup result
        // replaces it.
        String useCode = UseKeyWordService.getUseByKey(customID,useCn,interfaceName,paymentInfo.getUseCode(),bankVersion);
        paymentInfo.setUseCode(useCode);
    }

}
