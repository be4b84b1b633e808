/* Stand-in for the host platform (kd.bos): the grid of an entry: selected rows, row colours, hyperlink listeners. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.field.FieldEdit;

/**
 * Keeps grid state in memory: selectRows replaces the selection, and setRowBackcolor colours each
 * listed row, overwriting any earlier colour.
 */
public class EntryGrid extends AbstractGrid {

    private final List<HyperLinkClickListener> hyperClickListeners = new ArrayList<>();
    private final Map<Integer, String> rowBackcolors = new LinkedHashMap<>();
    private int[] selectRows = new int[0];

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperClickListeners.add(listener);
    }

    public List<HyperLinkClickListener> getHyperClickListeners() {
        return hyperClickListeners;
    }

    /** The field edits among the grid's columns. */
    public List<FieldEdit> getFieldEdits() {
        List<FieldEdit> edits = new ArrayList<>();
        for (Control c : getItems()) {
            if (c instanceof FieldEdit) {
                edits.add((FieldEdit) c);
            }
        }
        return edits;
    }

    public int[] getSelectRows() {
        return selectRows;
    }

    public void selectRows(int... rows) {
        selectRows = rows;
    }

    public void setRowBackcolor(String color, int[] rows) {
        for (int row : rows) {
            rowBackcolors.put(row, color);
        }
    }

    public Map<Integer, String> getRowBackcolors() {
        return rowBackcolors;
    }
}
