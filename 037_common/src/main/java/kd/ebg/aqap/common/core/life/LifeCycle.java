/*
 * Minimal contract for components that can be started and stopped.
 */
package kd.ebg.aqap.common.core.life;

public interface LifeCycle {
    void start();

    void stop();
}
