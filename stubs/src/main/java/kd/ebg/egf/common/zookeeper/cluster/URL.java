/* Stand-in for the gateway framework library (kd.ebg.egf): where the cluster registry is and how to log in to it. */
package kd.ebg.egf.common.zookeeper.cluster;

import java.util.Map;

public class URL {
    private final String username;
    private final String password;
    private final String connectString;
    private final String clusterName;
    private final Map<String, String> parameters;

    public URL(String username, String password, String connectString, String clusterName, Map<String, String> parameters) {
        this.username = username;
        this.password = password;
        this.connectString = connectString;
        this.clusterName = clusterName;
        this.parameters = parameters;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getConnectString() {
        return connectString;
    }

    public String getClusterName() {
        return clusterName;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
