/*
 * Template for components with a guarded start/stop cycle. start and stop first check the current
 * state, then move to a transitional state and run the subclass hook startting or stopping. After
 * the hook they settle on running or stop. A hook that throws is logged and the state rolls back,
 * so the exception never reaches the caller.
 */
package kd.ebg.aqap.common.core.life;

import com.google.common.base.Preconditions;

import kd.bos.dataentity.resource.ResManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLifeCycle implements LifeCycle {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractLifeCycle.class);

    private volatile LifeCycleState state = LifeCycleState.stop;

    public LifeCycleState getState() {
        return state;
    }

    @Override
    public void start() {
        // Calling start in any state other than stop makes checkArgument throw
        // IllegalArgumentException with the localized message.
        Preconditions.checkArgument(state == LifeCycleState.stop, ResManager.loadKDString("不为停止状态不能启动","AbstractLifeCycle_0","ebg-aqap-common",new Object[0] ));
        state = LifeCycleState.starting;
        try {
            startting();
            state = LifeCycleState.running;
        } catch (Exception e) {
            LOGGER.error(ResManager.loadKDString("启动过程中发生异常","AbstractLifeCycle_1","ebg-aqap-common",new Object[0] ), e);
            // Rolling back to stop lets start be called again; because the exception is swallowed,
            // callers learn of the failure only through getState.
            state = LifeCycleState.stop;
        }
    }

    public abstract void startting();

    public abstract void stopping();

    @Override
    public void stop() {
        Preconditions.checkArgument(state == LifeCycleState.running, ResManager.loadKDString("不为运行状态不能停止","AbstractLifeCycle_2","ebg-aqap-common",new Object[0] ));
        state = LifeCycleState.stopping;
        try {
            stopping();
            state = LifeCycleState.stop;
        } catch (Exception e) {
            LOGGER.error(ResManager.loadKDString("停止过程中发生异常","AbstractLifeCycle_3","ebg-aqap-common",new Object[0] ), e);
            // A failed stop leaves the component running, so stop can be retried.
            state = LifeCycleState.running;
        }
    }
}
