/* Stand-in for the host platform (kd.bos): localized texts. There are no resource bundles here, so a text is
 * its default (the first argument), with the format arguments applied when some are given. */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
