/* Stand-in for the host platform (kd.bos): the page cache of one open form, kept in memory. Putting
 * null removes the key. */
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class PageCache implements IPageCache {

    private final Map<String, String> values = new HashMap<>();
    private long expireAt = Long.MAX_VALUE;

    @Override
    public String get(String key) {
        if (System.currentTimeMillis() > expireAt) {
            values.clear();
            expireAt = Long.MAX_VALUE;
        }
        return values.get(key);
    }

    @Override
    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    @Override
    public void remove(String key) {
        values.remove(key);
    }

    @Override
    public void expireAfter(int seconds) {
        expireAt = System.currentTimeMillis() + seconds * 1000L;
    }
}
