package kd.ebg.aqap.common.framework.frame;

import java.util.List;

/**
 * 收集原子业务的元数据
 */
public interface AtomicBizMetaCollector {
    /**
     * @return 当前功能所拥有原子业务源信息
     */
    List<AtomicBizMeta> getAtomicBizMeta();

    /**
     * @return 当前功能业务类型
     */
    AtomicMetaType type();

}
