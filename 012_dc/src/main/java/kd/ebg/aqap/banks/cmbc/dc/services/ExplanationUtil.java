/*
 * Turns a payment explanation into a bank purpose code, picking one of two default codes by
 * amount: below 50000.00 uses 311, otherwise 341. A non-empty explanation is looked up through
 * UseKeyWordService for the current context's customer, under interface name CostReimb and bank
 * version CMBC_DC, with the chosen default passed along.
 */
package kd.ebg.aqap.banks.cmbc.dc.services;

import java.math.BigDecimal;

import kd.ebg.aqap.common.framework.services.usekeyword.UseKeyWordService;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ExplanationUtil {

    //5万是界限
    private static final BigDecimal fiftyThousand = new BigDecimal("50000.00");

    public static String convertExplToBank(String explanation,BigDecimal amt){
        String code = "";
        //小于5万的用小额的用途对照中找
        if (amt.compareTo(fiftyThousand)<0) {
            code = findSamll( explanation );
        }
        //大于等于5万的用大户的
        else  {
            code = findBig( explanation );
        }
        return code;
    }

    /**
     * 查找小额的用途中文和银行编码的对照
     * @param explanation
     * @return
     */
    private static String findSamll(String explanation){
        // A null or empty explanation returns the default without touching the context or the
        // lookup service.
        if (StringUtils.isEmpty(explanation)) {
            return "311";
        }
        String use = "311";
        // Reads the customer ID from the current EBContext, so a context must be set up before
        // this is called.
        String customId = EBContext.getContext().getCustomID();
        String interfaceName = "CostReimb";
        String bankVersion = "CMBC_DC";
        String useCode = UseKeyWordService.getUseByKey(customId, explanation, interfaceName, use, bankVersion);
        return useCode;
    }

    /**
     * 查找大于5万以上的用途中文和银行编码的对照
     * @param explanation
     * @return
     */
    private static String findBig(String explanation){
        // Same flow as findSamll; only the default code, 341, differs.
        if(StringUtils.isEmpty(explanation)){
            return "341";
        }
        String use =  "341";
        String customId = EBContext.getContext().getCustomID();
        String interfaceName = "CostReimb";
        String bankVersion = "CMBC_DC";
        String useCode = UseKeyWordService.getUseByKey(customId, explanation, interfaceName, use, bankVersion);
        return useCode;
    }
}
