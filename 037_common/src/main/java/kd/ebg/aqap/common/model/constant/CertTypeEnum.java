/*
 * Certificate categories, each with an integer code from 1 to 9 and a multilingual display name.
 * Each getName call resolves the name through loadKDString. getNameByType scans the constants in
 * declaration order for a matching code.
 */
package kd.ebg.aqap.common.model.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum CertTypeEnum {
    CA(1, new MultiLangEnumBridge("银企服务连接证书", "CertTypeEnum_0", "ebg-aqap-common")),
    PLATEFORM(2, new MultiLangEnumBridge("开放银行证书", "CertTypeEnum_1", "ebg-aqap-common")),
    ALIPAY(3, new MultiLangEnumBridge("支付宝证书", "CertTypeEnum_2", "ebg-aqap-common")),
    WECHAT(4, new MultiLangEnumBridge("微信证书", "CertTypeEnum_3", "ebg-aqap-common")),
    OVERSEAS(5, new MultiLangEnumBridge("外资银行证书", "CertTypeEnum_4", "ebg-aqap-common")),
    PROXY(6, new MultiLangEnumBridge("网络代理证书", "CertTypeEnum_5", "ebg-aqap-common")),
    BANKLOGIN(7, new MultiLangEnumBridge("银行前置机证书", "CertTypeEnum_6", "ebg-aqap-common")),
    OTHER(8, new MultiLangEnumBridge("其他证书", "CertTypeEnum_7", "ebg-aqap-common")),
    CHN(9, new MultiLangEnumBridge("国内银行证书", "CertTypeEnum_8", "ebg-aqap-common"));

    private Integer type;

    private MultiLangEnumBridge name;

    CertTypeEnum(Integer type, MultiLangEnumBridge name) {
        this.type = type;
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Mutates the shared enum constant, so the change is seen by every user in the JVM, including
     * later getNameByType lookups.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name.loadKDString();
    }

    public void setName(MultiLangEnumBridge name) {
        this.name = name;
    }

    /**
     * Compares with Integer.equals. A null type, or an unknown code such as 10, matches nothing
     * and returns "". If setType has made two codes equal, the first constant declared wins.
     */
    public static String getNameByType(Integer type) {
        for (CertTypeEnum certType : CertTypeEnum.values()) {
            if (certType.getType().equals(type)) {
                return certType.getName();
            }
        }
        return "";
    }


}
