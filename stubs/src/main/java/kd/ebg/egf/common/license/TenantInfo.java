/* Stand-in for the gateway framework library (kd.ebg.egf): the licence state of a tenant: its group, counts,
 * expiry and the licence uses (details). A new one holds no licence: no counts, no uses, expired at
 * 1970-01-01. */
package kd.ebg.egf.common.license;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.model.license.LicenseDetail;

public class TenantInfo {
    private static final LocalDateTime NEVER = LocalDateTime.of(1970, 1, 1, 0, 0);

    private String groupNumber = "";
    private String groupName = "";
    private String calcType = "";
    private String fileType = "";
    private String region = "";
    private String licenseVersion = "";
    private int totalLicenseCount;
    private int usedLicenseCount;
    private int unusedLicenseCount;
    private LocalDateTime deadline = NEVER;
    private LocalDateTime expiredDate = NEVER;
    private List<LicenseDetail> infos = new ArrayList<>();

    public String getGroupNumber() {
        return groupNumber;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getCalcType() {
        return calcType;
    }

    public String getFileType() {
        return fileType;
    }

    public String getRegion() {
        return region;
    }

    public String getLicenseVersion() {
        return licenseVersion;
    }

    public int getTotalLicenseCount() {
        return totalLicenseCount;
    }

    public int getUsedLicenseCount() {
        return usedLicenseCount;
    }

    public int getUnusedLicenseCount() {
        return unusedLicenseCount;
    }

    public LocalDateTime getDeadline() {
        return deadline;
    }

    public LocalDateTime getExpiredDate() {
        return expiredDate;
    }

    public List<LicenseDetail> getInfos() {
        return infos;
    }
}
