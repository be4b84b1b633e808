/*
 * Contract that a bank integration implements to expose its metadata: version info, login endpoint
 * configs, the implementation classes for services and batch/detail sequence IDs, and its property
 * config. Default methods supply fallbacks for the optional parts, such as publishing and display
 * flags, detail-number rules and multi-currency support. Callers must be aware that some defaults
 * return null rather than empty collections.
 */
package kd.ebg.aqap.common.framework.bank.meta;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyFunItem;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankConfig;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * desc: 用来收集 银行各类元数据信息，包括 版本、银行属性  、银行 endPoint 等信息 的 接口
 */
public interface BankMetaDataCollector {
    public static final String LEASE_NUM = "leaseNum";

    /**
     * desc: 获取版本信息
     */
    BankVersionMetaInfo getBankVersionMetaInfo();

    /**
     * desc: 前置机 与银行 交互的相关属性 endPoint 配置
     */
    List<BankLoginConfig> getBankLoginConfig();
    
    /**
     * desc: 获取银行配置，默认为空列表
     */
    default List<BankConfig> getBankConfig() {
        // Returns a new mutable list on each call, so a caller may add to it without affecting
        // other callers.
        return Lists.newArrayList();
    }

    /**
     * desc: 获取 所有业务功能实现类
     */
    List<Class<? extends IBankService>> getBizImplClasses();

    /**
     * desc: 获取 所有批次流水号生成类
     */
    List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses();

    /**
     * desc: 获取 所有明细流水号生成类
     */
    List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses();

    /**
     * desc: 获取银行的属性，上下文属性
     */
    BankPropertyConfig getPropertyConfig();

    /**
     * desc: 银行扩展版本信息
     */

    default List<BankVersionMetaInfo> getBankVersionExtMetaInfos() {
        // The default is null, not an empty list, so callers must null-check before iterating.
        return null;
    }

    /**
     * desc: 是否已发布
     */

    default boolean isPublished() {
        return true;
    }


    /**
     * desc: 是否在 Jdy 中展示
     */

    default boolean showInJdy() {
        return false;
    }

    /**
     * desc:  是否显示通信方式
     */

    default boolean showAchieveWay() {
        return true;
    }

    /**
     * desc:  银行属性方法  ID ，方法全名
     */
    default List<BankPropertyFunItem> getBankPropertyFunItems() {
        // As with the extended version infos, the default is null rather than an empty list.
        return null;
    }

    /**
     * 明细流水号规则字段名称
     * 默认规则以 default 为键
     */

    default Map<String, Map<String, String>> getDetailNoRule() {
        // Builds new maps on every call. The single "default" entry maps six detail field names to
        // themselves: accNo, oppAccNo, transDate, Amount, cdFlag and serialNo.
        Map<String, Map<String, String>> result = new HashMap<>(16);
        Map<String, String> ruleMap = new HashMap<>(16);
        ruleMap.put("accNo", "accNo");
        ruleMap.put("oppAccNo", "oppAccNo");
        ruleMap.put("transDate", "transDate");
        ruleMap.put("Amount", "Amount");
        ruleMap.put("cdFlag", "cdFlag");
        ruleMap.put("serialNo", "serialNo");
        result.put("default", ruleMap);
        return result;
    }

    default Map<String, String> getDetailUniqueRule() {
        // The default is an empty mutable map, newly created per call, meaning no unique rule
        // fields.
        Map<String, String> result = new HashMap<>();
        return result;

    }

    default boolean isDetailSupportMultiCurrency() {
        return false;
    }

}
