package kd.ebg.aqap.proxy.swift.model;

/**
 * Block 1, e.g. "{1:F01BANKBEBBAXXX2222123456}": application id (1), service id (2), logical
 * terminal address (12), session number (4), sequence number (6).
 */
public class SwiftBasicHeaderBlock extends SwiftBlock {
    private String applicationId;
    private String serviceId;
    private String logicalTerminal;
    private String sessionNumber;
    private String sequenceNumber;

    public SwiftBasicHeaderBlock() {
        super("1");
    }

    @Override
    public void parserText() {
        // "F01BANKBEBBAXXX2222123456" gives "F", "01", "BANKBEBBAXXX", "2222" and "123456".
        String c = getContent();
        this.applicationId = part(c, 0, 1);
        this.serviceId = part(c, 1, 3);
        this.logicalTerminal = part(c, 3, 15);
        this.sessionNumber = part(c, 15, 19);
        this.sequenceNumber = part(c, 19, 25);
    }

    /** The characters start..end of the content, cut at its end; null when it does not reach start. */
    static String part(String content, int start, int end) {
        // Block 2 uses this too, through a static import, so a change here moves both layouts.
        if (content == null || content.length() <= start) {
            return null;
        }
        // Short content gives a cut last part, not null: "F01BANK" gives the logical terminal
        // "BANK".
        return content.substring(start, Math.min(end, content.length()));
    }

    public String getApplicationId() {
        return this.applicationId;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getLogicalTerminal() {
        return this.logicalTerminal;
    }

    public String getSessionNumber() {
        return this.sessionNumber;
    }

    public String getSequenceNumber() {
        return this.sequenceNumber;
    }
}
