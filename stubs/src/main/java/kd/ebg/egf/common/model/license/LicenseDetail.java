/* Stand-in for the gateway framework library (kd.ebg.egf): one licence use: which module, bank version and bank
 * login took it, and when. */
package kd.ebg.egf.common.model.license;

import java.time.LocalDateTime;

public class LicenseDetail {
    private String moduleCode;
    private String moduleName;
    private String bankVersion;
    private String bankLoginId;
    private LocalDateTime createtime;

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getBankVersion() {
        return bankVersion;
    }

    public void setBankVersion(String bankVersion) {
        this.bankVersion = bankVersion;
    }

    public String getBankLoginId() {
        return bankLoginId;
    }

    public void setBankLoginId(String bankLoginId) {
        this.bankLoginId = bankLoginId;
    }

    public LocalDateTime getCreatetime() {
        return createtime;
    }

    public void setCreatetime(LocalDateTime createtime) {
        this.createtime = createtime;
    }
}
