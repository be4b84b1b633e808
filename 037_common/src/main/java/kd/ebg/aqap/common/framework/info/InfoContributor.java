/*
 * Callback that adds named details to an Info.Builder.
 */
package kd.ebg.aqap.common.framework.info;

public interface InfoContributor {
    void contribute(Info.Builder builder);
}
