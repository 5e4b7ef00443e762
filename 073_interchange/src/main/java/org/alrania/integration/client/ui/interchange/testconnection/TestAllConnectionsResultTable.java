/*
 * Shows connection test results in a sortable, filterable, single-selection table, and lets
 * callers append results, clear them, swap the entity lookup and ask which entities failed. The
 * constructor builds the model, then the table over it, then installs a TableRowSorter and two
 * selection actions that share the model's lookup; setNewEntityLookup later replaces that lookup
 * in all three. The methods that change rows wrap their work in a Runnable passed to
 * UiUtils.runOnEventThread, while the failure queries read the model directly on the calling
 * thread. Those queries walk model rows, so the row filter set through setFilter never hides a
 * failure from them.
 */
package org.alrania.integration.client.ui.interchange.testconnection;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.util.Set;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableRowSorter;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.entity.testhistory.EntityTestHistoryTableModel;
import org.alrania.integration.client.ui.entity.testhistory.EntityTestHistoryTableRenderers;
import org.alrania.integration.client.ui.entity.testhistory.OpenTestedEntityAction;
import org.alrania.integration.client.ui.entity.testhistory.ViewTestResultDetailsAction;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.test.EntityTestResult;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.integration.data.test.TestResult;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.TypedKongaRowTablePredicate;

public final class TestAllConnectionsResultTable implements UiProvider {

    /**
     * Holds every result added so far; the table, the sorter and the failure queries all read it.
     */
    private final EntityTestHistoryTableModel model;
    private final KongaRowTable table;
    private final ViewTestResultDetailsAction viewDetailsAction;
    private final OpenTestedEntityAction openEntityAction;
    /**
     * Kept so setFilter can swap the row filter without rebuilding the table.
     */
    private final TableRowSorter<EntityTestHistoryTableModel> sorter;

    public TestAllConnectionsResultTable(IntegrationEntityLookup lookup) {
        // The model must be assigned first, because createTable reads the model field.
        model = createNewModel(lookup);
        table = createTable();

        sorter = new TableRowSorter<EntityTestHistoryTableModel>(model);
        // The sorter goes on the adaptee, so filtering changes only the rows shown, never the
        // model rows.
        table.getAdaptee().setRowSorter(sorter);

        viewDetailsAction = new ViewTestResultDetailsAction();
        viewDetailsAction.setEntityLookup(lookup);
        // The details action runs as the table's default action, alongside its entry in the popup
        // menu.
        table.setDefaultAction(viewDetailsAction);

        openEntityAction = new OpenTestedEntityAction(lookup);
        // The open action follows the table's selection to find the result it acts on.
        openEntityAction.setSelectionSource(table);

        // Both actions appear in the table's popup menu, open first and view details second.
        PopupMenuRequestHandlers.install(
                table.getAdaptee(),
                openEntityAction,
                viewDetailsAction);
    }

    private EntityTestHistoryTableModel createNewModel(IntegrationEntityLookup lookup) {
        EntityTestHistoryTableModel model =
                new EntityTestHistoryTableModel(false);
        model.setEntityLookup(lookup);
        return model;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        table.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }

    /**
     * Clears the table before switching lookups, so rows added under the old lookup are not kept
     * alongside the new one.
     */
    public void setNewEntityLookup(final IntegrationEntityLookup entityLookup) {
        // A null lookup fails here with a NullPointerException, before anything is queued.
        Preconditions.checkNotNull(entityLookup, "entityLookup");

        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                removeAll();

                model.setEntityLookup(entityLookup);

                viewDetailsAction.setEntityLookup(entityLookup);
                openEntityAction.setEntityLookup(entityLookup);
            }
        });
    }

    /**
     * Appends the result and then scrolls so the newest row is in view, both inside one
     * event-thread task.
     */
    public void addResult(final TestConnectionResult result) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                model.addRow(result);
                ensureLastRowVisible();
            }
        });
    }

    public SelectionAction getViewDetailsAction() {
        return viewDetailsAction;
    }

    public SelectionAction getOpenEntityAction() {
        return openEntityAction;
    }

    /**
     * Works on model row indexes: with 5 rows it takes the rectangle of row 4, column 0, including
     * cell spacing, and scrolls it into view.
     */
    private void ensureLastRowVisible() {
        assert EventQueue.isDispatchThread();

        int rowCount = model.getRowCount();
        // With no rows, rowCount - 1 would be -1, so there is no cell to scroll to.
        if (rowCount == 0) {
            return;
        }

        Rectangle cellRect = table.getAdaptee().getCellRect(
                /* row = */ rowCount - 1,
                /* column = */ 0,
                /* includeSpacing = */ true);
        table.getAdaptee().scrollRectToVisible(cellRect);
    }

    /**
     * Deletes every model row on the event thread; the sorter's filter stays in place.
     */
    public void removeAll() {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                model.deleteAll();
            }
        });
    }

    private KongaRowTable createTable() {
        KongaTable table = createRawTable(model);
        return new KongaRowTable(table);
    }

    private KongaTable createRawTable(EntityTestHistoryTableModel model) {
        KongaTable table = ComponentFactories.tableFactory()
                .newSortedTable(model, 10);
        // The entity column sorts with EntityTypeAndNameSorter.
        table.setComparator(model.getEntityColumnIndex(), new EntityTypeAndNameSorter());

        // Single selection lets the details and open actions work on exactly one result.
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        EntityTestHistoryTableRenderers.install(table);
        TableStyles.normal().makeOver(table);
        return table;
    }

    /**
     * A null predicate removes filtering so all rows show; otherwise the predicate is wrapped as a
     * row filter on the sorter.
     */
    public void setFilter(Predicate<EntityTestResult> predicate) {
        if (predicate == null) {
            sorter.setRowFilter(null);
        } else {
            TypedKongaRowTablePredicate rowPredicate =
                    TypedKongaRowTablePredicate.create(predicate);
            sorter.setRowFilter(rowPredicate);
        }
    }

    /**
     * Scans model rows in order and stops at the first ERROR outcome; an empty model gives false,
     * and other outcomes never count as failures.
     */
    public boolean hasFailedConnections() {
        for (int i = 0; i < model.getRowCount(); i++) {
            EntityTestResult result = model.getRowObjectAt(i);
            if (result.getOutcome() == TestResult.Outcome.ERROR) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects the subject IDs of ERROR rows into a new HashSet, so two ERROR rows for the same
     * entity give one ID; with no failures the set is empty.
     */
    public Set<IntegrationEntityId> getFailedConnections() {
        Set<IntegrationEntityId> set = Sets.newHashSet();
        for (int i = 0; i < model.getRowCount(); i++) {
            EntityTestResult result = model.getRowObjectAt(i);
            if (result.getOutcome() == TestResult.Outcome.ERROR) {
                set.add(result.getSubjectId());
            }
        }
        return set;
    }
}
