/*
 * Wraps the transactions that a detail service parsed. The paging doBiz of the detail base
 * collects each page here and joins the lists into one new response.
 */
package kd.ebg.aqap.business.detail.bank;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.bank.info.EBBankResponse;

/**
 * What a detail service returns: the transactions it parsed.
 */
public class EBBankDetailResponse extends EBBankResponse {

    private List<DetailInfo> details;

    /**
     * The empty default list keeps getDetails non-null for callers that add to it.
     */
    public EBBankDetailResponse() {
        this(new ArrayList<>(1));
    }

    /**
     * Stores the given reference as is, so a null argument leaves the details null.
     */
    public EBBankDetailResponse(List<DetailInfo> details) {
        this.details = details;
    }

    public List<DetailInfo> getDetails() {
        return details;
    }

    public void setDetails(List<DetailInfo> details) {
        this.details = details;
    }
}
