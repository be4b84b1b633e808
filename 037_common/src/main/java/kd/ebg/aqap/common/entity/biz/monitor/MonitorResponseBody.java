/*
 * Wraps the Monitor entries a monitor query returns in one list, which is stored and returned as
 * the same reference and is null until set.
 */
package kd.ebg.aqap.common.entity.biz.monitor;

import java.io.Serializable;
import java.util.List;

/**
 * Monitor query result.
 */
public class MonitorResponseBody implements Serializable {
    private List<Monitor> monitors;

    public List<Monitor> getMonitors() {
        return monitors;
    }

    public void setMonitors(List<Monitor> monitors) {
        this.monitors = monitors;
    }
}
