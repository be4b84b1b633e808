/*
 * A record of one bank-detail sync run for one account, kept per tenant: totals fetched and
 * stored, a flag for whether a sync is running, and compensation counts and state. The values are
 * plain fields with getters and setters. The only exception is currency, which the setter and the
 * getter both turn into "CNY" when it is null or blank, so callers always read a non-blank
 * currency.
 */
package kd.ebg.aqap.common.model;

import java.time.LocalDate;

import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * 同步明细记录对象
 */
public class DetailSyncRecord extends AuditEntity {

    /**
     * 记录id，主键
     */
    private String id;
    /**
     * 租户id
     */
    private String customID;
    /**
     * 此次查询的银行账号【查询明细的“账号”】
     */
    private String accNo;
    /**
     * 银行名称
     */
    private String bankName;
    /**
     * 此次同步获取到的明细总笔数
     */
    private Integer detailCount;
    /**
     * 此次同步已同步入库的明细笔数
     */
    private Integer syncCount;
    /**
     * 是否处于同步过程中
     */
    private Integer enable;
    /**
     * 同步日期
     */
    private LocalDate syncDate;
    /**
     * 参数币种
     */
    private String currency;
    /**
     * 补偿同步笔数
     */
    private Integer compensationCount;
    /*
     * 是否已经补偿
     *0:未补偿
     *1:补偿中
     *2:补偿完成
     */
    private Integer isCompleted;
    /*
     *补偿详情
     */
    private String compensationDetail;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public DetailSyncRecord() {
    }

    /**
     * Assigns currency directly rather than through setCurrency, so a blank value passed here
     * stays until getCurrency() first runs and replaces it. id and compensationDetail are not set.
     */
    public DetailSyncRecord(String customID, String accNo, String bankName, Integer detailCount, Integer syncCount, Integer enable, LocalDate syncDate, String currency, Integer compensationCount, Integer isCompleted) {
        this.customID = customID;
        this.accNo = accNo;
        this.bankName = bankName;
        this.detailCount = detailCount;
        this.syncCount = syncCount;
        this.enable = enable;
        this.syncDate = syncDate;
        this.currency = currency;
        this.compensationCount = compensationCount;
        this.isCompleted = isCompleted;
    }

    public Integer getCompensationCount() {
        return compensationCount;
    }

    public void setCompensationCount(Integer compensationCount) {
        this.compensationCount = compensationCount;
    }

    public Integer getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(Integer isCompleted) {
        this.isCompleted = isCompleted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public Integer getDetailCount() {
        return detailCount;
    }

    public void setDetailCount(Integer detailCount) {
        this.detailCount = detailCount;
    }

    public LocalDate getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(LocalDate syncDate) {
        this.syncDate = syncDate;
    }

    public Integer getSyncCount() {
        return syncCount;
    }

    public void setSyncCount(Integer syncCount) {
        this.syncCount = syncCount;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    /**
     * Mutates the object while reading it: a null or blank field, such as one left by the
     * no-argument constructor, is replaced with "CNY" through setCurrency before returning. The
     * field then stays "CNY" afterwards.
     */
    public String getCurrency() {
    	  if(this.currency == null || StringUtils.isEmpty(this.currency.trim())) {
              this.setCurrency("CNY");
              return this.currency;
          }
        return currency;
    }

    /**
     * Blank or null input is stored as "CNY". For example, setCurrency("  ") stores "CNY", while
     * setCurrency(" USD ") keeps " USD " with its spaces, because the trim is only used for the
     * check.
     */
    public void setCurrency(String currency) {
    	if(currency == null || StringUtils.isEmpty(currency.trim())) {
    		this.currency = "CNY";
    	}else {
    		this.currency = currency;
		}
        
    }

    public String getCompensationDetail() {
        return compensationDetail;
    }

    public void setCompensationDetail(String compensationDetail) {
        this.compensationDetail = compensationDetail;
    }
}
