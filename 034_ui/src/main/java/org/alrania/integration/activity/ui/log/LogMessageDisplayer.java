/*
 * A contract for a panel that shows the details of one log entry, can be cleared, and supplies a
 * search action.
 */
package org.alrania.integration.activity.ui.log;

import javax.swing.Action;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.ui.UiProvider;

public interface LogMessageDisplayer extends UiProvider {

    void clear();

    void displayDetails(OperationLogEntry entry);

    Action getSearchAction();
}
