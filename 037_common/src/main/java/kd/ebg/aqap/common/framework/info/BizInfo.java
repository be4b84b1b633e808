/*
 * Mutable holder for one atomic function: its interface class name, name, sub-name, description
 * and the bank implementations found for it. The contributor fills bankImpls only for the
 * per-version entries, while the global function list leaves it unset.
 */
package kd.ebg.aqap.common.framework.info;

import java.util.List;

/**
 * Description: 原子功能信息
 */
public class BizInfo {
    // 原子功能接口类名
    private String bizInterfaceClassName;
    // 原子功能名称
    private String bizName;
    // 子原子功能名称
    private String subBizName;
    // 原子功能描述
    private String bizDesc;
    // 原子功能接口实现类集合
    List<BankImplInfo> bankImpls;

    public String getBizInterfaceClassName() {
        return bizInterfaceClassName;
    }

    public void setBizInterfaceClassName(String bizInterfaceClassName) {
        this.bizInterfaceClassName = bizInterfaceClassName;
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

    public List<BankImplInfo> getBankImpls() {
        return bankImpls;
    }

    /**
     * One entry per implementation class, in the order the version's impl map lists them; null
     * when never set.
     */
    public void setBankImpls(List<BankImplInfo> bankImpls) {
        this.bankImpls = bankImpls;
    }
}
