/* Stand-in for the host platform (kd.bos): looks up host services. The licence service reports mode
 * 0 whatever is set; it grants nothing. */
package kd.bos.service;

import kd.bos.license.api.ILicenseService;

public class ServiceFactory {

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == ILicenseService.class) {
            return (T) (ILicenseService) () -> 0;
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }
}
