/*
 * Runs background jobs that fetch a database's tables and views, or a single table's columns,
 * through DatabaseInfoProvider and writes the results into the view's DbObjectsModel. Each start
 * method first cancels any job the controller still holds, then submits the new job and turns on
 * the matching busy indicator in the view. Each job reads the connection parameters and the source
 * and target ids from the model when it runs. Its callback ignores results and errors once the job
 * is cancelled; otherwise it clears the busy indicator and either updates the model or logs the
 * error. setView must be called before any download or cancel call, because all of them use the
 * view.
 */
package org.alrania.integration.client.database.ui.sqlbuilder;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.database.serverapi.DatabaseInfoProvider;
import org.alrania.integration.client.database.serverapi.GetDatabaseObjectCallback;
import org.alrania.integration.client.database.serverapi.GetTableInfoCallback;
import org.alrania.integration.database.BeginEndQuote;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.integration.database.info.retriever.TableSearchFilter;
import org.alrania.lang.exception.ExceptionHandler;

/**
 * Controls the data download (tables and columns) for the view.
 */
public class DbObjectsController {

    private final DatabaseInfoProvider infoProvider;
    /**
     * This is not final because it is set through setView. It must be set before downloadTables,
     * downloadColumns or cancelDownload, since each of them dereferences it.
     */
    private DbObjectsView view;
    private UiJob downloadTablesJob;
    private UiJob downloadColumnsJob;

    public DbObjectsController(DatabaseInfoProvider infoProvider) {
        this.infoProvider = infoProvider;
    }

    public void setView(DbObjectsView view) {
        this.view = view;
    }

    /**
     * The order matters: cancelDownload resets the tables indicator to false, so the true set at
     * the end is what the view shows while the new job runs.
     */
    public void downloadTables(TableSearchFilter filter) {
        cancelDownload();
        downloadTablesJob = new DownloadTablesJob(view, infoProvider, filter);
        downloadTablesJob.submit();
        view.setDownloadingTables(true);
    }

    /**
     * cancelDownload also cancels a pending tables job, so asking for columns stops a running
     * table search.
     */
    public void downloadColumns(DatabaseObject object) {
        cancelDownload();
        downloadColumnsJob = new DownloadColumnsJob(view, infoProvider, object);
        downloadColumnsJob.submit();
        view.setDownloadingColumns(object, true);
    }

    /**
     * The null checks allow a call when nothing is running. Clearing the fields keeps a later call
     * from cancelling the same job a second time.
     */
    public void cancelDownload() {
        if (downloadTablesJob != null) {
            downloadTablesJob.cancel();
            downloadTablesJob = null;
        }
        if (downloadColumnsJob != null) {
            downloadColumnsJob.cancel();
            downloadColumnsJob = null;
        }
        // Only the tables indicator is reset here; each column indicator is cleared by its own
        // job's callback.
        view.setDownloadingTables(false);
    }

    /**
     * Fetches the tables and views that match the filter and replaces the model's whole table set
     * with them.
     */
    private static class DownloadTablesJob extends UiJob {

        private final DbObjectsView view;
        private final DatabaseInfoProvider infoProvider;
        private final TableSearchFilter filter;
        private final GetDatabaseObjectCallback callback;

        public DownloadTablesJob(DbObjectsView view, DatabaseInfoProvider infoProvider,
                TableSearchFilter filter) {
            super("Download Tables and Views"); // NOI18N
            this.view = view;
            this.infoProvider = infoProvider;
            this.filter = filter;
            this.callback = new Callback();
            setBlockUntilDone(true);
            // Exceptions that escape runImpl are handed to the callback's caught(), which logs
            // them unless the job was cancelled.
            setUncaughtExceptionHandler((ExceptionHandler) callback);
            setMayBeInterrupted(true);
        }

        @Override
        protected void runImpl() throws InterruptedException {
            // The model and its connection parameters are read when the job runs, not when it is
            // created.
            DbObjectsModel model = view.getModel();
            ConnectionParams connectionParams = model.getDatabase().getConnectionParams();
            infoProvider.getDatabaseObjects(connectionParams, model.getSourceId(),
                    model.getTargetId(), filter, callback);
        }

        private class Callback implements GetDatabaseObjectCallback {

            @Override
            public void objectsRetrieved(DatabaseObjectContainer[] result, BeginEndQuote quote) {
                // A cancelled job drops its result, so it cannot overwrite the model after a newer
                // download has started.
                if (isCancelled()) {
                    return; // Ignore job if cancelled
                }

                setMayBeInterrupted(false);
                view.setDownloadingTables(false);
                updateModel(result, quote);
            }

            /**
             * Flattens every container's objects into one list; for example, containers holding
             * {A, B} and {C} give [A, B, C]. setTables replaces the model's map and fires
             * modelChanged. The quote is stored afterwards and fires beginEndQuotesChanged only if
             * it differs from the current one.
             */
            private void updateModel(DatabaseObjectContainer[] containers, BeginEndQuote quote) {
                DbObjectsModel model = view.getModel();
                List<DatabaseObject> allTables = Lists.newArrayList();
                for (DatabaseObjectContainer<?> container : containers) {
                    for (DatabaseObject object : container.getAllObjects()) {
                        allTables.add(object);
                    }
                }
                model.setTables(allTables);
                model.setBeginEndQuotes(quote);
            }

            @Override
            public void caught(Throwable e) {
                if (isCancelled()) {
                    return; // Ignore exceptions if cancelled
                }
                view.setDownloadingTables(false);
                ErrorLog.attention(DbObjectsController.class, null, e);
            }

            @Override
            public void cancelled() {
                view.setDownloadingTables(false);
            }
        }
    }

    /**
     * Fetches the columns of one table and stores them in the model under that table.
     */
    private static class DownloadColumnsJob extends UiJob {

        private final DbObjectsView view;
        private final DatabaseInfoProvider infoProvider;
        private final DatabaseObject table;
        private final Callback callback;

        public DownloadColumnsJob(DbObjectsView view, DatabaseInfoProvider infoProvider,
                DatabaseObject table) {
            super("Download columns for \"" + table.getName() + "\""); // NOI18N
            this.view = view;
            this.infoProvider = infoProvider;
            this.table = table;
            this.callback = new Callback();
            setBlockUntilDone(true);
            setUncaughtExceptionHandler(callback);
            setMayBeInterrupted(true);
        }

        @Override
        protected void runImpl() throws InterruptedException {
            DbObjectsModel model = view.getModel();
            ConnectionParams connectionParams = connectionParams(model);
            // The provider takes an array, so the single table is wrapped in one.
            DatabaseObject[] tables = new DatabaseObject[] { table };
            infoProvider.getTableInfo(connectionParams, model.getSourceId(), model.getTargetId(),
                    tables, callback);
        }

        private ConnectionParams connectionParams(DbObjectsModel model) {
            return model.getDatabase().getConnectionParams();
        }

        private class Callback implements GetTableInfoCallback {

            @Override
            public void tableInfoRetrieved(DatabaseObjectContainer[] result) {
                if (isCancelled()) {
                    return; // Ignore job if cancelled
                }

                view.setDownloadingColumns(table, false);
                updateModel(result);
            }

            /**
             * The result may hold more objects than the one requested. Only an object in a
             * container of the table's type whose name equals the table's name exactly, with case
             * counting, is used, and its columns are stored under the original table key. If
             * nothing matches, the model stays unchanged, although the busy indicator has already
             * been cleared.
             */
            private void updateModel(DatabaseObjectContainer[] containers) {
                for (DatabaseObjectContainer<?> container : containers) {
                    if (container.getObjectType() == table.getType()) {
                        for (DatabaseObject object : container.getAllObjects()) {
                            if (object.getName().equals(table.getName())) {
                                view.getModel().setColumns(table, object.getAllColumns());
                            }
                        }
                    }
                }
            }

            @Override
            public void caught(Throwable e) {
                if (isCancelled()) {
                    return; // Ignore exceptions if cancelled
                }
                view.setDownloadingColumns(table, false);
                ErrorLog.attention(DbObjectsController.class, null, e);
            }

            @Override
            public void cancelled() {
                // Cancellation only clears this table's indicator and leaves the model untouched.
                view.setDownloadingColumns(table, false);
            }
        }
    }
}
