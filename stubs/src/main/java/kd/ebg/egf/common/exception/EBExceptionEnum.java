/* Stand-in for the gateway framework library (kd.ebg.egf): the stage a bank exchange failed in. */
package kd.ebg.egf.common.exception;

public enum EBExceptionEnum {
    PACK_EXCEPTION("1"),
    CONNECTION_EXCEPTION("2"),
    CONNECTED_EXCEPTION("3"),
    PARSE_EXCEPTION("4");

    private final String id;

    EBExceptionEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
