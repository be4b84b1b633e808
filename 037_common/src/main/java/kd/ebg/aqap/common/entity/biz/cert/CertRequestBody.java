/*
 * Carries the parameters of a certificate public-key query: a bank login ID, and a flag that asks
 * for every certificate whatever that ID holds.
 */
package kd.ebg.aqap.common.entity.biz.cert;

import java.io.Serializable;

public class CertRequestBody implements Serializable {

    /**
     * <p>银行可用的登录号</p>
     */
    private String bankLoginID;
    /**
     * <p>是否强制上送登录号下所有证书(包含证书key)，为true则无视请求参数bankLoginID，强制查询全部证书</p>
     */
    private boolean isCompelled;

    public String getBankLoginID() {
        return bankLoginID;
    }

    public void setBankLoginID(String bankLoginID) {
        this.bankLoginID = bankLoginID;
    }

    public boolean isCompelled() {
        return isCompelled;
    }

    /**
     * The setter is named setCompelled while the field is isCompelled, so JavaBeans naming exposes
     * the property as compelled; the flag is false unless set.
     */
    public void setCompelled(boolean compelled) {
        isCompelled = compelled;
    }
}
