package org.alrania.integration.client.database.ui.sqlbuilder;

import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionSource;

/**
 * The view owns the model that the controller downloads into and shows busy indicators while
 * downloads run.
 */
public interface DbObjectsView extends UiProvider, SelectionSource {

    /**
     * The controller jobs read the model from here each time they run, and keep no reference to
     * it.
     */
    DbObjectsModel getModel();

    /**
     * Displays or removes a busy indication that shows whether this view waits for results from a
     * remotely triggered database search.
     * 
     * @param downloadingTables {@code true} if this view waits for downloading data on tables and
     *            views; {@code false} if this view has got or doesn't require this data.
     */
    void setDownloadingTables(boolean downloadingTables);

    /**
     * Displays or removes a busy indication that shows whether this view waits for results from a
     * remotely triggered database table columns fetch.
     * 
     * @param forTable The table whose columns are downloaded.
     * @param downloadingColumns {@code true} if this view waits for downloading data on columns for
     *            given table; {@code false} if this view has got or doesn't require this data.
     */
    void setDownloadingColumns(DatabaseObject forTable, boolean downloadingColumns);

    /**
     * Narrows the selection type to tables and columns.
     */
    @Override
    DbObjectsViewSelection getSelection();
}
