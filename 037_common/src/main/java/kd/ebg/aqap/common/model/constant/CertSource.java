package kd.ebg.aqap.common.model.constant;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

/**
 * Where a stored certificate came from; the code is kept in cert_source, and only manually added
 * certificates (1) may be edited or deleted on the certificate list.
 */
public enum CertSource {
    SYSTEM(0, new MultiLangEnumBridge("系统导入", "CertSource_0", "ebg-aqap-common")),
    MANUAL(1, new MultiLangEnumBridge("手工新增", "CertSource_1", "ebg-aqap-common"));

    /**
     * Stored rows keep their code, so renumbering 0 or 1 makes existing certificates read as the
     * other source.
     */
    private final Integer source;
    private final MultiLangEnumBridge name;

    CertSource(Integer source, MultiLangEnumBridge name) {
        this.source = source;
        this.name = name;
    }

    /**
     * Compare with equals, not ==, since == on Integer compares references.
     */
    public Integer getSource() {
        return source;
    }

    public String getName() {
        return name.loadKDString();
    }
}
