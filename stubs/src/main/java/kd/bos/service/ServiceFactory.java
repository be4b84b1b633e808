/* Stand-in for the host platform (kd.bos): looks up host services. The licence service reports the
 * mode set in the system property bos.license.modeType (default 0); it grants nothing. */
package kd.bos.service;

import kd.bos.license.api.ILicenseService;

public class ServiceFactory {

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == ILicenseService.class) {
            return (T) (ILicenseService) () -> Integer.getInteger("bos.license.modeType", 0);
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }
}
