/* Stand-in for the gateway framework library (kd.ebg.egf): groups the business names the gateway logs under
 * ("pay", "queryPay", "batchBalance", ...). */
package kd.ebg.egf.common.framework.frame;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum BusinessTypeUtil {
    INSTANCE;

    /** Batch businesses: their logs are indexed per batch and shown over several pages (names match ignoring case: "linkPay"). */
    private static final Set<String> MULTI_PAGE = new HashSet<>(Arrays.asList("pay", "overseaPay", "linkpay",
            "notePayable", "noteReceivable", "queryNotePayable", "queryNoteReceivable", "currentAndFixed",
            "queryCurrentAndFixed", "withdrawFromNAcc", "buyFinancing", "queryBuyFinancing", "redeemFinancing",
            "queryRedeemFinancing"));

    public boolean isMuilPage(String bizName) {
        return MULTI_PAGE.stream().anyMatch(name -> name.equalsIgnoreCase(bizName));
    }

    /** Queries answered in the same call ("queryPay", ...): their logs carry the business name. */
    public boolean isSynBusiness(String bizName) {
        return bizName != null && bizName.startsWith("query") && bizName.length() > "query".length();
    }

    /** The business a query looks up ("queryPay" gives "pay", "queryOverseaPay" gives "overseaPay"); others as they are. */
    public String getBusinessType(String bizName) {
        if (!isSynBusiness(bizName)) {
            return bizName;
        }
        String rest = bizName.substring("query".length());
        return Character.toLowerCase(rest.charAt(0)) + rest.substring(1);
    }
}
