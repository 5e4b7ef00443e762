/*
 * Holds a node's value with every whitespace character turned into a space, plus a display form
 * capped at 512 characters by StringLimiter. The full normalized value is what get and
 * copyToClipboard use, while toString and getValueToDisplay give the capped form.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import org.apache.commons.lang.StringUtils;
import org.alrania.util.clipboard.ClipboardUtils;
import org.alrania.util.string.StringLimiter;

final class NodeValue {
	
	public static NodeValue create(String value) {
		// Null or empty input returns the shared EMPTY instance.
		if (StringUtils.isEmpty(value))
			return EMPTY;
		
		char[] chars = value.toCharArray();
		int index = 0;
		for (char ch : chars) {
			// Replacing characters in place keeps the length, so "a\tb" becomes "a b".
			if (Character.isWhitespace(ch))
				chars[index] = ' ';
			++index;
		}
		
		return new NodeValue(new String(chars));
	}
	
	private final static NodeValue EMPTY = new NodeValue("");
	private final static int MAX_VALUE_DISPLAY_LENGTH = 512;
	
	private final String value;
	private final String display;
	
	private NodeValue(String value) {
		this.value = value;
		// The display form is computed once, here in the constructor.
		this.display = createDisplayString();
	}

	public String get() {
		return this.value;
	}

	public String getValueToDisplay() {
		return this.display;
	}

	public void copyToClipboard() {
		ClipboardUtils.copyToSystemClipboard(this.value);
	}
	
	public boolean isEmpty() {
		return this.value.isEmpty();
	}
	
	@Override
	public String toString() {
		return this.display;
	}

	/**
	 * Create the string to display in the transformation mapper immediately adjacent to each node
	 * and which shows the value of the node.
	 */
	private String createDisplayString() {
		// Only values longer than 512 are shortened; a value of exactly 512 is shown whole.
		return (value.length() > MAX_VALUE_DISPLAY_LENGTH)
				? new StringLimiter(value).getLimitedString(MAX_VALUE_DISPLAY_LENGTH)
				: value;
	}
}
