/*
 * Plain carrier; the details list is kept by reference.
 */
package kd.ebg.aqap.common.entity.biz.detail;

import java.io.Serializable;
import java.util.List;

/**
 * One page of details and the total count of matching details.
 */
public class DetailResponseBody implements Serializable {
    private List<Detail> details;
    /**
     * An int, so it reads 0 when never set; it can exceed details.size(), since that list is one
     * page.
     */
    private int totalCount;

    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
