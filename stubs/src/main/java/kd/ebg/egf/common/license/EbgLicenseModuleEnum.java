/* Stand-in for the gateway framework library (kd.ebg.egf): the licensed modules. */
package kd.ebg.egf.common.license;

public enum EbgLicenseModuleEnum {
}
