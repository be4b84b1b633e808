/*
 * Lists the states a scheduled task moves through, each with an id, a localized label and an
 * English code. The declaration order follows the labels: creation, preprocessing, downloading,
 * retry on failure, completeness checking, matching, then finish or failure.
 */
package kd.ebg.aqap.common.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * 调度任务状态枚举值
 */
public enum TaskStatusEnum {

    CREATE(1, new MultiLangEnumBridge("创建","TaskStatusEnum_0", "ebg-aqap-common"),"CREATE"),

    PROCESSING(2, new MultiLangEnumBridge("预处理中","TaskStatusEnum_1", "ebg-aqap-common"),"PROCESSING"),

    COMPLETED(3, new MultiLangEnumBridge("预处理完成","TaskStatusEnum_2", "ebg-aqap-common"),"COMPLETED"),

    DOWNLOADING(4, new MultiLangEnumBridge("下载中","TaskStatusEnum_3", "ebg-aqap-common"),"DOWNLOADING"),

    DOWNLOADED(5, new MultiLangEnumBridge("下载完成","TaskStatusEnum_4", "ebg-aqap-common"),"DOWNLOADED"),

    RETRYING(6, new MultiLangEnumBridge("失败待重试","TaskStatusEnum_5", "ebg-aqap-common"),"RETRYING"),

    CHECKING(7, new MultiLangEnumBridge("完整度检查中","TaskStatusEnum_6", "ebg-aqap-common"),"CHECKING"),

    CHECKED(8, new MultiLangEnumBridge("完整度检查完成","TaskStatusEnum_7", "ebg-aqap-common"),"CHECKED"),

    MATCHING(9, new MultiLangEnumBridge("回单码匹配中","TaskStatusEnum_8", "ebg-aqap-common"),"MATCHING"),

    FINISH(10,new MultiLangEnumBridge("完成","TaskStatusEnum_9", "ebg-aqap-common"),"FINISH"),

    FAILED(11, new MultiLangEnumBridge("失败","TaskStatusEnum_10", "ebg-aqap-common"),"FAILED");

    /**
     * Ids run from 1 to 11 in declaration order. RETRYING is 6, so a numeric comparison does not
     * tell a retrying task apart from the progress stages around it.
     */
    private int id;
    private MultiLangEnumBridge cnName;
    /**
     * For every constant, enName equals name().
     */
    private String enName;

    TaskStatusEnum(int id, MultiLangEnumBridge cnName, String enName){
        this.id=id;
        this.cnName=cnName;
        this.enName=enName;
    }

    public int getId() {
        return id;
    }

    /**
     * The label is resolved through the bridge on each call.
     */
    public String getCnName() {
        return cnName.loadKDString();
    }

    public String getEnName() {
        return enName;
    }
}
