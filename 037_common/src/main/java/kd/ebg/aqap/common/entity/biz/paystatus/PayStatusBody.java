package kd.ebg.aqap.common.entity.biz.paystatus;

import java.io.Serializable;
import java.util.List;

/**
 * The payment status updates of a pay-status request or response.
 */
public class PayStatusBody implements Serializable {
    /**
     * The same type serves both request and response. The list is null until set.
     */
    private List<PayStatusDetail> details;

    public List<PayStatusDetail> getDetails() {
        return details;
    }

    public void setDetails(List<PayStatusDetail> details) {
        this.details = details;
    }
}
