/*
 * Response body for a link-pay query: a list of QueryLinkPayDetail entries, each with its own
 * status and nested details, plus extData. The list is returned as stored, not copied.
 */
package kd.ebg.aqap.common.entity.biz.querylinkpay;

import java.io.Serializable;
import java.util.List;

public class QueryLinkPayResponseBody implements Serializable {

    private List<QueryLinkPayDetail> details;
    private String extData;

    public List<QueryLinkPayDetail> getDetails() {
        return details;
    }

    public void setDetails(List<QueryLinkPayDetail> details) {
        this.details = details;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
