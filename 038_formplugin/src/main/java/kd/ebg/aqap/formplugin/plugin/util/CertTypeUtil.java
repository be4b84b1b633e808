package kd.ebg.aqap.formplugin.plugin.util;

import kd.ebg.aqap.common.model.constant.CertTypeEnum;

/**
 * The kind of a certificate stored for a bank version.
 */
public class CertTypeUtil {

    /** Open-platform versions (ID ending "_OPA") hold platform certificates, the others front machine ones. */
    public static Integer getCertType(String bankVersionID) {
        // Case is ignored, so "_opa" counts too. A null ID gives the front machine type.
        if (bankVersionID != null && bankVersionID.toUpperCase().endsWith("_OPA")) {
            return CertTypeEnum.PLATEFORM.getType();
        }
        return CertTypeEnum.BANKLOGIN.getType();
    }
}
