/* Stand-in for the gateway framework library (kd.ebg.egf): an old-format licence: the feature code it was issued
 * for, its expiry and its modules. */
package kd.ebg.egf.common.license.old;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class License {
    private String src_SoftwareCode;
    private Date expireDate;
    private List<ModuleLicenseInfo> moduleDetails = new ArrayList<>();

    public String getSrc_SoftwareCode() {
        return src_SoftwareCode;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public List<ModuleLicenseInfo> getModuleDetails() {
        return moduleDetails;
    }
}
