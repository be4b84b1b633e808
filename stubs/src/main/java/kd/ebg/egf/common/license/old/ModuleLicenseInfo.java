/* Stand-in for the gateway framework library (kd.ebg.egf): the licence of one module in an old-format licence. */
package kd.ebg.egf.common.license.old;

public class ModuleLicenseInfo {
    private String moduleName;
    private int licenseNum;

    public String getModuleName() {
        return moduleName;
    }

    public int getLicenseNum() {
        return licenseNum;
    }
}
