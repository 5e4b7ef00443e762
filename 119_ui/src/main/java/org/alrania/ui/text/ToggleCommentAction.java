/*
 * Toggles a "//" marker at the start of each row the selection touches, or of the caret's row when
 * nothing is selected. actionPerformed finds the 1-based row range. It then comments every row if
 * any of them lacks the marker, and otherwise strips the marker from each row.
 */
package org.alrania.ui.text;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Represents the action that comments/ uncomments the selection in a text pane.
 * Inserts a comment at the beginning of each row that has selected text, or
 * removes it if all these rows are already commented.
 */
public final class ToggleCommentAction extends AbstractAction {
	
	private static final String COMMENT = "//";
	
	private static final int COMMENT_LENGTH = COMMENT.length();
	
	private final JTextComponent tc;
	
	public ToggleCommentAction(JTextComponent tc) {
		super("Toggle Comment");
		this.tc = tc;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		int[] rows = getAffectedRows();
		if (isAtLeastOneRowUncommented(rows)) {
			comment(rows);
		} else {
			uncomment(rows);
		}
	}
	
	private int[] getAffectedRows() {
		int startOffset = tc.getSelectionStart();
		int endOffset = tc.getSelectionEnd();
		if (startOffset == endOffset) {
			return getRowsForNoSelection(startOffset);
		}
		int startRow = DocumentUtils.getRowNumber(tc, startOffset);
		int endRow = DocumentUtils.getRowNumber(tc, endOffset);
		// A selection that ends exactly at the start of a later row leaves that row out. Example:
		// with rows "ab\n" at 0 to 3 and "cd\n" at 3 to 6, selecting 0 to 3 first gives rows 1 and
		// 2, reduced to row 1.
		if (endRow > startRow && DocumentUtils.getRowStart(tc, endRow) == endOffset) {
			endRow = endRow - 1;
		}
		return new int[]{startRow, endRow};
	}
	
	private int[] getRowsForNoSelection(int startOffset) {
		int row = DocumentUtils.getRowNumber(tc, startOffset);
		return new int[]{row, row};
	}
	
	private boolean isAtLeastOneRowUncommented(int[] rows) {
		for (int row = rows[0]; row <= rows[1]; row++) {
			if (!isCommented(tc.getDocument().getDefaultRootElement().getElement(row - 1))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only the row's first two characters count, so a marker after leading whitespace is not
	 * recognised; rows shorter than the marker, newline included, count as uncommented.
	 */
	private boolean isCommented(Element rangeable) {
		int startOffset = rangeable.getStartOffset();
		int length = rangeable.getEndOffset() - startOffset;
		if (length < COMMENT_LENGTH) {
			return false;
		}
		return COMMENT.equals(DocumentUtils.getText(tc.getDocument(), startOffset, COMMENT_LENGTH));
	}

	private void comment(int[] rows) {
		for (int row = rows[0]; row <= rows[1]; row++) {
			commentOutRow(row);
		}
	}
	
	private void commentOutRow(int row) {
		int rowStartOffset = DocumentUtils.getRowStart(tc.getDocument(), row);
		// Taken before inserting; if the selection began at this row start, the start is reset
		// there so the marker is selected.
		boolean selectionStartsAtCurrentRow = selectionStartsAtCurrentRow(rowStartOffset);
		try {
			tc.getDocument().insertString(rowStartOffset, COMMENT, null);
			if (selectionStartsAtCurrentRow) {
				tc.setSelectionStart(rowStartOffset);
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	
	private boolean selectionStartsAtCurrentRow(int rowStartOffset) {
		return tc.getSelectionStart() == rowStartOffset
		       && tc.getSelectionEnd() > tc.getSelectionStart();
	}

	private void uncomment(int[] rows) {
		for (int row = rows[0]; row <= rows[1]; row++) {
			// The row start is looked up again for each row; removing a marker adds no newlines,
			// so row numbers stay valid, and every row here starts with the marker.
			int rowStartOffset = DocumentUtils.getRowStart(tc.getDocument(), row);
			try {
				tc.getDocument().remove(rowStartOffset, COMMENT_LENGTH);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
	}
}
