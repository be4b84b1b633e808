/* Stand-in for the gateway framework library (kd.ebg.egf): the per-thread context of one gateway request
   (customer, bank version and login, sequence numbers, running parameters, the login's configuration). */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.egf.common.framework.conf.BankLoginParameter;
import kd.ebg.egf.common.framework.conf.IParameter;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class EBContext {
    private static final ThreadLocal<EBContext> CONTEXT = new ThreadLocal<>();

    private long createTime = System.currentTimeMillis();
    private String customID;
    private String requestSeqID;
    private String bizName;
    private String bizNameCN;
    private String subBizName;
    private String bankVersionID;
    private String bankLoginID;
    private String bizSeqID;
    private String bankRequestSeq;
    private String logBizSeqID;
    private String logRequestSeqID;
    private String loggerBankNo;
    private String loggerBatchNo;
    private String loggerDetailNo;
    private boolean schedule;
    private boolean unitTest;
    private String charsetName;
    private String processFlag;
    private String exceptionMsg;
    private Throwable throwableAfterSend;
    private String proxyType;
    private BankAcnt acnt;
    private IParameter parameter;
    private final Map<String, Object> runningParams = new HashMap<>();

    public static EBContext getContext() {
        return CONTEXT.get();
    }

    public static void setContext(EBContext context) {
        CONTEXT.set(context);
    }

    public static void destroy() {
        CONTEXT.remove();
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The configuration of this request's bank login, read from the store on first use.
     */
    public IParameter getParameter() {
        if (parameter == null) {
            parameter = new BankLoginParameter(bankLoginID, bankVersionID, customID);
        }
        return parameter;
    }

    public void setParameter(IParameter parameter) {
        this.parameter = parameter;
    }

    /**
     * The charset set on this request, else the one configured for the bank login.
     */
    public String getCharsetName() {
        if (charsetName == null && bankLoginID != null) {
            String charset = getParameter().getBankParameter("charset");
            if (charset != null && !charset.trim().isEmpty()) {
                charsetName = charset.trim();
            }
        }
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    /**
     * The sequence number sent to the bank for this request, made on first use.
     */
    public String getBankRequestSeq() {
        if (bankRequestSeq == null) {
            bankRequestSeq = String.valueOf(System.currentTimeMillis()) + (int) (Math.random() * 900 + 100);
        }
        return bankRequestSeq;
    }

    public void setBankRequestSeq(String bankRequestSeq) {
        this.bankRequestSeq = bankRequestSeq;
    }

    public Map<String, Object> getRunningParams() {
        return runningParams;
    }

    public void setExceptionMsg(Throwable e) {
        this.exceptionMsg = e == null ? null : e.getMessage();
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getRequestSeqID() {
        return requestSeqID;
    }

    public void setRequestSeqID(String requestSeqID) {
        this.requestSeqID = requestSeqID;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public String getBizNameCN() {
        return bizNameCN;
    }

    public void setBizNameCN(String bizNameCN) {
        this.bizNameCN = bizNameCN;
    }

    public String getSubBizName() {
        return subBizName;
    }

    public void setSubBizName(String subBizName) {
        this.subBizName = subBizName;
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
        this.parameter = null;
        this.charsetName = null;
    }

    public String getBizSeqID() {
        return bizSeqID;
    }

    public void setBizSeqID(String bizSeqID) {
        this.bizSeqID = bizSeqID;
    }

    public String getLogBizSeqID() {
        return logBizSeqID;
    }

    public void setLogBizSeqID(String logBizSeqID) {
        this.logBizSeqID = logBizSeqID;
    }

    public String getLogRequestSeqID() {
        return logRequestSeqID;
    }

    public void setLogRequestSeqID(String logRequestSeqID) {
        this.logRequestSeqID = logRequestSeqID;
    }

    public String getLoggerBankNo() {
        return loggerBankNo;
    }

    public void setLoggerBankNo(String loggerBankNo) {
        this.loggerBankNo = loggerBankNo;
    }

    public String getLoggerBatchNo() {
        return loggerBatchNo;
    }

    public void setLoggerBatchNo(String loggerBatchNo) {
        this.loggerBatchNo = loggerBatchNo;
    }

    public String getLoggerDetailNo() {
        return loggerDetailNo;
    }

    public void setLoggerDetailNo(String loggerDetailNo) {
        this.loggerDetailNo = loggerDetailNo;
    }

    public boolean isSchedule() {
        return schedule;
    }

    public void setSchedule(boolean schedule) {
        this.schedule = schedule;
    }

    public boolean isUnitTest() {
        return unitTest;
    }

    public void setUnitTest(boolean unitTest) {
        this.unitTest = unitTest;
    }

    public String getProcessFlag() {
        return processFlag;
    }

    public void setProcessFlag(String processFlag) {
        this.processFlag = processFlag;
    }

    public Throwable getThrowableAfterSend() {
        return throwableAfterSend;
    }

    public void setThrowableAfterSend(Throwable throwableAfterSend) {
        this.throwableAfterSend = throwableAfterSend;
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public BankAcnt getAcnt() {
        return acnt;
    }

    public void setAcnt(BankAcnt acnt) {
        this.acnt = acnt;
    }

    public BankAcnt getBankAcnt() {
        return acnt;
    }

    public static class Builder {
        private final EBContext context = new EBContext();

        public Builder createTime(long createTime) {
            context.createTime = createTime;
            return this;
        }

        public Builder customID(String customID) {
            context.customID = customID;
            return this;
        }

        public Builder requestSeqID(String requestSeqID) {
            context.requestSeqID = requestSeqID;
            return this;
        }

        public Builder bizName(String bizName) {
            context.bizName = bizName;
            return this;
        }

        public Builder subBizName(String subBizName) {
            context.subBizName = subBizName;
            return this;
        }

        public Builder bankVersionID(String bankVersionID) {
            context.bankVersionID = bankVersionID;
            return this;
        }

        public Builder bankLoginID(String bankLoginID) {
            context.bankLoginID = bankLoginID;
            return this;
        }

        public Builder bizSeqID(String bizSeqID) {
            context.bizSeqID = bizSeqID;
            return this;
        }

        public Builder logBizSeqID(String logBizSeqID) {
            context.logBizSeqID = logBizSeqID;
            return this;
        }

        public Builder logRequestSeqID(String logRequestSeqID) {
            context.logRequestSeqID = logRequestSeqID;
            return this;
        }

        public Builder loggerBankNo(String loggerBankNo) {
            context.loggerBankNo = loggerBankNo;
            return this;
        }

        public Builder loggerBatchNo(String loggerBatchNo) {
            context.loggerBatchNo = loggerBatchNo;
            return this;
        }

        public Builder loggerDetailNo(String loggerDetailNo) {
            context.loggerDetailNo = loggerDetailNo;
            return this;
        }

        public Builder schedule(boolean schedule) {
            context.schedule = schedule;
            return this;
        }

        public EBContext build() {
            return context;
        }
    }
}
