/*
 * Holds block 3's tags. Each parserText call replaces the list with what parseBracedTags reads
 * from the content, and until then getTags returns an empty list.
 */
package kd.ebg.aqap.proxy.swift.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Block 3, e.g. "{3:{108:MT940REF}{121:...}}": a list of tags.
 */
public class SwiftUserHeaderBlock extends SwiftBlock {
    private List<Tag> tags = new ArrayList<>();

    public SwiftUserHeaderBlock() {
        super("3");
    }

    @Override
    public void parserText() {
        this.tags = parseBracedTags(getContent());
    }

    public List<Tag> getTags() {
        return this.tags;
    }
}
