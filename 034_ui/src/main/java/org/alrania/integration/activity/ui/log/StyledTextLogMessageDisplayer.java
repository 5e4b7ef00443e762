/*
 * Shows one log entry in a non-editable styled text pane, with detail entry names in a bold header
 * style and their messages in a plain text style. Both styles are registered on the pane's
 * document once, in the constructor, and are later referred to by name. displayDetails clears the
 * pane, inserts either every detail message or the entry's short message, then returns the caret
 * to the start. The pane is shared with a find helper whose action getSearchAction returns.
 */
package org.alrania.integration.activity.ui.log;

import javax.swing.Action;
import javax.swing.JScrollPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.log.OperationLogMessage;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.text.KongaTextPane;

/**
 * Displays log message details using a styled text pane.
 */
public final class StyledTextLogMessageDisplayer implements LogMessageDisplayer {

    private final KongaTextPane textPane = new KongaTextPane();
    private final FindInMessageSupport findSupport;

    public StyledTextLogMessageDisplayer() {
        textPane.setEditable(false);
        // The styles must exist in the document before any insertStyledText call names them, so
        // they are added here before anything is displayed.
        StyleDefiner.addStylesToDocument(textPane.getStyledDocument());
        findSupport = new FindInMessageSupport(textPane);
    }

    @Override
    public void displayDetails(OperationLogEntry entry) {
        // Text is inserted piece by piece below, so the pane is emptied first to show only this
        // entry.
        clear();
        if (entry.hasDetails()) {
            insertLogDetails(entry);
        } else {
            insertShortMessage(entry);
        }
        // Moves the view back to the first line instead of leaving it at the last inserted text.
        textPane.setCaretPosition(0);
    }

    private void insertShortMessage(OperationLogEntry entry) {
        textPane.insertStyledText(entry.getShortMessage(), StyleDefiner.TEXT);
    }

    private void insertLogDetails(OperationLogEntry entry) {
        for (OperationLogMessage mesg : entry.getDetails()) {
            // Spacing is tighter than in the plain-text view: name "Load" and message "ok" give a
            // bold "Load:\n" followed by "ok\n\n".
            String header = mesg.getEntryName() + ":\n";
            textPane.insertStyledText(header, StyleDefiner.HEADER);
            String text = mesg.getMessage() + "\n\n";
            textPane.insertStyledText(text, StyleDefiner.TEXT);
        }
    }

    @Override
    public void clear() {
        textPane.setText("");
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(new JScrollPane(textPane));
    }

    @Override
    public void requestFocus() {
        textPane.requestFocusInWindow();
    }

    @Override
    public Action getSearchAction() {
        return findSupport.getFindAction();
    }

    private static final class StyleDefiner {

        public static final String HEADER = "header";
        public static final String TEXT = "text";

        public static void addStylesToDocument(StyledDocument document) {
            // Both styles take the default style of the default style context as their parent, so
            // any attribute not set below comes from that parent.
            Style defaultStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

            Style textStyle = document.addStyle(TEXT, defaultStyle);
            StyleConstants.setFontFamily(textStyle, "Verdana");
            StyleConstants.setFontSize(textStyle, 12);

            // The header style matches the text style in font family and size 12 and differs only
            // by being bold.
            Style titleStyle = document.addStyle(HEADER, defaultStyle);
            StyleConstants.setFontFamily(titleStyle, "Verdana");
            StyleConstants.setFontSize(titleStyle, 12);
            StyleConstants.setBold(titleStyle, true);
        }
    }
}
