/*
 * Describes one instance as a mutable bean and adds two derived views on top of the plain getters
 * and setters. getNodeInfo joins ip and webPort into a single node string, while equals and
 * hashCode compare registrations by value. Because those methods read mutable fields, changing a
 * field after a registration is put into a HashSet or used as a HashMap key can make it
 * unreachable there.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

/**
 * Registration of one running gateway instance, read from the cluster registry and kept in
 * aqap_instance_reg. Two registrations are equal when everything but id, validity and type agrees.
 */
public class InstanceReg implements Serializable {
    private String id;
    private String clusterName;
    private String appName;
    private String configAppName;
    private String instanceId;
    private String ip;
    /**
     * Primitive int ports default to 0 when never set, and equals and getNodeInfo use that 0 as a
     * real value.
     */
    private int webPort;
    private int monitorPort;
    private LocalDateTime startTime;
    /**
     * Primitive, so it starts false rather than null.
     */
    private boolean valid;
    private String nodePath;
    private String hostName;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getConfigAppName() {
        return configAppName;
    }

    public void setConfigAppName(String configAppName) {
        this.configAppName = configAppName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getWebPort() {
        return webPort;
    }

    public void setWebPort(int webPort) {
        this.webPort = webPort;
    }

    public int getMonitorPort() {
        return monitorPort;
    }

    public void setMonitorPort(int monitorPort) {
        this.monitorPort = monitorPort;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getNodePath() {
        return nodePath;
    }

    public void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The node an instance runs on, "ip:webPort"; used to match stored registrations with live ones.
     */
    public String getNodeInfo() {
        // With ip "node1" and webPort 8080 this gives "node1:8080"; a null ip yields "null:8080"
        // because string concatenation prints null.
        return ip + ":" + webPort;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses, and rejects null without a separate check.
        if (!(o instanceof InstanceReg)) {
            return false;
        }
        InstanceReg that = (InstanceReg) o;
        // Compares the two int ports first, then the object fields with Objects.equals, which
        // treats two nulls as equal; id, valid, nodePath and type are not compared, so two rows
        // that differ only in those fields are equal.
        return webPort == that.webPort && monitorPort == that.monitorPort && Objects.equals(clusterName, that.clusterName)
                && Objects.equals(appName, that.appName) && Objects.equals(configAppName, that.configAppName)
                && Objects.equals(instanceId, that.instanceId) && Objects.equals(ip, that.ip)
                && Objects.equals(startTime, that.startTime) && Objects.equals(hostName, that.hostName);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal registrations get equal hash codes;
        // a field added to one method must be added to the other.
        return Objects.hash(clusterName, appName, configAppName, instanceId, ip, webPort, monitorPort, startTime, hostName);
    }
}
