package org.alrania.integration.client.ui.structure.editor.db;

import javax.swing.Action;

import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.list.ListFilter;

/**
 * Table selection widget.
 */
interface TableSelectionWidget extends UiProvider {

    void setDefaultAction(Action action);

    /**
     * Receives list filters that narrow the tables shown in the widget.
     */
    Receiver<ListFilter> getFilterReceiver();
}
