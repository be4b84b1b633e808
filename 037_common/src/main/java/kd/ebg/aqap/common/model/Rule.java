/*
 * Outcome of one check: a pass flag and the message for the failing case. The flag is set through
 * the constructor's rep argument or setRep, and read through isPass.
 */
package kd.ebg.aqap.common.model;

public class Rule {
    private boolean rep;
    private String msgIfNotPass;

    public Rule(boolean rep, String msgIfNotPass){
        this.rep = rep;
        this.msgIfNotPass = msgIfNotPass;
    }

    public boolean isPass() {
        return rep;
    }

    public void setRep(boolean rep) {
        this.rep = rep;
    }

    /**
     * Returned whatever the pass state is.
     */
    public String getMsgIfNotPass() {
        return msgIfNotPass;
    }

    public void setMsg(String msgIfNotPass) {
        this.msgIfNotPass = msgIfNotPass;
    }
}
