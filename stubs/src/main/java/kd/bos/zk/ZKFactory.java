/* Stand-in for the host platform (kd.bos): ZooKeeper settings. The root path is the path part of the config
 * url ("zookeeper://host:2181/ebg?x=y" gives "/ebg/"), "/" when it has none. */
package kd.bos.zk;

public class ZKFactory {

    public static String getZkRootPath(String configUrl) {
        String path = configUrl == null ? "" : configUrl.replaceFirst("^[a-zA-Z]+://", "");
        int q = path.indexOf('?');
        path = q < 0 ? path : path.substring(0, q);
        int slash = path.indexOf('/');
        path = slash < 0 ? "/" : path.substring(slash);
        return path.endsWith("/") ? path : path + "/";
    }
}
