/*
 * Binds a "Go To Line" action to a text component. When fired, it opens a dialog that accepts only
 * a line number between 1 and the document's line count, then moves the caret to the start of that
 * line. The nested Prompt builds the dialog and checks the field after every edit, enabling OK
 * only for an in-range number; it returns -1 on cancel.
 */
package org.alrania.application.ui.text.editor;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.JTextComponent;

import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.text.DocumentUtils;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Prompts the user for a line number and scrolls a text component to that line.
 */
public final class GotoLineNumberAction extends AbstractAction {

    /**
     * The component whose caret is moved; its document also supplies the line count.
     */
    private final JTextComponent tc;

    public GotoLineNumberAction(JTextComponent tc) {
        super("Go To Line");

        this.tc = tc;
    }

    /**
     * Installs a keyboard shortcut for this action.
     * @param keyStroke shortcut
     */
    public void installKeyboardShortcut(KeyStroke keyStroke) {
        // One key links the input map entry to the action map entry; calling this again with
        // another keystroke adds a second binding to the same action.
        final String actionKey = "gotoLine";
        tc.getInputMap().put(
                keyStroke,
                actionKey);
        tc.getActionMap().put(actionKey, this);
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        final int lineNumber = new Prompt(
                SwingUtilities.getWindowAncestor(tc),
                getLineCount()).getLineNumber();
        // A cancelled prompt returns -1, which fails the lower bound, so the caret stays put.
        if (lineNumber > 0 && lineNumber <= getLineCount()) {
            gotoLine(lineNumber);
        }
    }

    private void gotoLine(int lineNumber) {
        tc.setCaretPosition(DocumentUtils.getRowStart(tc, lineNumber));
    }

    private int getLineCount() {
        // Counts the children of the document's default root element; for plain text documents
        // there is one child per line, so an empty document still counts 1.
        return tc.getDocument().getDefaultRootElement().getElementCount();
    }

    private static class Prompt {

        private final KongaDialog dlg;
        private final int lineCount;
        private final JLabel messageLabel;
        private final JTextField field;

        public Prompt(Window parent, int lineCount) {
            dlg = new KongaDialog(parent, "Go to Line");
            this.lineCount = lineCount;
            messageLabel = new JLabel(" ");
            field = new KongaTextField();
        }

        /**
         * Shows this prompt.
         * @return the entered line number or {@code -1} if the user cancelled
         * the dialog
         */
        public int getLineNumber() {
            // The dialog is laid out before the listener is attached, and checkInputValue runs
            // once up front so an empty field starts with OK disabled.
            layoutdialog();
            addFieldListener();
            checkInputValue();
            dlg.setResizable(false);
            dlg.manageLocation(GotoLineNumberAction.class);
            dlg.setOkButtonAsDefault();
            dlg.setVisible(true);

            // NB the line number is guaranteed to be in range at this point
            // (accepting the dialog doesn't happen unless it's in range)
            return dlg.wasOkPressed() ?
                    getLineNumberFromField().intValue() : -1;
        }

        private void addFieldListener() {
            field.getDocument().addDocumentListener(new DocumentContentChangeListener() {
                @Override
                public void contentChanged(DocumentEvent ev) {
                    checkInputValue();
                }
            });
        }

        /**
         * Returns null for an empty field; text such as "12a", " 5" or a value beyond int range
         * throws NumberFormatException, which checkInputValue turns into a message.
         */
        private Integer getLineNumberFromField() throws NumberFormatException {
            String text = field.getText();
            return text.isEmpty() ? null : Integer.valueOf(Integer.parseInt(text));
        }

        private void checkInputValue() {
            String errorMessage = null;
            boolean valid = false;

            try {
                Integer lineNumber = getLineNumberFromField();
                if (lineNumber == null) {
                    // Empty input shows no error but leaves OK disabled; a single space rather
                    // than empty text keeps the label one line high.
                    errorMessage = " ";
                } else if (lineNumber >= 1 && lineNumber <= lineCount) {
                    errorMessage = " ";
                    valid = true;
                } else {
                    // With 120 lines, "0" and "121" land here while "120" is valid.
                    errorMessage = "Line number out of range";
                }
            } catch (NumberFormatException ex) {
                errorMessage = "Not a number";
            }

            messageLabel.setText(errorMessage);
            // Because OK is enabled only for a valid number, getLineNumber can parse the field
            // after OK without checking it again.
            dlg.getOKButton().setEnabled(valid);
        }

        private void layoutdialog() {
            JLabel label = new JLabel("Enter line number (1.." + lineCount + "):");
            BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 3)
                    .north(label)
                    .center(createInputArea());
            dlg.standardLayout(builder.container(), KongaDialog.OK_CANCEL);
        }

        private JComponent createInputArea() {
            return new BorderLayoutBuilder().north(field).south(messageLabel).container();
        }
    }
}
