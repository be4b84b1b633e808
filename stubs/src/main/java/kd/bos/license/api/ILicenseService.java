/* Stand-in for the host platform (kd.bos): the host's licence service. */
package kd.bos.license.api;

public interface ILicenseService {

    /** The licence mode of the installation. */
    int getModeType();
}
