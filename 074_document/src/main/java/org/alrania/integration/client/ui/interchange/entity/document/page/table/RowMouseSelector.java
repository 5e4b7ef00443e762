/*
 * Keeps its own set of row indexes marked by clicks in column 0, the select column, apart from the
 * table's selection model. A plain click there marks only that row, a ctrl-click toggles the row,
 * and a click in any other column clears the set. A settled table selection whose selected column
 * is past 0 also clears it. After each handled click the table selection is updated and the table
 * repainted on the event queue, and isRowSelected reports membership.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page.table;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RowMouseSelector
        extends MouseAdapter
        implements ListSelectionListener {

    private final DocDefTableUi ui;

    /**
     * Holds row indexes only, which are not shifted when rows are inserted or removed.
     */
    private final Set<Integer> selectedRows;


    RowMouseSelector(DocDefTableUi table) {

        this.ui = table;
        this.selectedRows = new HashSet<Integer>();
    }

    private void handleCtrlClickOnFirstColumn(int row) {

        if (selectedRows.contains(row)) {
            selectedRows.remove(row);
        }
        else {
            selectedRows.add(row);
        }
    }

    private void handleClickOnFirstColumn(int row) {

        selectedRows.clear();
        selectedRows.add(row);
    }

    private void handleClickOnColumnOtherThanFirst() {

        clear();
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        Point p = e.getPoint();
        int row = ui.rowAtPoint(p);
        int column = ui.columnAtPoint(p);
        // Clicks outside any cell change nothing.
        if (row < 0 || column < 0) {
            return;
        }

        if (column == 0) { // the 'select' column
            boolean isCtrlDown = ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0);
            if (isCtrlDown) {
                handleCtrlClickOnFirstColumn(row);
            }
            else {
                handleClickOnFirstColumn(row);
            }
        }
        else {
            handleClickOnColumnOtherThanFirst();
        }
        updateSelection(row, column);
    }

    private void updateSelection(final int row, final int column) {

        // Deferred so it runs after the current mouse event has finished dispatching.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (column > 0) {
                    // Clicks in column 0 leave the table's selection as it is and only repaint the
                    // marks; other columns select exactly the clicked cell.
                    ui.changeSelection(row, column, false, false);
                }
                ui.repaint();
            }
        });
    }

    public boolean isRowSelected(int row) {

        return selectedRows.contains(row);
    }

    void clear() {

        selectedRows.clear();
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {

        // Waits for the final selection event of a drag.
        if (e.getValueIsAdjusting()) {
            return;
        }
        if (ui.getSelectedColumn() > 0) {
            clear();
        }
    }
}
