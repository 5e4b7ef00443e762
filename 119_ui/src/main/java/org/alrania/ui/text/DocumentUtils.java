package org.alrania.ui.text;

import com.google.common.base.Preconditions;

import java.text.BreakIterator;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

import org.alrania.util.Interval;
import org.alrania.util.IntervalFactory;

/**
 * A utility class with convenience methods for working with Document instances.
 */
public final class DocumentUtils {
	
	/**
	 * Extracts the substring defined by <code>interval</code> from <code>document</code>.
	 */
	public static String getText(Document document, Interval interval) {
		return getText(document, interval.startsAt(), interval.length());
	}
	
	/**
	 * Returns null instead of throwing when start or length lies outside the document.
	 */
	public static String getText(Document document, int start, int length) {
		try {
			return document.getText(start, length);
		} catch (BadLocationException e) {
			return null;
		}
	}
	
	/**
	 * Returns the row number of <code>textComponent</code> that contains <code>offset</code>.
	 */
	public static int getRowNumber(JTextComponent textComponent, int offset) {
		Document document = textComponent.getDocument();
		return getRowNumber(document, offset);
	}
	
	/**
	 * Returns the row number of <code>document</code> that contains <code>offset</code>
	 */
	public static int getRowNumber(Document document, int offset) {
		// Rows are 1-based: element index 0 is row 1.
		return document.getDefaultRootElement().getElementIndex(offset) + 1;
	}
	
	/**
	 * Returns the column number of <code>textComponent</code> that contains <code>offset</code>
	 * assuming that the line starts at column number <code>1</code>.
	 * Returns <code>-1</code> if <code>offset</code> not valid in <code>textComponent</code>.
	 */
	public static int getColumnNumber(JTextComponent textComponent, int offset) {
		try {
			// Columns are 1-based: an offset at the row start gives 1.
			return offset - Utilities.getRowStart(textComponent, offset) + 1;
		} catch (BadLocationException e) {
			return -1;
		}
	}
	
	/**
	 * The element's end offset lies past the row's line break, so the returned text includes it.
	 */
	public static String getRowText(Document document, int row) {
		return getText(document, rowAsInterval(document, row));
	}
	
	public static int getRowStart(JTextComponent textComponent, int row) {
		Document document = textComponent.getDocument();
		return getRowStart(document, row);
	}
	
	public static int getRowStart(Document document, int row) {
		return getElementForRow(document, row).getStartOffset();
	}
	
	public static int getRowEnd(Document document, int row) {
		return getElementForRow(document, row).getEndOffset();
	}
	
	public static Interval rowAsInterval(Document document, int row) {
		Element element = getElementForRow(document, row);
		return IntervalFactory.fromStartAndEnd(element.getStartOffset(), element.getEndOffset());
	}
	
	public static int getNumberOfRows(Document document) {
		// The row count is the row that holds the last offset. An empty document has one row.
		return getRowNumber(document, document.getLength());
	}
	
	private static Element getElementForRow(Document document, int row) {
		// Converts the 1-based row to a 0-based element index. The row must lie between 1 and
		// getNumberOfRows.
		return document.getDefaultRootElement().getElement(row - 1);
	}
	
	/**
	 * Assuming words that are maximal sequences of
	 * {@link BreakIterator}.{@link BreakIterator#isWordBreak(int)
	 * isWordBreak(int)} and that the offset is in the doc, the
	 * returned value is:
	 * <ul>
	 * <li>the left-most <code>offset</code> of the word containing <code>offset</code>, or
	 * <li><code>offset</code> if <code>offset</code> is for a word break
	 * </ul>
	 * @throws IllegalArgumentException if:
	 *             <ul>
	 *             <li> <code>offset < 0</code>, or
	 *             <li> <code>offset > doc.getLength()</code>
	 *             </ul>
	 */
	public static int getWordStart(Document doc, int offset) {
		// An offset equal to getLength() is accepted, such as a caret at the end of the text.
		Preconditions.checkArgument(offset >= 0, "offset must be >= 0 (was " + offset + ")");
		Preconditions.checkArgument(offset <= doc.getLength(), "offset greater than length of Document");
		
		int row = getRowNumber(doc, offset);
		int rowStartOffset = getRowStart(doc, row);
		// Offset at the start of the row is always a word start
		if (rowStartOffset == offset) return offset;
		int offsetInRow = offset - rowStartOffset;
		// The text of the row up to offset is examined; the "X" is appended
		// as a sentinel so that the last break is never at the offset itself
		// unless offset is a word break
		String textToOffset = getText(doc, rowStartOffset, offsetInRow) + "X";
		BreakIterator bi = BreakIterator.getWordInstance();
		bi.setText(textToOffset);
		int lastOffsetInRow = bi.last();
		if (lastOffsetInRow == BreakIterator.DONE) return rowStartOffset;
		// The last break is after the sentinel; step back to the previous break
		if (lastOffsetInRow == offsetInRow + 1) lastOffsetInRow = bi.previous();
		return rowStartOffset + lastOffsetInRow;
	}
	
	private DocumentUtils() { /* not meant to be instantiated */ }
}
