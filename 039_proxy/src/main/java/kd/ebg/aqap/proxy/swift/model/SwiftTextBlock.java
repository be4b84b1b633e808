package kd.ebg.aqap.proxy.swift.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Block 4, the message text: "{4:\n:20:REF\n:25:ACCOUNT\n:86:line 1\nline 2\n-}". Each line that
 * starts with ":name:" opens a tag; other lines continue the value of the tag before, joined by
 * "\n"; the closing "-" line ends the text.
 */
public class SwiftTextBlock extends SwiftBlock {
    private List<Tag> tags = new ArrayList<>();

    public SwiftTextBlock() {
        super("4");
    }

    @Override
    public void parserText() {
        List<Tag> result = new ArrayList<>();
        String content = getContent();
        if (content != null) {
            String name = null;
            StringBuilder value = null;
            for (String line : content.split("\r?\n")) {
                // Searching from index 1 skips the opening ":", so close is the colon after the
                // name: ":20:REF" gives 3.
                int close = line.indexOf(':', 1);
                if (line.equals("-")) {
                    break;
                } else if (line.startsWith(":") && close > 1) {
                    if (name != null) {
                        result.add(new Tag(name, value.toString()));
                    }
                    name = line.substring(1, close);
                    value = new StringBuilder(line.substring(close + 1));
                } else if (name != null) {
                    value.append('\n').append(line);
                }
            }
            if (name != null) {
                result.add(new Tag(name, value.toString()));
            }
        }
        // The list is replaced as a whole, so a second parse does not add to the earlier tags.
        this.tags = result;
    }

    public List<Tag> getTags() {
        return this.tags;
    }
}
