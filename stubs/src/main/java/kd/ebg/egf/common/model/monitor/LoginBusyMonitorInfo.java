/* Stand-in for the gateway framework library (kd.ebg.egf): how busy a bank login was in one time slot. */
package kd.ebg.egf.common.model.monitor;

public class LoginBusyMonitorInfo {
    private String bankLoginID;
    private LoginMonitorStatisticInfo loginMonitorStatisticInfo;

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public LoginMonitorStatisticInfo getLoginMonitorStatisticInfo() {
        return loginMonitorStatisticInfo;
    }

    public void setLoginMonitorStatisticInfo(LoginMonitorStatisticInfo loginMonitorStatisticInfo) {
        this.loginMonitorStatisticInfo = loginMonitorStatisticInfo;
    }
}
