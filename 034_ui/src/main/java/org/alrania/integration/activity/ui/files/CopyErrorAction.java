/*
 * Action for a single selected Record that copies its last value, read as the error message, to
 * the system clipboard.
 */
package org.alrania.integration.activity.ui.files;

import java.awt.event.ActionEvent;

import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.util.clipboard.ClipboardUtils;
import org.alrania.util.csv.Record;

final class CopyErrorAction extends AbstractSingleObjectSelectionAction<Record> {

    public CopyErrorAction() {
        super(Record.class, "Copy Error");
        putValue(SHORT_DESCRIPTION, "Copy the error message to the system clipboard");
    }

    @Override
    protected void run(Record record, ActionEvent e) {
        // The error is always the last column: for a record of five values this reads index 4.
        String errorMessage = record.getValueAt(record.size() - 1);

        ClipboardUtils.copyToSystemClipboard(errorMessage);
    }
}
