/* Stand-in for the gateway framework library (kd.ebg.egf): one country's names and ISO codes. */
package kd.ebg.egf.common.framework.bank.info;

public class CountryISOCode {
    private String descCn;
    private String descEn;
    private String simpleCn;
    private String simpleEn;
    private String eChart2;
    private String eChart3;
    private String numberCode;

    public String getDescCn() {
        return descCn;
    }

    public void setDescCn(String descCn) {
        this.descCn = descCn;
    }

    public String getDescEn() {
        return descEn;
    }

    public void setDescEn(String descEn) {
        this.descEn = descEn;
    }

    public String getSimpleCn() {
        return simpleCn;
    }

    public void setSimpleCn(String simpleCn) {
        this.simpleCn = simpleCn;
    }

    public String getSimpleEn() {
        return simpleEn;
    }

    public void setSimpleEn(String simpleEn) {
        this.simpleEn = simpleEn;
    }

    /**
     * Two-letter code.
     */
    public String geteChart2() {
        return eChart2;
    }

    public void setEChart2(String eChart2) {
        this.eChart2 = eChart2;
    }

    /**
     * Three-letter code.
     */
    public String geteChart3() {
        return eChart3;
    }

    public void setEChart3(String eChart3) {
        this.eChart3 = eChart3;
    }

    public String getNumberCode() {
        return numberCode;
    }

    public void setNumberCode(String numberCode) {
        this.numberCode = numberCode;
    }
}
