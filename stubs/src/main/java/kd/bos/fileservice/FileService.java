/* Stand-in for the host platform (kd.bos): the attachment file service, keeping files in memory by
 * path. A path already used gets a numbered twin when the item asks for a new file. */
package kd.bos.fileservice;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileService {

    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Stores the item's content and returns the path it is kept under. */
    public String upload(FileItem item) {
        String path = item.getPath();
        if (item.isCreateNewFileWhenExists()) {
            for (int n = 1; files.containsKey(path); n++) {
                path = item.getPath() + "(" + n + ")";
            }
        }
        try {
            files.put(path, item.getInputStream().readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }

    /** Writes the file at the path (or URL ending with it) to out. */
    public void download(String path, OutputStream out, String userAgent) {
        byte[] data = files.get(path);
        if (data == null) {
            data = files.entrySet().stream().filter(e -> path.endsWith(e.getKey())).map(Map.Entry::getValue)
                    .findFirst().orElseThrow(() -> new IllegalArgumentException("no file: " + path));
        }
        try {
            out.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
