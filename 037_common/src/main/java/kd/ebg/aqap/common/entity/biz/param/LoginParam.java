/*
 * Subtype of EbgParam; its constructor hands the key and name to EbgParam unchanged.
 */
package kd.ebg.aqap.common.entity.biz.param;

import java.io.Serializable;

public class LoginParam extends EbgParam implements Serializable {
    public LoginParam(String paramKey, String paramName) {
        super(paramKey,paramName);
    }
}
