/*
 * Describes one class that implements a business interface: its class name, the business code and
 * description it serves, and a developer field. All four are plain strings with no checks.
 */
package kd.ebg.aqap.common.framework.info;

/**
 * An implementation class of an atomic business interface.
 */
public class BankImplInfo {
    /**
     * Stored as a name only; nothing here loads the class or confirms that it exists.
     */
    private String className;
    private String bizCode;
    private String bizDesc;
    private String developer;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizDesc() {
        return bizDesc;
    }

    public void setBizDesc(String bizDesc) {
        this.bizDesc = bizDesc;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }
}
