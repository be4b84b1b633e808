/*
 * Serializable description of one financing product for a bank version and login: identity,
 * currency, sale window, price and redemption limits as text, risk level, last change time, five
 * free reserved texts and a list of extra key, name and value fields. It holds data only; every
 * setter stores its value as given.
 */
package kd.ebg.aqap.common.entity.biz.financing.query;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A financing product a bank version offers, with its bank-specific attributes.
 */
public class FinancingProductDetail implements Serializable {
    private String productCode;
    private String productName;
    /**
     * Together with bankLoginID this ties the product to the bank setup it came from; nothing here
     * checks that the two match.
     */
    private String bankVersionID;
    private String bankLoginID;
    private String currency;
    /**
     * LocalDate has no time or zone, so the sale window is counted in whole days; nothing keeps
     * start before end.
     */
    private LocalDate publishStartDate;
    private LocalDate publishEndDate;
    /**
     * Price and limits are strings: compare them as numbers, since as text "9" sorts after "10".
     */
    private String buyPrice;
    /**
     * redeemMax and redeemMin are not checked against each other here.
     */
    private String redeemMax;
    private String redeemMin;
    /**
     * Free text; this class fixes no scale of risk levels.
     */
    private String riskLev;
    /**
     * LocalDateTime carries no zone, so a reader has to know which zone the time was taken in.
     */
    private LocalDateTime modifyTime;
    /**
     * The five reserved fields have no meaning assigned in this class.
     */
    private String reserved1;
    private String reserved2;
    private String reserved3;
    private String reserved4;
    private String reserved5;
    /**
     * Held by reference and null until set; duplicate keys are not removed.
     */
    private List<FinancingBankField> bankFields;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public LocalDate getPublishStartDate() {
        return publishStartDate;
    }

    public void setPublishStartDate(LocalDate publishStartDate) {
        this.publishStartDate = publishStartDate;
    }

    public LocalDate getPublishEndDate() {
        return publishEndDate;
    }

    public void setPublishEndDate(LocalDate publishEndDate) {
        this.publishEndDate = publishEndDate;
    }

    public String getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(String buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getRedeemMax() {
        return redeemMax;
    }

    public void setRedeemMax(String redeemMax) {
        this.redeemMax = redeemMax;
    }

    public String getRedeemMin() {
        return redeemMin;
    }

    public void setRedeemMin(String redeemMin) {
        this.redeemMin = redeemMin;
    }

    public String getRiskLev() {
        return riskLev;
    }

    public void setRiskLev(String riskLev) {
        this.riskLev = riskLev;
    }

    public LocalDateTime getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(LocalDateTime modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getReserved1() {
        return reserved1;
    }

    public void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    public String getReserved2() {
        return reserved2;
    }

    public void setReserved2(String reserved2) {
        this.reserved2 = reserved2;
    }

    public String getReserved3() {
        return reserved3;
    }

    public void setReserved3(String reserved3) {
        this.reserved3 = reserved3;
    }

    public String getReserved4() {
        return reserved4;
    }

    public void setReserved4(String reserved4) {
        this.reserved4 = reserved4;
    }

    public String getReserved5() {
        return reserved5;
    }

    public void setReserved5(String reserved5) {
        this.reserved5 = reserved5;
    }

    public List<FinancingBankField> getBankFields() {
        return bankFields;
    }

    public void setBankFields(List<FinancingBankField> bankFields) {
        // Keeps the caller's list, so later edits to it show through this product.
        this.bankFields = bankFields;
    }
}
