package org.alrania.ui.widget.table.renderer;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A preparer that links multiple {@link TableRendererPreparer}s together, feeding the output from one preparer to the next in a chain.
 */
public class LinkedTableRendererPreparer implements TableRendererPreparer {

    /**
     * Preparers run in the order they were added, and each one receives the component returned by
     * the one before it. Duplicates are kept.
     */
    private final List<TableRendererPreparer> preparers = new ArrayList<TableRendererPreparer>();

    /**
     * Adds a preparer to this linker.
     */
    public void add(TableRendererPreparer p) {
        Preconditions.checkNotNull(p, "p");
        preparers.add(p);
    }

    /**
     * Removes a preparer from this linker.
     */
    public void remove(TableRendererPreparer p) {
        // If the same preparer was added more than once, only its first entry is removed.
        preparers.remove(p);
    }

    /**
     * Because this renderer is a passthru to the actual preparers being linked, this method returns true.
     */
    public boolean doDefaultPreparation() {
        return true;
    }

    public Component prepare(JTable table, TableCellRenderer renderer, Component component, int row, int column) {
        // With no preparers, the given component is returned unchanged.
        Component result = component;
        for (TableRendererPreparer p : preparers) {
            result = p.prepare(table, renderer, result, row, column);
        }
        return result;
    }
}
