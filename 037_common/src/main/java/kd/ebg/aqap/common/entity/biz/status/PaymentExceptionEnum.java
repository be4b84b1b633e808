/*
 * Two payment error kinds, each with a numeric id, a camel-case English name and a display message
 * loaded through MultiLangEnumBridge. Because enName is camel case, name() and getEnName() differ
 * for both constants.
 */
package kd.ebg.aqap.common.entity.biz.status;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum PaymentExceptionEnum {
    VERIFY_SIGN_ERROR(1, "verifySignError", new MultiLangEnumBridge("付款信息签名验证失败", "PaymentExceptionEnum_0", "ebg-aqap-common")),
    REPEAT_COMMIT_ERROR(2, "repeatCommitError", new MultiLangEnumBridge("重复提交付款信息", "PaymentExceptionEnum_1", "ebg-aqap-common"));

    private int id;
    private String enName;
    private MultiLangEnumBridge cnName;

    PaymentExceptionEnum(int id, String enName, MultiLangEnumBridge cnName) {
        this.id = id;
        this.enName = enName;
        this.cnName = cnName;
    }

    public int getId() {
        return id;
    }

    /**
     * Loads the text through MultiLangEnumBridge on each call instead of returning a stored
     * String.
     */
    public String getCnName() {
        return cnName.loadKDString();
    }

    public String getEnName() {
        return enName;
    }


}
