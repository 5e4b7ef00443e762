/*
 * Indents every row that holds selected text by putting a tab at its start, or replaces the
 * selection with a tab when the selection doesn't cover whole rows. checkSelection picks the mode
 * and stores it in insert, which each later processRow call reads, so checkSelection must run
 * before the rows are processed.
 */
package org.alrania.ui.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.alrania.util.Interval;

/**
 * Represents the action that indents the rows that have selected text,
 * or otherwise replaces the selection with a tab.
 */
public final class TabInAction extends AbstractTabIndentAction {
	
	public static TabInAction install(JTextComponent textComponent) {
		TabInAction action = new TabInAction(textComponent);
		textComponent.getActionMap().put("insert-tab", action);
		return action;
	}

	private boolean insert;

	public TabInAction(JTextComponent textPane) {
		super(textPane);
	}
	
	@Override
	protected void checkSelection(Interval rowSelection, int[] selectedRows) {
		insert = checkIfInsert(rowSelection, selectedRows);
	}

	/**
	 * Indents if the selection spans several rows, and on a single row only if the whole row is
	 * selected. Example: for a row from 10 to 20 with its newline at 19, selecting 10 to 19 or 12
	 * to 20 indents, but 12 to 19 is replaced by a tab.
	 */
	private boolean checkIfInsert(Interval rowSelection, int[] selectedRows) {
		boolean insert;
		if (rowSelection != null) {
			int startRow = selectedRows[0];
			if (selectedRows[1] > startRow) {
				insert = true;
			} else {
				int rowStartOffset = DocumentUtils.getRowStart(getDocument(), startRow);
				int rowEndOffset = DocumentUtils.getRowEnd(getDocument(), startRow);
				if (getSelectionStart() == rowStartOffset) {
					insert = getSelectionEnd() >= rowEndOffset - 1;
				} else {
					insert = getSelectionEnd() == rowEndOffset;
				}
			}
		} else {
			insert = false;
		}
		return insert;
	}

	@Override
	protected void processRow(int row) {
		if (insert) {
			insertTab(row);
		} else {
			getTextPane().replaceSelection("\t");
		}
	}
	
	private void insertTab(int row) {
		try {
			int rowStartOffset = DocumentUtils.getRowStart(getDocument(), row);
			// Taken before the insert moves the selection start; the start is then reset so the
			// new tab stays selected.
			boolean selectionStartsAtCurrentRow = selectionStartsAtCurrentRow(rowStartOffset);
			getDocument().insertString(rowStartOffset, "\t", null);
			if (selectionStartsAtCurrentRow) {
				getTextPane().setSelectionStart(rowStartOffset);
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	
	private boolean selectionStartsAtCurrentRow(int rowStartOffset) {
		assert getSelectionEnd() > getSelectionStart() : "This method should be called only if there is a selection";
		return getSelectionStart() == rowStartOffset;
	}
}
