/*
 * Static lookups over a raw List whose elements are Tag objects, matched on getTagName. findIndex
 * and getTagsBetween compare names exactly, while getTagsCount, getTagsIndex and getTagBetween
 * ignore case. getTagsIndex relies on getTagsCount to size its result, and getTagBetween filters
 * those positions to a range.
 */
package kd.ebg.aqap.proxy.swift.utils;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.proxy.swift.model.Tag;

public class SwiftTagsUtils {
    public SwiftTagsUtils() {
    }

    /**
     * Returns the first position at or after startPosition whose name equals tagName, or -1 if
     * there is none.
     */
    public static int findIndex(List tags, int startPosition, String tagName) {
        int index = -1;

        for(int i = startPosition; i < tags.size(); ++i) {
            if (((Tag)tags.get(i)).getTagName().equals(tagName)) {
                index = i;
                break;
            }
        }

        return index;
    }

    public static int getTagsCount(List tags, String tagName) {
        int count = 0;
        // A null or empty list or name yields 0 without scanning.
        if (null != tags && 0 != tags.size() && null != tagName && 0 != tagName.length()) {
            for(int i = 0; i < tags.size(); ++i) {
                if (((Tag)tags.get(i)).getTagName().equalsIgnoreCase(tagName)) {
                    ++count;
                }
            }

            return count;
        } else {
            return 0;
        }
    }

    public static int[] getTagsIndex(List tags, String tagName) {
        // Sized by the case-insensitive count, so there is one slot per match; e.g. names [20,
        // 32A, 20] with "20" give [0, 2].
        int[] indexs = new int[getTagsCount(tags, tagName)];
        if (0 == indexs.length) {
            return indexs;
        } else {
            int index = 0;
            if (tags == null) {
                return new int[0];
            } else {
                for(int i = 0; i < tags.size(); ++i) {
                    if (((Tag)tags.get(i)).getTagName().equalsIgnoreCase(tagName)) {
                        indexs[index++] = i;
                    }
                }

                return indexs;
            }
        }
    }

    /**
     * Start and end are searched independently from startIndex, and each falls back to startIndex
     * if not found. With names [A, B, C, D], startIndex 0, "B" and "D" give [B, C, D]. A missing
     * end leaves end 0 < start 1, which gives an empty list.
     */
    public static List getTagsBetween(List tags, int startIndex, String startTagName, String endTagName) {
        List result = new ArrayList();
        int start = startIndex;
        int end = startIndex;
        boolean startFounded = false;
        boolean endFounded = false;

        for(int i = start; i < tags.size(); ++i) {
            if (!startFounded && ((Tag)tags.get(i)).getTagName().equals(startTagName)) {
                start = i;
                startFounded = true;
            }

            if (!endFounded && ((Tag)tags.get(i)).getTagName().equals(endTagName)) {
                end = i;
                endFounded = true;
            }

            if (startFounded && endFounded) {
                break;
            }
        }

        if (start <= end && end < tags.size()) {
            // subList returns a view backed by tags, not a copy, so changes to either list show in
            // the other.
            result = tags.subList(start, end + 1);
            return result;
        } else {
            return result;
        }
    }

    /**
     * Returns the first tag named tagName, ignoring case, whose position lies within
     * startIndex..endIndex inclusive. Returns null when no tag qualifies or when the range is
     * negative or reversed.
     */
    public static Tag getTagBetween(List tags, String tagName, int startIndex, int endIndex) {
        if (startIndex >= 0 && endIndex >= 0 && startIndex <= endIndex) {
            int[] tagsIndex = getTagsIndex(tags, tagName);
            if (0 == tagsIndex.length) {
                return null;
            } else {
                Tag tag = null;

                for(int i = 0; i < tagsIndex.length; ++i) {
                    if (tagsIndex[i] >= startIndex && tagsIndex[i] <= endIndex) {
                        tag = (Tag)tags.get(tagsIndex[i]);
                        break;
                    }
                }

                return tag;
            }
        } else {
            return null;
        }
    }
}
