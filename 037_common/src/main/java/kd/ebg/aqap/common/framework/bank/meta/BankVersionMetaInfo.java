/*
 * Plain data holder for one bank version: short name, bank name, version ID, version name,
 * description, key field names, concurrency count and sort order. A static Builder collects values
 * and build() copies them into a new instance through the setters.
 * BankMetaDataInfo.initBankVersionMetaExtInfo creates these from JSON, and BankMetaDataCollector
 * returns them for a bank.
 */
package kd.ebg.aqap.common.framework.bank.meta;

import java.util.List;

/**
 * desc: 用来收集 银行的版本信息，每一个版本都应该在这里写明版本信息
 */
public class BankVersionMetaInfo {

    private String bankShortName;   // 银行简称 eg: gsyh.
    private String bankName;  // 银行名称 eg：中国工商银行
    private String bankVersionID;   //版本 ID  eg : GSCNP_V1.0
    private String bankVersionName;    // 版本名称   eg ：国际结算协议V2.0
    private String description; // 版本描述
    /**
     * Holds names that are already split into a list; when loaded from JSON,
     * BankMetaDataInfo.getList does the comma split before the list is passed here.
     */
    private List<String> keyNames ; //密钥字段名称  多个逗号隔开
    /**
     * An int that defaults to 0 when not set; entries loaded by initBankVersionMetaExtInfo always
     * get 1.
     */
    private int concurrentCount; // 跟银行并发数
    /**
     * Also defaults to 0; the JSON loader never sets it.
     */
    private int  sortNum; // 排序号

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getBankShortName() {
        return bankShortName;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getKeyNames() {
        return keyNames;
    }

    public void setKeyNames(List<String> keyNames) {
        this.keyNames = keyNames;
    }

    public int getConcurrentCount() {
        return concurrentCount;
    }

    public void setConcurrentCount(int concurrentCount) {
        this.concurrentCount = concurrentCount;
    }
    /**
     * Returns a new Builder each time, so separate calls never share state.
     */
    public static Builder builder() {
        return new Builder();
    }
    /**
     * Builder fields start as null or 0. Every build() creates a new instance, so one builder can
     * produce several objects, all holding the same keyNames list reference.
     */
    public static class Builder {
        String bankShortName;   // 银行简称 eg: gsyh.
        String bankName;  // 银行名称 eg：中国工商银行
        String bankVersionID;   //版本 ID  eg : GSCNP_V1.0
        String bankVersionName;    // 版本名称   eg ：国际结算协议V2.0
        String description; // 版本描述
        List<String> keyNames ; //密钥字段名称  多个逗号隔开
        /**
         * Unlike the other fields, this count and sortNum are primitive, so "not set" cannot be
         * told apart from an explicit 0.
         */
        int concurrentCount;
        int sortNum;
        public Builder() {

        }

        public Builder bankShortName(String bankShortName) {
            this.bankShortName = bankShortName;
            return this;
        }
        public Builder sortNum(int sortNum) {
            this.sortNum = sortNum;
            return this;
        }
        public Builder bankName(String bankName) {
            this.bankName = bankName;
            return this;
        }
        public Builder bankVersionID(String bankVersionID) {
            this.bankVersionID = bankVersionID;
            return this;
        }

        public Builder bankVersionName(String bankVersionName) {
            this.bankVersionName = bankVersionName;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder keyNames(List<String> keyNames) {
            this.keyNames = keyNames;
            return this;
        }

        public Builder concurrentCount(int concurrentCount) {
            this.concurrentCount = concurrentCount;
            return this;

        }
        /**
         * Copies all eight fields, so any left unset on the builder arrive as null or 0; nothing
         * is validated or defaulted here.
         */
        public BankVersionMetaInfo build() {
            BankVersionMetaInfo bankVersionMetaInfo =new BankVersionMetaInfo();
            bankVersionMetaInfo.setBankName(this.bankName);
            bankVersionMetaInfo.setBankShortName(this.bankShortName);
            bankVersionMetaInfo.setBankVersionID(this.bankVersionID);
            bankVersionMetaInfo.setConcurrentCount(this.concurrentCount);
            bankVersionMetaInfo.setBankVersionName(this.bankVersionName);
            bankVersionMetaInfo.setDescription(this.description);
            bankVersionMetaInfo.setKeyNames(this.keyNames);
            bankVersionMetaInfo.setSortNum(this.sortNum);
            return bankVersionMetaInfo;
        }
    }


}
