/*
 * Static helpers used around payments. One tests whether an account is configured as a cash pool
 * account. The other makes sure a payment carries both payer and payee city, filling a blank payer
 * city from the stored bank account.
 */
package kd.ebg.aqap.banks.cmbc.dc.services;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.framework.properties.BankAcntPropertyConfig;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.service.acnt.BankAcntService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public class AcntHelp {
    public AcntHelp(){

    }

    public static boolean isCashPoolAcnt(String accNo){
        // equalsIgnoreCase returns false for a null argument, so an account with no configured
        // type is not a cash pool account.
        return "cashpool".equalsIgnoreCase(BankAcntPropertyConfig.getAccType(accNo));
    }

    public static void checkAccCity(PaymentInfo paymentInfo)throws EBServiceException {
        String payerCity = paymentInfo.getAccCity();
        String payeeCity = paymentInfo.getIncomeCity();
        // A null or empty payer city is filled from the platform's account record. The PaymentInfo
        // is changed in place, so later steps see the filled city.
        if (StringUtils.isEmpty(payerCity)){
            String accNo = paymentInfo.getAccNo();
            String customID = paymentInfo.getCustomID();
            BankAcntService bankAcntService = BankAcntService.getInstance();
            BankAcnt bankAcnt = bankAcntService.selectByCustomIDAndAccNo(accNo,customID);
            if (bankAcnt == null|| StringUtils.isEmpty(bankAcnt.getCity())){
                throw new EBServiceException(String.format(ResManager.loadKDString("请在银企平台维护付款方%1$s(%2$s)'城市'信息"
                        ,"AcntHelp_3","ebg-aqap-banks-cmbc-dc",new Object[0]),accNo, customID));
            }else {
                paymentInfo.setAccCity(bankAcnt.getCity());
            }
        }
        // Only null is rejected for the payee city; an empty string passes. The payer check runs
        // first, so its error is the one thrown when both cities are missing.
        if (payeeCity == null){
            throw new EBServiceException(ResManager.loadKDString("缺少收款方'城市'信息"
                    ,"AcntHelp_2","ebg-aqap-banks-cmbc-dc",new Object[0]));
        }
    }
}
