/* Stand-in for the host platform (kd.bos): file name helpers. */
package kd.bos.util;

public class FileNameUtils {

    /** Path of an attachment: /tenant/account/kind/name. */
    public static String getAttachmentFileName(String tenantId, String accountId, String kind, String name) {
        return "/" + tenantId + "/" + accountId + "/" + kind + "/" + name;
    }
}
