/*
 * Shows the deploy results of a history in a table sorted by date, and keeps the table in step
 * with that history. Setting a history or a filter starts a HistoryLoader, which builds a filtered
 * model off the event thread. On success it swaps that model into the table on the event thread
 * and registers a HistoryListener. That listener then adds, removes and clears rows as the history
 * reports changes, and selects a nearby row after each change. The history, model and listener
 * fields are read by both the worker and the event thread and are volatile. Once dispose has run,
 * later loads discard their result.
 */
package org.alrania.integration.client.ui.deploy.history;

import java.awt.EventQueue;

import javax.swing.SortOrder;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.deploy.history.DeployHistoryListener;
import org.alrania.integration.client.deploy.history.DeployResultFilter;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.decorator.DateCell;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.renderer.ListDecorTableRenderer;

/**
 * Lists deploy results in a table.
 */
public final class DeployHistoryTable
        implements UiProvider, Disposable
{
    /**
     * Current source of results, where null means an empty table. It is compared by identity in
     * setHistory and onSuccess to skip repeated calls and stale loads.
     */
    private volatile DeployHistory history;
    /**
     * Applied when a model is loaded and again to each added result. The listener treats a null
     * filter as accepting everything.
     */
    private DeployResultFilter filter;
    /**
     * Replaced as a whole on each load or clear. The listener edits whichever model is current
     * when its runnable runs on the event thread.
     */
    private volatile DeployHistoryTableModel model;
    private final KongaRowTable table;
    /**
     * Non-null only while registered with the current history, and at most one is installed at a
     * time.
     */
    private volatile DeployHistoryListener historyListener;
    /**
     * Set by dispose so that a load finishing afterwards neither touches the table nor registers a
     * listener.
     */
    private boolean disposed;


    /**
     * Starts with an accept-all filter and loads the given history at once. A null history equals
     * the initial null field, so the table stays empty.
     */
    public DeployHistoryTable(DeployHistory history)
    {
        this(DeployResultFilter.ACCEPTS_ALL);
        setHistory(history, false);
    }

    /**
     * Builds an empty table with the given filter; nothing loads until setHistory is called with a
     * non-null history.
     */
    public DeployHistoryTable(DeployResultFilter filter)
    {
        this.filter = filter;
        model = new DeployHistoryTableModel();
        table = createTable(model);
    }

    private KongaRowTable createTable(DeployHistoryTableModel model)
    {
        KongaTable kongaTable = ComponentFactories.tableFactory().newSortedTable(model, 10);
        // Sorting the DATE column descending puts the newest results first by default.
        kongaTable.setSortingStatus(DeployHistoryTableModel.DATE, SortOrder.DESCENDING);
        installRenderers(kongaTable);
        updateStyle(kongaTable);
        return new KongaRowTable(kongaTable);
    }

    private static void updateStyle(KongaTable table)
    {
        TableStyles.normal().makeOver(table);
    }

    private static void installRenderers(KongaTable table)
    {
        // One decorating renderer serves every cell class the model produces, so a new column cell
        // type must be registered here as well.
        ListDecorTableRenderer renderer = new ListDecorTableRenderer();
        table.setDefaultRenderer(DateCell.class, renderer);
        table.setDefaultRenderer(OutcomeTableItem.class, renderer);
        table.setDefaultRenderer(ServerTableItem.class, renderer);
        table.setDefaultRenderer(MessageTableItem.class, renderer);
        table.setDefaultRenderer(UserTableItem.class, renderer);
    }

    /**
     * Reloads the whole model in the background, and the old rows stay visible until the load
     * finishes.
     */
    public void setFilter(DeployResultFilter filter)
    {
        this.filter = filter;
        loadHistoryIntoTable();
    }


    private void loadHistoryIntoTable()
    {
        // Each call runs a fresh worker. Its result is applied only if its history is still the
        // current one when it finishes (see onSuccess).
        new HistoryLoader().execute();
    }

    @Override
    public void dispose()
    {
        // Detaching the listener stops the history from pushing further changes into this table.
        if (history != null)
            history.removeListener(historyListener);
        disposed = true;
    }

    public void setDefaultAction(SelectionAction selectionAction)
    {
        table.setDefaultAction(selectionAction);
    }

    @Override
    public void decorate(UiCanvas canvas)
    {
        table.decorate(canvas);
    }

    @Override
    public void requestFocus()
    {
        table.requestFocus();
    }

    public void installSelectionAction(SelectionAction action)
    {
        table.installAction(action);
    }

    public void setHistory(DeployHistory history, boolean force)
    {
        // With force the filter resets to accept-all even when the history is unchanged, but then
        // no reload happens. For example, setHistory(h, true) on a table already showing h only
        // changes the filter field, which the next load uses.
        if (force)
            filter = DeployResultFilter.ACCEPTS_ALL;

        if (history == this.history)
            return;

        // The listener for the new history is installed only after its model loads, so events from
        // the new history never reach the old model.
        if (this.history != null)
            uninstallHistoryListener();

        this.history = history;
        if (history != null)
            loadHistoryIntoTable();
        else
            clearTable();
    }

    private void installHistoryListener()
    {
        // Called only from onSuccess, after this.history has been set. The null check prevents a
        // second registration when a later load for the same history succeeds.
        if (historyListener == null)
        {
            historyListener = new HistoryListener();
            history.addListener(historyListener);
        }
    }

    private void uninstallHistoryListener()
    {
        if (historyListener != null)
        {
            history.removeListener(historyListener);
            historyListener = null;
        }
    }

    private void clearTable()
    {
        // The model reference changes on the calling thread, while the table switch is deferred to
        // the event thread.
        model = new DeployHistoryTableModel();
        resetTable();
    }

    private void resetTable()
    {
        // setModel runs on the event thread and reads the model field at that moment, so if
        // several resets are queued the latest model wins.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                table.setModel(model);
            }
        });
    }


    private void setSelectedIndex(int i)
    {
        // Takes a model row index and converts it to the view index because the table is sorted.
        // It must run on the event thread.
        assert(EventQueue.isDispatchThread())
                : "setSelectedIndex called from outside the EDT";
        IndexedSelection selection = SelectionFactory.newIndexedSelection(null, table.getAdaptee().convertRowIndexToView(i));
        table.setSelection(selection);
    }


    /**
     * Loads a deploy history in a background thread and then
     * replaces the model in the table.
     */
    private final class HistoryLoader
            extends KongaSwingWorker<DeployHistoryTableModel, Void>
    {
        /**
         * Records which history this load read, so that onSuccess can recognise a stale result.
         */
        private volatile DeployHistory source;
        public HistoryLoader()
        {
            super(DeployHistoryTable.class);
            setLogLevel(ErrorLevel.LOG);
        }

        @Override
        protected DeployHistoryTableModel doInBackground()
                throws Exception
        {
            // The shared field is read here on the worker thread, so a history set after execute
            // but before this line is the one that gets loaded.
            source = history;
            return new DeployHistoryTableModel(source, filter);
        }

        @Override
        protected void onSuccess(DeployHistoryTableModel model)
        {
            // Drops the result if the table was disposed or the history changed since the load
            // began. For example, switching from history A to B while A is loading leaves A's
            // model unused.
            if (disposed || source != history) return;

            DeployHistoryTable.this.model = model;
            resetTable();
            // Registering only after the new model is in place keeps events from reaching a model
            // that is about to be replaced.
            installHistoryListener();
        }
    }


    /**
     * Listens to the history to update the table accordingly.
     * Registered after the table is first set.
     */
    private final class HistoryListener
            implements DeployHistoryListener
    {
        @Override
        public void deployResultAdded(final DeployResult added)
        {
            EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    // A result that passes the filter is inserted at model row 0 and selected, and
                    // setSelectedIndex converts that row to its sorted view position.
                    if (filter == null || filter.apply(added))
                    {
                        model.addRowAt(0, added);
                        setSelectedIndex(0);
                    }
                }
            });
        }

        @Override
        public void deployResultRemoved(final DeployResult removed)
        {
            UiUtils.runOnEventThread(new Runnable()
            {
                @Override
                public void run()
                {
                    int id = -1;
                    // Scans from the last row down, so deleting a row does not shift indexes still
                    // to be visited. Every row with a matching id is removed, and id ends as the
                    // lowest matching index.
                    for (int i = model.getRowCount() - 1; i >= 0; i--)
                    {
                        if (removed.getId().equals(model.getRowObjectAt(i).getId()))
                        {
                            model.deleteRow(i);
                            id = i;
                        }
                    }

                    // Selects the row before the removed one, or row 0. For example, removing
                    // model row 3 selects row 2, removing row 0 selects row 0, and nothing is
                    // selected once the table is empty.
                    if (id >= 0 && model.getRowCount() > 0)
                    {
                        final int selectedRow = Math.max(0, id - 1);
                        setSelectedIndex(selectedRow);
                    }
                }
            });
        }

        @Override
        public void historyCleared()
        {
            // clearTable runs on the listener's calling thread, and resetTable posts the actual
            // table switch to the event thread.
            clearTable();
        }
    }
}
