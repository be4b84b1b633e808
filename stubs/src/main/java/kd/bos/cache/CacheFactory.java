/* Stand-in for the host platform (kd.bos): hands out the caches. The temporary file cache keeps the
 * files in memory; its URLs look like
 * http://localhost/tempfile/download.do?configKey=tempfile&id=<id>. */
package kd.bos.cache;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.tempfile.TempFileCacheDownloadable;

public class CacheFactory {

    private static final CacheFactory COMMON = new CacheFactory();
    private final MemoryTempFileCache tempFileCache = new MemoryTempFileCache();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public TempFileCache getTempFileCache() {
        return tempFileCache;
    }

    private static class MemoryTempFileCache implements TempFileCache, TempFileCacheDownloadable {
        private static final String CONFIG_KEY = "tempfile";
        private final Map<String, Object[]> files = new ConcurrentHashMap<>();

        @Override
        public String saveAsUrl(String name, byte[] data, int timeout) {
            String id = UUID.randomUUID().toString().replace("-", "");
            files.put(id, new Object[]{name, data, System.currentTimeMillis() + timeout * 1000L});
            return "http://localhost/tempfile/download.do?configKey=" + CONFIG_KEY + "&id=" + id;
        }

        @Override
        public Content get(String configKey, String id) {
            Object[] f = id == null ? null : files.get(id);
            if (!CONFIG_KEY.equals(configKey) || f == null || System.currentTimeMillis() > (Long) f[2]) {
                return null;
            }
            return new Content((String) f[0], (byte[]) f[1]);
        }
    }
}
