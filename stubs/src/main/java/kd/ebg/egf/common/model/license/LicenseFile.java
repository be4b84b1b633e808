/* Stand-in for the gateway framework library (kd.ebg.egf): an imported licence file of a tenant, with what was
 * read from it (expiry, licence count). */
package kd.ebg.egf.common.model.license;

import java.time.LocalDateTime;

public class LicenseFile {
    private String customId;
    private byte[] fileBytes;
    private LocalDateTime uploadTime;
    private LocalDateTime expireTime;
    private int licenseCount;

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public byte[] getFileBytes() {
        return fileBytes;
    }

    public void setFileBytes(byte[] fileBytes) {
        this.fileBytes = fileBytes;
    }

    public LocalDateTime getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(LocalDateTime uploadTime) {
        this.uploadTime = uploadTime;
    }

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
    }

    public int getLicenseCount() {
        return licenseCount;
    }

    public void setLicenseCount(int licenseCount) {
        this.licenseCount = licenseCount;
    }
}
