/*
 * Fixed result codes for front API responses, each pairing a machine-readable code string with a
 * message that can be shown in several languages.
 */
package kd.ebg.aqap.common.front.api.biz;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public enum EBResponseCode {
    BIZ_SUCCESS("success"                            
            , new MultiLangEnumBridge("业务处理成功", "EBResponseCode_0", "ebg-aqap-common")),
    SECURITY_ERROR("security_error"         
            , new MultiLangEnumBridge("异常", "EBResponseCode_1", "ebg-aqap-common")),
    DUBBO_ERROR("dubbo_error", new MultiLangEnumBridge("微服务调用异常", "EBResponseCode_2", "ebg-aqap-common")),
    BIZ_ERROR("biz_error", new MultiLangEnumBridge("业务处理异常", "EBResponseCode_3", "ebg-aqap-common")),
    BASE_ERROR("base_error", new MultiLangEnumBridge("前置处理异常", "EBResponseCode_4", "ebg-aqap-common")),
    ;
    /**
     * The stable string sent to callers, for example "biz_error".
     */
    private String responseCode;
    private MultiLangEnumBridge responseMessage;

    EBResponseCode(String code, MultiLangEnumBridge message) {
        this.responseCode = code;
        this.responseMessage = message;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        // The text is loaded through the bridge on every call, using the default text, resource
        // key and project it was built with.
        return responseMessage.loadKDString();
    }
}
