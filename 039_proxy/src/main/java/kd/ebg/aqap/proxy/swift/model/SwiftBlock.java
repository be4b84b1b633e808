package kd.ebg.aqap.proxy.swift.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the five blocks of a SWIFT message. The parser stores the block's raw text ("{N:...}",
 * possibly with text before it) through setUnParserText; parserText then reads it. A block whose
 * text was never set parses to empty values.
 */
public abstract class SwiftBlock {
    private final String blockType;
    private String unParserText;

    protected SwiftBlock(String blockType) {
        this.blockType = blockType;
    }

    public String getUnParserText() {
        return this.unParserText;
    }

    public void setUnParserText(String unParserText) {
        this.unParserText = unParserText;
    }

    public abstract void parserText();

    /** The text between "{N:" and the block's closing brace, or null when the block is absent. */
    protected String getContent() {
        if (this.unParserText == null) {
            return null;
        }
        // The first "{N:" is found even when other text comes before it.
        int start = this.unParserText.indexOf("{" + this.blockType + ":");
        // The last "}" in the text, not the first, so the inner braces of blocks 3 and 5 stay
        // inside the content.
        int end = this.unParserText.lastIndexOf('}');
        if (start < 0 || end < start) {
            return null;
        }
        // Skips "{", the block id and ":", so for "{2:I940...}" the content starts at "I".
        return this.unParserText.substring(start + this.blockType.length() + 2, end);
    }

    /** Reads "{name:value}{name:value}..." (blocks 3 and 5) into tags. */
    protected static List<Tag> parseBracedTags(String content) {
        List<Tag> tags = new ArrayList<>();
        int i = content == null ? -1 : content.indexOf('{');
        while (i >= 0) {
            int colon = content.indexOf(':', i);
            int end = content.indexOf('}', i);
            // A tag without ":" before its "}" ends the scan; the tags read so far are kept.
            if (colon < 0 || end < colon) {
                break;
            }
            tags.add(new Tag(content.substring(i + 1, colon), content.substring(colon + 1, end)));
            // The next tag starts at the first "{" after this one's "}"; text between tags is
            // ignored.
            i = content.indexOf('{', end);
        }
        return tags;
    }
}
