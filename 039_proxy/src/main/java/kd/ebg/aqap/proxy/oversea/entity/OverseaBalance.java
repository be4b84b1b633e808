/*
 * A mutable bean with one private field per column and a plain getter and setter for each. Nothing
 * checks, converts or defaults a value, so each getter returns whatever was last set. Every field
 * but id is an object type and reads as null until set; id is a primitive long and reads as 0.
 */
package kd.ebg.aqap.proxy.oversea.entity;

import java.math.BigDecimal;
import java.time.LocalDateTime;

/**
 * 海外账户余额实体：one row of aqap_oversea_balance, filled from MT940/MT942 statements.
 */
public class OverseaBalance {
    /**
     * Being a primitive, id cannot be null; 0 is what a new instance reports until setId is
     * called.
     */
    private long id; //'id',主键
    private String number; //'帐号编码'
    private String name; //'帐号名称'
    /**
     * Status and enable hold their flags as the strings "1" and "0", so compare them with String
     * equals. A null means never set, which is neither value.
     */
    private String status; //'状态,1:可用,0:不可用'
    private String enable; //'启用,1:启用,0:未启用'
    private String customId; //'加盟用户标识'
    private String bankName; //'银行名称'
    private String bankVersion; //'银行版本'
    private String currency; //'币种'
    private String updateSource; //'更新来源'
    /**
     * A LocalDateTime carries no zone or offset, so whoever sets it decides which clock the value
     * is in, and turning it into an instant needs a zone chosen elsewhere.
     */
    private LocalDateTime balanceDate; //'余额日期'
    /**
     * The four amounts are BigDecimal, whose equals also compares scale (1.0 differs from 1.00),
     * so compare amounts with compareTo. Each amount may be null independently of the others.
     */
    private BigDecimal currentBalance; //'当前余额'
    private BigDecimal availableBalance; //'可用余额'
    private BigDecimal lastDayBalance; //'昨日余额'
    private BigDecimal frozenBalance; //'冻结余额'
    /**
     * The seven extension strings carry no structure in this class; their content and format
     * depend on whoever fills them.
     */
    private String extSystemField; //'业务系统扩展字段'
    private String extBizField; //'业务插件扩展字段'
    private String extConfigField; //'配置扩展字段'
    private String extField1; //'扩展字段1'
    private String extField2; //'扩展字段2'
    private String extField3; //'扩展字段3'
    private String extField4; //'扩展字段4'

    public long getId() {
        return id;
    }

    /**
     * setId takes a primitive, so passing a null Long unboxes and throws NullPointerException.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankVersion() {
        return bankVersion;
    }

    public void setBankVersion(String bankVersion) {
        this.bankVersion = bankVersion;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getUpdateSource() {
        return updateSource;
    }

    public void setUpdateSource(String updateSource) {
        this.updateSource = updateSource;
    }

    public LocalDateTime getBalanceDate() {
        return balanceDate;
    }

    public void setBalanceDate(LocalDateTime balanceDate) {
        this.balanceDate = balanceDate;
    }

    public BigDecimal getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(BigDecimal currentBalance) {
        this.currentBalance = currentBalance;
    }

    public BigDecimal getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(BigDecimal availableBalance) {
        this.availableBalance = availableBalance;
    }

    public BigDecimal getLastDayBalance() {
        return lastDayBalance;
    }

    public void setLastDayBalance(BigDecimal lastDayBalance) {
        this.lastDayBalance = lastDayBalance;
    }

    public BigDecimal getFrozenBalance() {
        return frozenBalance;
    }

    public void setFrozenBalance(BigDecimal frozenBalance) {
        this.frozenBalance = frozenBalance;
    }

    public String getExtSystemField() {
        return extSystemField;
    }

    public void setExtSystemField(String extSystemField) {
        this.extSystemField = extSystemField;
    }

    public String getExtBizField() {
        return extBizField;
    }

    public void setExtBizField(String extBizField) {
        this.extBizField = extBizField;
    }

    public String getExtConfigField() {
        return extConfigField;
    }

    public void setExtConfigField(String extConfigField) {
        this.extConfigField = extConfigField;
    }

    public String getExtField1() {
        return extField1;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public String getExtField2() {
        return extField2;
    }

    public void setExtField2(String extField2) {
        this.extField2 = extField2;
    }

    public String getExtField3() {
        return extField3;
    }

    public void setExtField3(String extField3) {
        this.extField3 = extField3;
    }

    public String getExtField4() {
        return extField4;
    }

    public void setExtField4(String extField4) {
        this.extField4 = extField4;
    }
}
