/*
 * Groups the five blocks of one message as objects created with it and never replaced. Each getter
 * hands back that same instance, so callers fill or read a block in place rather than setting a
 * new block on the message.
 */
package kd.ebg.aqap.proxy.swift.model;

/**
 * A SWIFT MT message: basic header (1), application header (2), user header (3), text (4) and
 * trailer (5) blocks.
 */
public class SwiftMessage {
    /**
     * Final and set at construction, so no getter ever returns null, even before any block has
     * content.
     */
    private final SwiftBasicHeaderBlock swiftBasicHeaderBlock = new SwiftBasicHeaderBlock();
    private final SwiftApplicationHeaderBlock swiftApplicationHeaderBlock = new SwiftApplicationHeaderBlock();
    private final SwiftUserHeaderBlock swiftUserHeaderBlock = new SwiftUserHeaderBlock();
    private final SwiftTextBlock swiftTextBlock = new SwiftTextBlock();
    private final SwiftTrailBlock swiftTrailBlock = new SwiftTrailBlock();

    public SwiftBasicHeaderBlock getSwiftBasicHeaderBlock() {
        return this.swiftBasicHeaderBlock;
    }

    public SwiftApplicationHeaderBlock getSwiftApplicationHeaderBlock() {
        return this.swiftApplicationHeaderBlock;
    }

    public SwiftUserHeaderBlock getSwiftUserHeaderBlock() {
        return this.swiftUserHeaderBlock;
    }

    public SwiftTextBlock getSwiftTextBlock() {
        return this.swiftTextBlock;
    }

    public SwiftTrailBlock getSwiftTrailBlock() {
        return this.swiftTrailBlock;
    }
}
