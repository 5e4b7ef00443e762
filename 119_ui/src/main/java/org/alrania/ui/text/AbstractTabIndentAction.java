/*
 * Applies a per-row edit to every row touched by a text component's selection, or to the caret's
 * row when nothing is selected. actionPerformed first works out the inclusive range of row numbers
 * and records the selection as a side effect. It then passes both to the checkSelection hook.
 * Finally it calls the subclass's processRow once per row, from the last row up to the first.
 */
package org.alrania.ui.text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.util.Interval;
import org.alrania.util.IntervalFactory;

abstract class AbstractTabIndentAction extends AbstractAction {

    private final JTextComponent textPane;

    /**
     * Set by getAffectedRowsInterval on each action, and null when the selection is empty, so
     * checkSelection must accept a null selection.
     */
    private Interval selection;
    /**
     * Inclusive pair of row numbers: index 0 is the first row and index 1 the last.
     */
    private int[] rowInterval;


    public AbstractTabIndentAction(final JTextComponent textPane) {
        this.textPane = textPane;
    }

    public final JTextComponent getTextPane() {
        return textPane;
    }

    protected final Document getDocument() {
        return textPane.getDocument();
    }

    protected final int getSelectionStart() {
        return textPane.getSelectionStart();
    }

    protected final int getSelectionEnd() {
        return textPane.getSelectionEnd();
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {

        // work backwards to make sure absolute text offsets don't change,
        // must precalculate affected rows interval
        rowInterval = getAffectedRowsInterval();
        // Must come after getAffectedRowsInterval, because that call is what fills the selection
        // field for this action.
        checkSelection(selection, rowInterval);

        // Going from the last row to the first means an edit in a row cannot shift the offsets of
        // the rows still to be processed.
        for (int r = rowInterval[1]; r >= rowInterval[0]; r--) {
            processRow(r);
        }
    }

    protected abstract void processRow(final int rowNumber);

    protected void checkSelection(final Interval selection, final int rowInterval[]) {
    }

    private int[] getAffectedRowsInterval() {

        selection = getSelection();
        if (selection == null) {
            int r = DocumentUtils.getRowNumber(textPane, textPane.getCaretPosition());
            return new int[] { r, r };
        }

        final Document document = textPane.getDocument();
        final int firstRow = DocumentUtils.getRowNumber(document, selection.startsAt());
        final int end = selection.startsAt() + selection.length();

        int lastRow = DocumentUtils.getRowNumber(document, end);
        // Example: a selection that starts in row 1 and ends exactly where row 3 starts covers
        // rows 1 to 2; the lastRow > firstRow test keeps at least one row.
        if (lastRow > firstRow && end == DocumentUtils.getRowStart(document, lastRow)) {

            // do not include last row if selection ends at its position 0
            lastRow -= 1;
        }

        return new int[] { firstRow, lastRow };
    }

    private Interval getSelection() {

        final int start = textPane.getSelectionStart();
        final int end = textPane.getSelectionEnd();

        return end > start ? IntervalFactory.fromStartAndEnd(start, end) : null;
    }
}
