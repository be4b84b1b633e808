/*
 * Subtype of EbgParam whose constructor passes the key and name straight to EbgParam.
 */
package kd.ebg.aqap.common.entity.biz.param;

import java.io.Serializable;

public class AcntParam extends EbgParam implements Serializable {
    public AcntParam(String paramKey, String paramName) {
        super(paramKey,paramName);
    }
}
