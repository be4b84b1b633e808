/*
 * Holds one certificate record: its ids, file name and content, password, expiry time, type and
 * source, plus an alert flag with an alert day value. Setters store values exactly as given;
 * nothing here decrypts or validates them, or compares expireTime with the current time.
 */
package kd.ebg.aqap.common.model;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * A certificate as uploaded from the screens or read back from aqap_bd_cert; fileContent holds the
 * (encrypted) file text.
 */
public class CertInfo implements Serializable {
    private String certID;
    /**
     * Links the certificate to a customer id and is null until set.
     */
    private String customID;
    private String fileName;
    private String fileContent;
    private String certPassword;
    /**
     * LocalDateTime carries no time zone, so the instant it stands for depends on the zone the
     * writer assumed.
     */
    private LocalDateTime expireTime;
    private String certType;
    private String certSource;
    /**
     * Primitive, so a record that never set it reads as false.
     */
    private boolean alert;
    /**
     * Text rather than a number, so a value such as "30" must be parsed before any arithmetic.
     */
    private String alertDay;

    public String getCertID() {
        return certID;
    }

    public void setCertID(String certID) {
        this.certID = certID;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileContent() {
        return fileContent;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public String getCertPassword() {
        return certPassword;
    }

    public void setCertPassword(String certPassword) {
        this.certPassword = certPassword;
    }

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getCertSource() {
        return certSource;
    }

    public void setCertSource(String certSource) {
        this.certSource = certSource;
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public String getAlertDay() {
        return alertDay;
    }

    public void setAlertDay(String alertDay) {
        this.alertDay = alertDay;
    }
}
