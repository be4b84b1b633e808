/*
 * Holds two EbgParam lists, one of account configs and one of login configs.
 */
package kd.ebg.aqap.common.entity.biz.param;

import java.io.Serializable;
import java.util.List;

public class ParamResponseBody implements Serializable {
    /**
     * Both lists are typed as the base EbgParam, so AcntParam and LoginParam instances can sit in
     * either; the type itself does not keep them apart.
     */
    private List<EbgParam> acntConfigs;
    private List<EbgParam> loginConfigs;

    public List<EbgParam> getAcntConfigs() {
        return acntConfigs;
    }

    public void setAcntConfigs(List<EbgParam> acntConfigs) {
        this.acntConfigs = acntConfigs;
    }

    public List<EbgParam> getLoginConfigs() {
        return loginConfigs;
    }

    public void setLoginConfigs(List<EbgParam> loginConfigs) {
        this.loginConfigs = loginConfigs;
    }
}
