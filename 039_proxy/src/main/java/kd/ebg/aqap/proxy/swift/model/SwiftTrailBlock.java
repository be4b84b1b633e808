/*
 * Holds block 5's tags. Each parserText call replaces the list with what parseBracedTags reads
 * from the content, and until then getTags returns an empty list.
 */
package kd.ebg.aqap.proxy.swift.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Block 5, e.g. "{5:{MAC:12345678}{CHK:123456789ABC}}": a list of tags.
 */
public class SwiftTrailBlock extends SwiftBlock {
    private List<Tag> tags = new ArrayList<>();

    public SwiftTrailBlock() {
        super("5");
    }

    @Override
    public void parserText() {
        this.tags = parseBracedTags(getContent());
    }

    public List<Tag> getTags() {
        return this.tags;
    }
}
