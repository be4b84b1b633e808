package kd.ebg.aqap.common.entity.biz.financing.status;

import java.io.Serializable;
import java.util.List;

/**
 * The financing detail status updates of a request or response.
 */
public class FinancingStatusBody implements Serializable {
    /**
     * The same type serves both request and response. The list is null until set.
     */
    private List<FinancingStatusDetail> details;

    public List<FinancingStatusDetail> getDetails() {
        return details;
    }

    public void setDetails(List<FinancingStatusDetail> details) {
        this.details = details;
    }
}
