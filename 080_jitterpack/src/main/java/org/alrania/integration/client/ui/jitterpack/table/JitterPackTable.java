/*
 * Shows jitterpacks in a sorted, single-selection table built on JitterPackTableModel and relays
 * two kinds of events to registered listeners. Selection changes go through SelectionNotifier,
 * which maps the selected view row back to its model object and passes it to the selection
 * listeners. The table's default action raises an ActionEvent with the command "table_action", but
 * only while a row is selected. Because the table is sorted, every row index is converted between
 * view and model order before it reaches the model.
 */
package org.alrania.integration.client.ui.jitterpack.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.ui.jitterpack.JitterPackSelectionListener;
import org.alrania.integration.client.ui.jitterpack.JitterPackSelectionListeners;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.event.ActionListeners;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DefaultActionHandler;
import org.alrania.ui.widget.list.NoSelectionModel;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TableUtils;
import org.alrania.ui.widget.table.renderer.YesNoBooleanRenderer;
import org.alrania.util.version.Version;

public final class JitterPackTable implements UiProvider {

    private final KongaTable table;
    private final JitterPackTableModel tableModel;
    private final ActionListeners actionListeners = new ActionListeners();
    private final JitterPackSelectionListeners selectionListeners = new JitterPackSelectionListeners();

    public JitterPackTable(boolean small) {
        this(null, small);
    }

    /**
     * The model must be assigned before createTable runs, because createTable reads the model's
     * row count. A null collection gives an empty table.
     */
    public JitterPackTable(Collection<JitterPack> jitterpaks, boolean small) {
        tableModel = createTableModel(jitterpaks, small);
        table = createTable();

    }

    public void decorate(UiCanvas canvas) {
        canvas.display(TableUtils.wrapInScrollPreserveWidth(table));
    }

    public void requestFocus() {
        table.requestFocusInWindow();
    }

    /**
     * getSelectedRow returns -1 when nothing is selected, and null is returned in that case.
     * Otherwise the view index is converted to a model index so that sorting doesn't pick the
     * wrong pack.
     */
    public JitterPack getSelectedJitterPack() {
        final int r = table.getSelectedRow();

        if (r >= 0) {
            final int rn = table.convertRowIndexToModel(r);

            return tableModel.getRowObjectAt(rn);
        }

        return null;
    }

    /**
     * Walks the rows in view order and compares by identity, so only the very same instance
     * matches, not an equal copy. The method returns true once the match is found and the
     * selection has been handed to UiUtils.runOnEventThread. The view index rr is selected,
     * because the selection model works on view indexes.
     */
    public boolean setSelectedJitterPack(final JitterPack selectedJitterpack) {

        final int numberOfRows = table.getRowCount();

        for (int rr = 0; rr < numberOfRows; rr++) {

            final int r = table.convertRowIndexToModel(rr);

            final JitterPack jitterpack = tableModel.getRowObjectAt(r);

            if (jitterpack == selectedJitterpack) {
                final int rFinal = rr;
                UiUtils.runOnEventThread(new Runnable() {
                    @Override
                    public void run() {
                        table.getSelectionModel().setSelectionInterval(rFinal, rFinal);
                    }
                });
                return true;
            }
        }

        return false;
    }

    /**
     * SelectionNotifier was added to the previous selection model in createTable, not to this new
     * one.
     */
    public void disableSelections() {
        table.setSelectionModel(new NoSelectionModel());
    }

    public void addJitterPack(JitterPack jitterpak) {
        tableModel.addRow(jitterpak);
    }

    public void removeAllRows() {
        tableModel.deleteAll();
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        actionListeners.remove(listener);
    }

    public void addSelectionListener(JitterPackSelectionListener l) {
        selectionListeners.add(l);
    }

    public void removeSelectionListener(JitterPackSelectionListener l) {
        selectionListeners.remove(l);
    }

    private KongaTable createTable() {
        // Clamps the initial visible row count to the range 8 to 11. An empty model gives 8, 10
        // rows give 10 and 20 rows give 11.
        final int rows = Math.max(8, Math.min(11, tableModel.getRowCount()));
        final KongaTable table = ComponentFactories.tableFactory().newSortedTable(tableModel, rows);

        table.setSortingStatus(JitterPackTableModel.LOCATION, SortOrder.DESCENDING);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The notifier is attached to the current selection model only, so replacing that model
        // detaches it.
        table.getSelectionModel().addListSelectionListener(new SelectionNotifier());
        setRenderers(table);
        TableStyles.normal().makeOver(table);
        registerTableController(table);

        return table;
    }

    private JitterPackTableModel createTableModel(Collection<JitterPack> jitterpaks,
            boolean small) {

        JitterPackTableModel tableModel = new JitterPackTableModel(small);

        if (jitterpaks != null) {
            tableModel.addRows(jitterpaks);
        }
        return tableModel;
    }

    /**
     * Renderers are picked by the column classes declared in JitterPackTableModel, so a column
     * type added there needs an entry here as well. FileSizeColumn gets no renderer from this
     * method.
     */
    private void setRenderers(KongaTable table) {
        table.setDefaultRenderer(JitterPackLocationTableItem.class, TableRenderers.getLocationRenderer());
        table.setDefaultRenderer(String.class, TableRenderers.getStringRenderer());
        table.setDefaultRenderer(Date.class, TableRenderers.getDateRenderer());
        table.setDefaultRenderer(Version.class, TableRenderers.getVersionRenderer());
        table.setDefaultRenderer(Boolean.class, new YesNoBooleanRenderer());
    }

    private void registerTableController(KongaTable table) {
        Action tableAction = getTableAction();
        new DefaultActionHandler(table, tableAction).install();
    }

    /**
     * Values below 1 are raised to 1, so both 0 and -3 show one row.
     */
    public void setNumberOfVisibleRows(int rows) {
        table.setVisibleRowCount(Math.max(1, rows));
    }

    private Action getTableAction() {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The action handler can fire while nothing is selected, and this check drops
                // those events.
                if (table.getSelectedRow() >= 0) {
                    fireActionEvent();
                }
            }
        };
    }

    private void fireActionEvent() {
        // The event's source is this JitterPackTable rather than the inner KongaTable, so
        // listeners receive the wrapper.
        actionListeners.call().actionPerformed(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "table_action"));
    }

    private class SelectionNotifier implements ListSelectionListener {

        public void valueChanged(ListSelectionEvent e) {
            // Skips the row lookup when nobody is listening. It runs for every ListSelectionEvent,
            // including adjusting ones, and passes null when the selection has been cleared.
            if (selectionListeners.isEmpty()) {
                return;
            }
            JitterPack jitterpak = getSelectedJitterPack();
            selectionListeners.call().selectionChanged(jitterpak);
        }
    }
}
