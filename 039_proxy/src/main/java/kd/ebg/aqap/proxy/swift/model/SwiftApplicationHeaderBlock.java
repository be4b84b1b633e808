package kd.ebg.aqap.proxy.swift.model;

import static kd.ebg.aqap.proxy.swift.model.SwiftBasicHeaderBlock.part;

/**
 * Block 2. Input ("I"): "{2:I940BANKDEFFXXXXN}" = direction, message type, receiver address (12),
 * priority. Output ("O"): "{2:O9401200091231BANKBEBBAXXX22221234560912311201N}" = direction,
 * message type, input time (4), message input reference (date 6, sender address 12, session 4,
 * sequence 6), output date (6), output time (4), priority.
 */
public class SwiftApplicationHeaderBlock extends SwiftBlock {
    private String direction;
    private String messageType;
    private String address;
    private String inputTime;
    private String outputDate;
    private String outputTime;
    private String priority;

    public SwiftApplicationHeaderBlock() {
        super("2");
    }

    @Override
    public void parserText() {
        String c = getContent();
        this.direction = part(c, 0, 1);
        this.messageType = part(c, 1, 4);
        // Only "O" selects the output layout; any other direction, null included, is read as
        // input.
        if ("O".equals(this.direction)) {
            this.inputTime = part(c, 4, 8);
            // Skips the input time (4-8) and the reference's date (8-14) to reach the sender
            // address at 14-26. Session and sequence (26-36) are not kept.
            this.address = part(c, 14, 26);
            this.outputDate = part(c, 36, 42);
            this.outputTime = part(c, 42, 46);
            this.priority = part(c, 46, 47);
        } else {
            // Cleared so that a block parsed again as input keeps no output values from an earlier
            // parse.
            this.inputTime = null;
            this.outputDate = null;
            this.outputTime = null;
            // Input layout: the address is at 4-16 and the priority at 16. A header that ends
            // before the priority leaves it null.
            this.address = part(c, 4, 16);
            this.priority = part(c, 16, 17);
        }
    }

    public String getDirection() {
        return this.direction;
    }

    /** "940", "942", "103", ... */
    public String getMessageType() {
        return this.messageType;
    }

    /** The receiver's address of an input message, the sender's of an output message. */
    public String getAddress() {
        return this.address;
    }

    public String getInputTime() {
        return this.inputTime;
    }

    public String getOutputDate() {
        return this.outputDate;
    }

    public String getOutputTime() {
        return this.outputTime;
    }

    public String getPriority() {
        return this.priority;
    }
}
