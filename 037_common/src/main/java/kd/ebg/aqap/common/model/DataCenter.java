package kd.ebg.aqap.common.model;

import java.io.Serializable;

/**
 * The data center the service runs against; its version is reported by the front check.
 */
public class DataCenter implements Serializable {
    private String id;
    /**
     * The version is held as text. Comparing versions as strings puts "10" before "9".
     */
    private String version;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
