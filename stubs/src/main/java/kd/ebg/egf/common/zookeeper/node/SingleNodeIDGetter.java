/* Stand-in for the gateway framework library (kd.ebg.egf): the id of this gateway node; this machine is the only node. */
package kd.ebg.egf.common.zookeeper.node;

import java.lang.management.ManagementFactory;

import org.springframework.stereotype.Component;

@Component
public class SingleNodeIDGetter {
    private static final String NODE_ID = System.getProperty("appName", "ebg") + "-" + ManagementFactory.getRuntimeMXBean().getName();

    public String nodeID() {
        return NODE_ID;
    }
}
