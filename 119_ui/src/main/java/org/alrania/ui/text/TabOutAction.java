/*
 * Removes at most one level of leading indentation from each row it processes: either one tab, or
 * up to tabSize whitespace characters just before the first non-whitespace character. moveRowOut
 * finds that character, startOfRangeToRemove walks back from it to choose where removal begins,
 * and the span between the two is removed from the document.
 */
package org.alrania.ui.text;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.util.KeyUtils;

/**
 * Represents the action that decreases the indentation of the rows
 *  that have selected text, by at most one tab or <code>tabSize</code> spaces per row.
 */
public final class TabOutAction extends AbstractTabIndentAction {
	
	public final static KeyStroke TRIGGER = KeyUtils.getShiftDown(KeyEvent.VK_TAB);
	
	public static void install(JTextComponent textComponent, int tabSize) {
		ActionKeyBinding.install(new TabOutAction(textComponent, tabSize), textComponent);
	}
	
	private int tabSize;
	
	public TabOutAction(JTextComponent textPane, int tabSize) {
		super(textPane);
		this.tabSize = tabSize;
		putValue(Action.ACCELERATOR_KEY, TRIGGER);
	}
	
	public void setTabSize(int tabSize) {
		this.tabSize = tabSize;
	}
	
	@Override
	protected void processRow(int row) {
		moveRowOut(row);
	}
	
	private void moveRowOut(int row) {
		Document document = getDocument();
		String rowText = DocumentUtils.getRowText(document, row);
		int firstNonWhiteSpaceOffset = firstNonWhiteSpace(rowText);
		if (firstNonWhiteSpaceOffset == 0) {
			return;
		}
		int rowStartOffset = DocumentUtils.getRowStart(document, row);
		int startRemovedOffset = startOfRangeToRemove(rowText, firstNonWhiteSpaceOffset);
		try {
			document.remove(rowStartOffset + startRemovedOffset,
			                firstNonWhiteSpaceOffset - startRemovedOffset);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	
	private int firstNonWhiteSpace(String rowText) {
		int n = rowText.length();
		for (int i = 0; i < n; i++) {
			if (!Character.isWhitespace(rowText.charAt(i))) {
				return i;
			}
		}
		return rowText.length();
  }
	
	/**
	 * Walks left, counting non-tab characters, and stops once tabSize have been counted. On
	 * reaching a tab, it removes the tab itself if nothing has been counted yet, otherwise only
	 * the characters after it. Examples with tabSize 4: "\t  x" loses its two spaces, "\tx" loses
	 * its tab, six spaces before x lose the last four, and "  x" runs past the row start and is
	 * clamped to 0.
	 */
	private int startOfRangeToRemove(String rowText, int firstNonWhiteSpaceOffset) {
		assert firstNonWhiteSpaceOffset > 0;
		int startRemoved = firstNonWhiteSpaceOffset - 1;

		int emptySpacesCount = 0;
		while (startRemoved >= 0) {
			char c = rowText.charAt(startRemoved);
			if (c == '\t') {
				if (emptySpacesCount > 0) {
					startRemoved++;
				}
				break;
			}
			emptySpacesCount++;
			if (emptySpacesCount == tabSize) {
				break;
			}
			startRemoved--;
		}
		return Math.max(startRemoved, 0);
	}
}
