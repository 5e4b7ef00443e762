/*
 * A contract for a view of log entries: it reports its display mode, exposes the selected entry,
 * fans out selection events, accepts the bulk select and unselect actions, and must be disposed to
 * release its model subscriptions.
 */
package org.alrania.integration.activity.ui.log;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.ui.util.DeletableTableAction;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionListener;

public interface LogEntryWidget extends UiProvider {

    LogDisplayMode getMode();

    void dispose();

    OperationLogEntry getSelectedLogEntry();

    void addSelectionListener(SelectionListener listener);

    void removeSelectionListener(SelectionListener listener);

    void setBulkSelectionActions(
            DeletableTableAction selectAllAction,
            DeletableTableAction unselectAllAction);
}
