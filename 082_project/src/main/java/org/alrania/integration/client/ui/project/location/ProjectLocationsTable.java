/*
 * Wraps a sortable, single-selection table of project locations and exposes it as a UI provider
 * and as a selection source. The constructor builds the table from the model, attaches a row
 * sorter and then sets the visible rows, style, renderers, default sort, selection mode, key
 * binding and focus repaint. Callers work in view rows, which are converted to model rows, so
 * selection and insertion stay correct while rows are sorted or filtered. setModel swaps the model
 * but carries the current row filter over to a new sorter.
 */
package org.alrania.integration.client.ui.project.location;

import com.google.common.base.Predicate;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SortOrder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionSource;
import org.alrania.ui.style.TableStyle;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.widget.DefaultComponentAction;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.SortStatusMemento;
import org.alrania.ui.widget.table.TableGridMode;
import org.alrania.ui.widget.table.renderer.ListDecorTableRenderer;

final public class ProjectLocationsTable implements UiProvider {

    private final KongaTable table;
    private final KongaRowTable selectionSource;

    /**
     * A TableRowSorter is bound to one model, so this field is replaced whenever the model
     * changes; setFilter, removeFilter and setModel always act on the current one.
     */
    private TableRowSorter<ProjectLocationsTableModel> sorter;

    public ProjectLocationsTable(final ProjectLocationsTableModel model) {
        table = ComponentFactories.tableFactory().newSortedTable(model);
        selectionSource = new KongaRowTable(table);
        // This runs before customize and before any public method can be called, so the sorter
        // field is set whenever setFilter, removeFilter or setModel read it.
        installSorter(model);

        customize();
    }

    private void installSorter(final ProjectLocationsTableModel model) {
        sorter = new TableRowSorter<ProjectLocationsTableModel>(model);
        table.setRowSorter(sorter);
    }

    private void customize() {
        setVisibleRows(6);
        setTableStyle();
        setCellRenderers();
        setDefaultSorting();
        // getSelectedProject reads only getSelectedRow, which is why at most one row may be
        // selected.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addKeyBindings();
        installFocusListener();
    }

    private void setDefaultSorting() {
        table.setSortingStatus(ProjectLocationsTableModel.ACCESSED,
                SortOrder.DESCENDING);
    }

    private void setCellRenderers() {
        final ListDecorTableRenderer renderer = new ListDecorTableRenderer();
        // One renderer instance is shared by every column; the cell values it draws come from
        // ProjectLocationsTableModel.
        for (int i = 0; i < table.getColumnCount(); ++i) {
            table.setCellRendererAt(i, renderer);
        }
    }

    private void setTableStyle() {
        final TableStyle style = TableStyles.wide();
        style.setGridMode(TableGridMode.HORIZONTAL);
        style.makeOver(table);
    }

    private void addKeyBindings() {
        DefaultComponentAction.bind(table, new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The default component action does nothing.
            }
        });
    }

    private void installFocusListener() {
        table.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // Both focus gain and loss repaint the whole table, so renderers can redraw cells
                // to match the new focus state.
                table.repaint();
            }

            @Override
            public void focusLost(FocusEvent e) {
                table.repaint();
            }
        });
    }

    @Override
    public void decorate(final UiCanvas decorator) {
        decorator.display(new TableScrollPane(table));
    }

    /**
     * Fixes the preferred width to the sum of the model's column widths while keeping the default
     * preferred height.
     */
    private static class TableScrollPane extends JScrollPane {

        private final int width = ProjectLocationsTableModel.getTotalWidth();

        public TableScrollPane(final KongaTable table) {
            super(table);
        }

        @Override
        public Dimension getPreferredSize() {
            final Dimension preferred = super.getPreferredSize();
            // With widths 200, 300, 100 and 50 the pane asks for 650 pixels of width, whatever the
            // table itself would ask for.
            return new Dimension(width, preferred.height);
        }
    }

    @Override
    public void requestFocus() {
        table.requestFocusInWindow();
    }

    public SelectionSource asSelectionSource() {
        return selectionSource;
    }

    public void setDefaultAction(final SelectionAction action) {
        selectionSource.setDefaultAction(action);
    }

    public SelectionAction getDefaultAction() {
        return selectionSource.getDefaultAction();
    }

    /**
     * An existing selection is kept; the first row is selected only when nothing is selected.
     */
    public void setInitialSelection() {
        if (table.getSelectedRowCount() == 0) {
            table.selectFirstRow();
        }
    }

    public void setPopupMenuRequestHandler(final PopupMenuRequestHandler handler) {
        PopupMenuRequestHandlers.install(table, handler);
    }

    public void installKeyBinding(final Action action) {
        ActionKeyBinding.install(action, table);
    }

    /**
     * Returns null when no row is selected. The view row is converted to a model row because
     * sorting and filtering make the two orders differ.
     */
    public ProjectLocation getSelectedProject() {
        final int viewSelection = table.getSelectedRow();
        if (viewSelection < 0) {
            return null;
        }

        final int modelSelection = table.convertRowIndexToModel(viewSelection);

        return getModel().getRowObjectAt(modelSelection);
    }

    private ProjectLocationsTableModel getModel() {
        return (ProjectLocationsTableModel) table.getModel();
    }

    public void addProjectLocation(final ProjectLocation newProject) {
        // Before the add, the row count is the model index the new row will get, e.g. 4 rows means
        // the new row lands at index 4.
        final int rowCount = getModel().getRowCount();
        // The row is appended to the model, and its model index is mapped to the view before it
        // is selected.
        getModel().addRowAt(rowCount, newProject);
        final int viewIndex = table.convertRowIndexToView(rowCount);
        // convertRowIndexToView gives -1 when the current filter hides the new row; in that case
        // the selection is left unchanged.
        if (viewIndex >= 0) {
            table.setRowSelectionInterval(viewIndex, viewIndex);
        }
    }

    public void setModel(final ProjectLocationsTableModel model) {
        table.setModel(model);

        // The filter is read from the old sorter before installSorter replaces it, so the new
        // sorter hides the same rows. Default sorting is then applied again for the new sorter.
        final RowFilter filter = sorter.getRowFilter();
        installSorter(model);
        sorter.setRowFilter(filter);
        setDefaultSorting();
    }

    public void addSelectionListener(final ListSelectionListener listener) {
        table.getSelectionModel().addListSelectionListener(listener);
    }

    public void setVisibleRows(final int visibleRows) {
        table.setVisibleRowCount(visibleRows);
    }

    public void selectFirst() {
        table.selectFirstRow();
    }

    public void setSortStatusMemento(final SortStatusMemento memento) {
        table.setSortStatusMemento(memento);
    }

    public void setFilter(Predicate<ProjectLocation> filter) {
        // The predicate is wrapped in a row filter that replaces any earlier one; removeFilter
        // passes null, so every row is shown again.
        final CompatibleProjectsFilter newFilter = new CompatibleProjectsFilter(
                filter);
        sorter.setRowFilter(newFilter);
    }

    public void removeFilter() {
        sorter.setRowFilter(null);
    }
}
