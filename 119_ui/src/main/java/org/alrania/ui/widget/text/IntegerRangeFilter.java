/*
 * A Swing document filter that lets an edit through only when the text it would leave behind
 * parses as an int inside the given Guava range. Insert, remove and replace each rebuild the
 * would-be text from the current document text plus the edit, then test it with isAllowed. When an
 * edit is rejected the bypass is never called, so the document stays unchanged. Emptying the field
 * by remove or replace is governed by allowEmptyValues. Inserting into an empty document still
 * requires the inserted string itself to parse.
 */
package org.alrania.ui.widget.text;

import com.google.common.base.Preconditions;
import com.google.common.collect.Range;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public final class IntegerRangeFilter extends DocumentFilter {

	private final Range<Integer> range;

	/**
	 * Consulted only by remove and replace; insertString never reaches it.
	 */
	private boolean allowEmptyValues = true;

	/**
	 * Creates a filter.
	 * 
	 * @param range Acceptable integer range by the filter.
	 */
	public IntegerRangeFilter(Range<Integer> range) {
		this.range = Preconditions.checkNotNull(range, "range");
	}

	/**
	 * Sets whether empty values are allowed or not. By default empty text is
	 * allowed.
	 * 
	 * @param allowEmptyValues <code>true</code> to allow empty values,
	 *                         <code>false</code> to disallow empty values.
	 */
	public void setAllowEmptyValues(boolean allowEmptyValues) {
		this.allowEmptyValues = allowEmptyValues;
	}

	@Override
	public void insertString(
			DocumentFilter.FilterBypass bypass,
			int offset,
			final String string,
			AttributeSet attr) throws BadLocationException {
		if (isInsertAllowed(bypass, offset, string)) {
			bypass.insertString(offset, string, attr);
		}
	}

	private boolean isInsertAllowed(
			DocumentFilter.FilterBypass bypass,
			int offset,
			String string) throws BadLocationException {

		Document document = bypass.getDocument();
		String text = document.getText(0, document.getLength());

		if (text.isEmpty()) {
			return isAllowed(string);
		}
		// Splices the inserted string in at the offset. For example, text "12", offset 1 and
		// string "5" give "152", which a range of 0 to 100 rejects.
		return isAllowed(text.substring(0, offset) +
		                 string +
		                 text.substring(offset));
	}

	private boolean isAllowed(String string) {
		try {
			// parseInt rejects a lone "-", blanks and values beyond int. So typing a minus sign
			// first into an empty field is refused.
			Integer value = Integer.parseInt(string);
			return range.contains(value);
		}
		catch (NumberFormatException ignored) {
			return false;
		}
	}

	@Override
	public void remove(
	        DocumentFilter.FilterBypass bypass,
	        int offset,
	        int length
	        ) throws BadLocationException {
		if (isRemoveAllowed(bypass, offset, length)) {
			bypass.remove(offset, length);
		}
	}

	private boolean isRemoveAllowed(
			DocumentFilter.FilterBypass bypass,
			int offset,
			int length) throws BadLocationException {

		Document document = bypass.getDocument();
		int documentLength = document.getLength();

		String text = document.getText(0, documentLength);
		String newText = text.substring(0, offset);

		// When the removed span runs to the end, nothing follows it. For example, "123" with
		// offset 1 and length 2 leaves "1".
		if (offset + length < documentLength) {
			newText += text.substring(offset + length);
		}

		if (newText.isEmpty()) {
			return allowEmptyValues;
		}
		return isAllowed(newText);
	}

	@Override
	public void replace(
	        DocumentFilter.FilterBypass bypass,
	        int offset,
	        int length,
	        String string,
	        AttributeSet attrs
	        ) throws BadLocationException {
		if (isReplaceAllowed(bypass, offset, length, string, attrs)) {
			bypass.replace(offset, length, string, attrs);
		}
	}

	private boolean isReplaceAllowed(
			DocumentFilter.FilterBypass bypass,
			int offset,
			int length,
			String string,
			AttributeSet attrs) throws BadLocationException {

		Document document = bypass.getDocument();
		int documentLength = document.getLength();

		String text = document.getText(0, documentLength);
		String newText;

		// Appending at the end needs no tail. Otherwise, text "4" replaced at 0 with length 1 by
		// "7" gives "7".
		if (offset == documentLength) {
			newText = text + string;
		}
		else {
			newText = text.substring(0, offset) +
			          string +
			          text.substring(offset + length);
		}

		if (newText.isEmpty()) {
			return allowEmptyValues;
		}
		return isAllowed(newText);
	}
}
