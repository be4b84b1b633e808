/* Stand-in for the host platform (kd.bos): reads back a temporary file by the configKey and id of its URL. */
package kd.bos.cache.tempfile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public interface TempFileCacheDownloadable {

    /** The file, or null when it is unknown or expired. */
    Content get(String configKey, String id);

    class Content {
        private final String filename;
        private final byte[] data;

        public Content(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }

        public String getFilename() {
            return filename;
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(data);
        }
    }
}
