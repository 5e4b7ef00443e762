/*
 * Keeps a sorted table of test results in step with one TestResultHistory. setHistory moves the
 * listener from the old history to the new one and reloads, setFilter reloads, and the listener
 * adds, removes or reloads rows as the history reports changes. Every change to the model is
 * handed to UiUtils.runOnEventThread, whether it comes from a setter or from a history event. The
 * result class is stored with the history so that added results of other types are left out, and
 * dispose detaches the listener.
 */
package org.alrania.integration.client.ui.entity.testhistory;

import java.util.Date;

import javax.swing.SortOrder;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.test.EntityTestResult;
import org.alrania.integration.data.test.TestResult;
import org.alrania.integration.data.test.TestResultFilter;
import org.alrania.integration.data.test.TestResultHistory;
import org.alrania.integration.data.test.TestResultHistoryListener;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;

/**
 * Lists the results of a test result history that a filter accepts, newest first, and follows the
 * history's changes. A null filter accepts every result.
 */
public class EntityTestHistoryTable<T extends EntityTestResult> implements UiProvider, Disposable {

    /**
     * true: the model includes the date column, which the constructor sorts on.
     */
    private final EntityTestHistoryTableModel model = new EntityTestHistoryTableModel(true);
    private final KongaRowTable table;
    private final HistoryListener listener = new HistoryListener();
    private TestResultHistory<T> history;
    private Class<T> resultClass;
    private TestResultFilter filter;

    public EntityTestHistoryTable(TestResultFilter filter) {
        this.filter = filter;
        KongaTable kongaTable = ComponentFactories.tableFactory().newSortedTable(model, 10);
        // The entity column gets EntityTypeAndNameSorter as its comparator, because its cells hold
        // entities or null rather than text.
        kongaTable.setComparator(model.getEntityColumnIndex(), new EntityTypeAndNameSorter());
        // The date column starts sorted descending, which puts the newest results first.
        kongaTable.setSortingStatus(EntityTestHistoryTableModel.DATE, SortOrder.DESCENDING);
        EntityTestHistoryTableRenderers.install(kongaTable);
        TableStyles.normal().makeOver(kongaTable);
        table = new KongaRowTable(kongaTable);
    }

    public void setEntityLookup(IntegrationEntityLookup lookup) {
        model.setEntityLookup(lookup);
    }

    /**
     * Shows the results of type resultClass in the given history; null empties the table.
     */
    public void setHistory(TestResultHistory<T> history, Class<T> resultClass) {
        // Detaching from the old history first keeps a replaced history from adding rows to this
        // table.
        if (this.history != null) {
            this.history.removeTestResultStoreListener(listener);
        }
        this.history = history;
        this.resultClass = resultClass;
        if (history != null) {
            history.addTestResultStoreListener(listener);
        }
        // A null history still reloads, which clears all rows.
        reload();
    }

    public void setFilter(TestResultFilter filter) {
        this.filter = filter;
        reload();
    }

    public TestResultFilter getFilter() {
        return filter;
    }

    private TestResultFilter effectiveFilter() {
        return filter != null ? filter : TestResultFilter.ACCEPTS_ALL;
    }

    /**
     * Rebuilds the rows from scratch by deleting them all and then adding the history's stored
     * results that the filter accepts. The runnable reads history and filter when it runs, not
     * when reload is called, so it uses the values that are current at that time.
     */
    private void reload() {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                model.deleteAll();
                if (history != null) {
                    model.addRows(history.getStoredResults(effectiveFilter()));
                }
            }
        });
    }

    public void setDefaultAction(SelectionAction action) {
        table.setDefaultAction(action);
    }

    public void installSelectionAction(SelectionAction action) {
        table.installAction(action);
        // Besides adding the action to the table, this makes the row table the action's selection
        // source, so the action works on the selected rows.
        action.setSelectionSource(table);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        table.decorate(canvas);
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }

    @Override
    public void dispose() {
        // Only the listener is removed; the history itself is left as it is.
        if (history != null) {
            history.removeTestResultStoreListener(listener);
        }
    }

    private final class HistoryListener implements TestResultHistoryListener {

        @Override
        public void onResultAdded(final TestResult result) {
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    // Applies the same rules as a reload: resultClass is null before the first
                    // setHistory, and a result of another class, or one the filter rejects, is not
                    // shown.
                    if (resultClass != null && resultClass.isInstance(result) && effectiveFilter().accepts(result)) {
                        model.addRow(result);
                    }
                }
            });
        }

        @Override
        public void onResultRemoved(final TestResult result) {
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    // Walks the rows backward, so deleting a row does not shift the rows still to
                    // be checked. Rows are matched by identity, so an equal but distinct result
                    // stays, while every row holding this very result is removed.
                    for (int i = model.getRowCount() - 1; i >= 0; i--) {
                        if (model.getRowObjectAt(i) == result) {
                            model.deleteRow(i);
                        }
                    }
                }
            });
        }

        @Override
        public void onHistoryRebuilt() {
            // A rebuild replaces the whole row set through reload, rather than through single row
            // changes.
            reload();
        }
    }
}
