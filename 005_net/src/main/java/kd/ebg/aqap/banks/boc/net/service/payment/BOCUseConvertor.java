/*
 * Maps a Chinese payroll use description to the bank's use code through the keyword mapping
 * service, scoped to the current customer, interface b2e0078 and BOC_NET, falling back to EV.
 */
package kd.ebg.aqap.banks.boc.net.service.payment;

import kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService;
import kd.ebg.egf.common.context.EBContext;

public class BOCUseConvertor {
    public final static String getBocSalaryUse(String useCN) {
        String useCode = "EV";//中文名称是其他，如果使用关键字未映射，默认中行有个其他
        String customId = EBContext.getContext().getCustomID();
        String interfaceName = "b2e0078";
        String bankVersion = "BOC_NET";
        useCode = UseKeyWordService.getUseByKey(customId, useCN, interfaceName, useCode, bankVersion);//代发代扣映射
        return useCode;
    }
}
