/*
 * Holds the certificates a reply returns as CertKeyValueInfo entries; the setter stores the list
 * reference it is given and the getter returns that same reference.
 */
package kd.ebg.aqap.common.entity.biz.cert;

import java.io.Serializable;
import java.util.List;

public class CertResponseBody implements Serializable {
    /**
     * <p>证书列表根据银行返回有多少加载多少</p>
     */
    private List<CertKeyValueInfo> certList;

    public List<CertKeyValueInfo> getCertList() {
        return certList;
    }

    public void setCertList(List<CertKeyValueInfo> certList) {
        this.certList = certList;
    }
}
