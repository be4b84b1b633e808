/* Stand-in for the gateway framework library (kd.ebg.egf): groups of bank login configuration items, with the
 * caption of their panel, the kind of connection they belong to ("bank" or "receipt") and a remark shown under
 * the panel (none here). */
package kd.ebg.egf.common.framework.meta;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum MetaDataConfigType {
    BASE_CONFIG("base_config", "基础配置", "bank"),
    BANKS_CONFIG("banks_config", "银行配置", "bank"),
    PGP_CONFIG("pgp_config", "PGP配置", "bank"),
    PROXY_CONFIG("proxy_config", "代理配置", "bank"),
    EXTRA_CONFIG("extra_config", "扩展配置", "bank"),
    EXCLUSIVE_CONFIG("exclusive_config", "专属前置机配置", "bank"),
    RECEIPT_ACHIEVEWAY_CONFIG("receipt_achieveway_config", "回单获取方式配置", "receipt"),
    RECEIPT_CONFIG("receipt_config", "回单配置", "receipt"),
    SFTP_CONFIG("sftp_config", "SFTP配置", "bank");

    private final String name;
    private final MultiLangEnumBridge desc;
    private final String type;

    MetaDataConfigType(String name, String desc, String type) {
        this.name = name;
        this.desc = new MultiLangEnumBridge(desc, "MetaDataConfigType_" + ordinal(), "ebg-egf-common");
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc.loadKDString();
    }

    public String getType() {
        return type;
    }

    private static MetaDataConfigType byName(String name) {
        for (MetaDataConfigType t : values()) {
            if (t.name.equalsIgnoreCase(name)) {
                return t;
            }
        }
        return null;
    }

    /** The caption of the group, or "" for an unknown name. */
    public static String getDescByName(String name) {
        MetaDataConfigType t = byName(name);
        return t == null ? "" : t.getDesc();
    }

    /** The kind of the group, or "" for an unknown name. */
    public static String getTypeByName(String name) {
        MetaDataConfigType t = byName(name);
        return t == null ? "" : t.type;
    }

    /** The remark of the group; no group has one here. */
    public static String getRemarkByName(String name) {
        return "";
    }
}
