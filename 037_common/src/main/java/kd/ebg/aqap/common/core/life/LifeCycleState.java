package kd.ebg.aqap.common.core.life;

/**
 * States used by AbstractLifeCycle; starting and stopping only appear while a hook runs.
 */
public enum LifeCycleState {
    stop,               //刚创建时或已停止
    running,            //启动后
    stopping,           //停止过程中
    starting            //启动过程中
}
