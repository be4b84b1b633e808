package kd.ebg.aqap.formplugin.esclient;

/**
 * One gateway log entry as stored in the log index (or the log table): its text and the numbers
 * that tie it to a batch, a detail and a bank exchange.
 */
public class LogInfo {
    /**
     * Filled from the hit's "_id" by QueryResultBuilderEbg.builderJson, not from the stored
     * document.
     */
    private String esId;
    private String message;
    private String bizName;
    /**
     * The underscore names are the property names the getters and setters expose. Renaming them
     * changes the names the entries are mapped by.
     */
    private String bussiness_type;
    private String logger_batch_no;
    private String logger_detail_no;
    private String logger_bank_no;

    public String getEsId() {
        return esId;
    }

    public void setEsId(String esId) {
        this.esId = esId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getBussiness_type() {
        return bussiness_type;
    }

    public void setBussiness_type(String bussiness_type) {
        this.bussiness_type = bussiness_type;
    }

    public String getLogger_batch_no() {
        return logger_batch_no;
    }

    public void setLogger_batch_no(String logger_batch_no) {
        this.logger_batch_no = logger_batch_no;
    }

    public String getLogger_detail_no() {
        return logger_detail_no;
    }

    public void setLogger_detail_no(String logger_detail_no) {
        this.logger_detail_no = logger_detail_no;
    }

    public String getLogger_bank_no() {
        return logger_bank_no;
    }

    public void setLogger_bank_no(String logger_bank_no) {
        this.logger_bank_no = logger_bank_no;
    }
}
