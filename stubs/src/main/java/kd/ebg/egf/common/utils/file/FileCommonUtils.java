/* Stand-in for the gateway framework library (kd.ebg.egf): local file paths, refusing parent-directory steps. */
package kd.ebg.egf.common.utils.file;

import java.io.File;
import java.nio.file.Paths;

public class FileCommonUtils {

    /** Returns the path unchanged when none of its parts is "..", and throws otherwise. */
    public static String checkPath(String path) {
        for (java.nio.file.Path part : Paths.get(path)) {
            if ("..".equals(part.toString())) {
                throw new IllegalArgumentException("path must not step up a directory: " + path);
            }
        }
        return path;
    }

    public static File getFileByPath(String path) {
        return new File(checkPath(path));
    }

    public static File getFileByPath(String dir, String name) {
        return new File(checkPath(dir), checkPath(name));
    }
}
