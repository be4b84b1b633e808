/* Stand-in for the gateway framework library (kd.ebg.egf): the cluster registry client. This machine is the only
   node and no other node registers, so the registry it reads is empty. */
package kd.ebg.egf.common.zookeeper.client;

import java.util.List;

import kd.ebg.egf.common.zookeeper.cluster.URL;

public class CuratorZookeeperClient {
    private final URL url;
    private final LocalRegistry registry = new LocalRegistry();

    public CuratorZookeeperClient(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    /**
     * The names of the nodes registered under the path; null, since none are.
     */
    public List<String> getChildren(String path) {
        return null;
    }

    public LocalRegistry getCuratorFramework() {
        return registry;
    }

    /**
     * Reads of the registry in the shape callers use: getData().forPath(path).
     */
    public static class LocalRegistry {

        public LocalRegistry getData() {
            return this;
        }

        public byte[] forPath(String path) throws Exception {
            // Every path throws; Curator throws NoNodeException only for missing nodes.
            throw new IllegalStateException("no node registered at " + path);
        }
    }
}
