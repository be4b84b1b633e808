/*
 * Carries one page of a financing product query result: the products on that page plus a total
 * count, both filled by whoever builds the response.
 */
package kd.ebg.aqap.common.entity.biz.financing.query;

import java.io.Serializable;
import java.util.List;

/**
 * One page of financing products and the total count.
 */
public class QueryFinancingResponseBody implements Serializable {
    /**
     * The same list reference is stored and returned, and it is null until set.
     */
    private List<FinancingProductDetail> details;
    /**
     * Defaults to 0, and nothing here ties it to details.size().
     */
    private int totalCount;

    public List<FinancingProductDetail> getDetails() {
        return details;
    }

    public void setDetails(List<FinancingProductDetail> details) {
        this.details = details;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
