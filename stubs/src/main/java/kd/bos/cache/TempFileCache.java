/* Stand-in for the host platform (kd.bos): temporary files kept under a URL for a while. */
package kd.bos.cache;

public interface TempFileCache {

    /** Keeps the bytes for timeout seconds and returns the URL to fetch them. */
    String saveAsUrl(String name, byte[] data, int timeout);
}
