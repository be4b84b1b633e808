/*
 * Lists per-item upload states with ids 0 to 3, a localized label and an English code.
 */
package kd.ebg.aqap.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 上传状态枚举值
 */
public enum UploadStatusEnum {

    UN_UPLOAD(0, new MultiLangEnumBridge("未上传","UploadStatusEnum_0", "ebg-aqap-common"),"SATRT"),
    UPLOAD_PROCESSING(1, new MultiLangEnumBridge("上传中","UploadStatusEnum_1", "ebg-aqap-common"),"UPLOADING"),
    UPLOAD_SUCCESS(2, new MultiLangEnumBridge("上传完成","UploadStatusEnum_2", "ebg-aqap-common"),"SUCCESS"),
    UPLOAD_FAIL(3, new MultiLangEnumBridge("上传失败","UploadStatusEnum_3", "ebg-aqap-common"),"FAIL");

    private int id;
    private MultiLangEnumBridge cnName;
    /**
     * enName differs from the constant name. UN_UPLOAD maps to "SATRT", UPLOAD_PROCESSING to
     * "UPLOADING", UPLOAD_SUCCESS to "SUCCESS" and UPLOAD_FAIL to "FAIL". A lookup by name()
     * therefore does not work with these codes.
     */
    private String enName;

    UploadStatusEnum(int id, MultiLangEnumBridge cnName, String enName){
        this.id=id;
        this.cnName=cnName;
        this.enName=enName;
    }

    public int getId() {
        return id;
    }

    public String getCnName() {
        return cnName.loadKDString();
    }

    public String getEnName() {
        return enName;
    }
}
