/*
 * Lists task-level upload states: none, partial, all uploaded, or all failed. Ids run from 1 to 4.
 */
package kd.ebg.aqap.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 上传状态枚举值
 */
public enum UploadTaskStatusEnum {

    UN_UPLOAD(1, new MultiLangEnumBridge("未上传","UploadTaskStatusEnum_0", "ebg-aqap-common"),"SATRT"),
    UPLOAD_PROCESSING(2, new MultiLangEnumBridge("部分上传","UploadTaskStatusEnum_1", "ebg-aqap-common"),"UPLOADING"),
    UPLOAD_SUCCESS(3, new MultiLangEnumBridge("全部上传","UploadTaskStatusEnum_2", "ebg-aqap-common"),"SUCCESS"),
    UPLOAD_FAIL(4, new MultiLangEnumBridge("全部失败","UploadTaskStatusEnum_3", "ebg-aqap-common"),"FAIL");

    /**
     * Ids start at 1, while UploadStatusEnum starts at 0. For the same constant name, the id here
     * is one higher.
     */
    private int id;
    private MultiLangEnumBridge cnName;
    /**
     * The English codes are the same as in UploadStatusEnum, so an enName value alone does not
     * show which of the two enums it came from.
     */
    private String enName;

    UploadTaskStatusEnum(int id, MultiLangEnumBridge cnName, String enName){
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
