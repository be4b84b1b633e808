/*
 * Describes one atomic business: its service interface class, business name, optional sub-type and
 * description. Instances can be changed through setters or assembled with the nested Builder,
 * whose build copies the four collected fields into a fresh object.
 */
package kd.ebg.aqap.common.framework.frame;

import kd.ebg.egf.common.framework.bank.api.IBankServiceDesc;

public class AtomicBizMeta {
    /**
     * 原子业务接口
     */
    private Class<? extends IBankServiceDesc> bizInterface;

    /**
     * 支持业务
     */
    private String bizName;

    /**
     * 子类型(列如：balance下的今日||历史)
     */
    private String subBizName;

    /**
     * 业务描述
     */
    private String bizDesc;


    public Class<? extends IBankServiceDesc> getBizInterface() {
        return bizInterface;
    }

    public void setBizInterface(Class<? extends IBankServiceDesc> bizInterface) {
        this.bizInterface = bizInterface;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getSubBizName() {
        return subBizName;
    }

    public void setSubBizName(String subBizName) {
        this.subBizName = subBizName;
    }

    public String getBizDesc() {
        return bizDesc;
    }

    public void setBizDesc(String bizDesc) {
        this.bizDesc = bizDesc;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder fields stay set after build, so one builder can produce several objects that differ
     * only in the fields changed between calls. Fields never set come out null.
     */
    public static class Builder {
        Class<? extends IBankServiceDesc> bizInterface;
        String bizName;
        String subBizName;
        String bizDesc;

        public Builder() {
        }

        public Builder bizInterface(Class<? extends IBankServiceDesc> bizInterface) {
            this.bizInterface = bizInterface;
            return this;
        }

        public Builder bizName(String bizName) {
            this.bizName = bizName;
            return this;
        }

        public Builder subBizName(String subBizName) {
            this.subBizName = subBizName;
            return this;
        }

        public Builder bizDesc(String bizDesc) {
            this.bizDesc = bizDesc;
            return this;
        }

        /**
         * Each call creates a new instance. Later builder changes do not affect objects already
         * built, because only the Class and String references are copied.
         */
        public AtomicBizMeta build() {
            AtomicBizMeta atomicBizMeta = new AtomicBizMeta();
            atomicBizMeta.setBizInterface(this.bizInterface);
            atomicBizMeta.setBizDesc(this.bizDesc);
            atomicBizMeta.setBizName(this.bizName);
            atomicBizMeta.setSubBizName(this.subBizName);
            return atomicBizMeta;
        }
    }
}
