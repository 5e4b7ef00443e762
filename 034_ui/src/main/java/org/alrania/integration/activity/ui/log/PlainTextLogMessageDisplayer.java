/*
 * Shows one log entry as text in a text area sized to 10 rows by 60 columns. displayDetails wipes
 * the area, then writes either every detail message under its entry-name header or, when the entry
 * has no details, just the short message, and moves the caret back to the top. The same text area
 * is handed to a find helper, whose action getSearchAction returns, and it is wrapped in a scroll
 * pane when placed on a canvas.
 */
package org.alrania.integration.activity.ui.log;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.log.OperationLogMessage;
import org.alrania.ui.Size;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.text.KongaTextArea;

/**
 * Displays a log message as plain text.
 */
public final class PlainTextLogMessageDisplayer implements LogMessageDisplayer {

    private final JTextArea textArea = KongaTextArea.viewer(Size.rows(10), Size.columns(60));
    private final FindInMessageSupport findSupport;

    public PlainTextLogMessageDisplayer() {
        findSupport = new FindInMessageSupport(textArea);
    }

    @Override
    public void displayDetails(OperationLogEntry entry) {
        // insertLogDetails only appends, so without clearing first the text of the previously
        // shown entry would stay above the new one.
        clear();
        if (entry.hasDetails()) {
            insertLogDetails(entry);
        } else {
            insertShortMessage(entry);
        }
        // After appending, the caret would sit at the end of the text; resetting it scrolls the
        // view back to the first line.
        textArea.setCaretPosition(0);
    }

    @Override
    public void clear() {
        textArea.setText("");
    }

    private void insertShortMessage(OperationLogEntry entry) {
        textArea.setText(entry.getShortMessage());
    }

    private void insertLogDetails(OperationLogEntry entry) {
        for (OperationLogMessage mesg : entry.getDetails()) {
            // Each detail becomes its name, a colon and a blank line, then its message and two
            // blank lines; for example name "Load" and message "ok" give "Load:\n\nok\n\n\n".
            String header = mesg.getEntryName() + ":\n\n";
            textArea.append(header);
            String text = mesg.getMessage() + "\n\n\n";
            textArea.append(text);
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(new JScrollPane(textArea));
    }

    @Override
    public void requestFocus() {
        textArea.requestFocusInWindow();
    }

    @Override
    public Action getSearchAction() {
        return findSupport.getFindAction();
    }
}
