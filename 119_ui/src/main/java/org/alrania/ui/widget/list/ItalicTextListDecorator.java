/*
 * Decoration that shows an item's toString text in an italic font, with an optional icon and an
 * optional tooltip.
 */
package org.alrania.ui.widget.list;

import java.awt.Font;

import javax.swing.Icon;

import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

/**
 * Decoration for an item whose string form is displayed in italic text.
 */
public class ItalicTextListDecorator implements ListDecorator {

	private final Object data;
	private final Icon icon;
	private final String tooltip;
	private Font font;

	public ItalicTextListDecorator(Object data) {
		this(data, null, null, null);
	}

	public ItalicTextListDecorator(Object data, Icon icon, String tooltipText,
			Font font) {
		this.data = data;
		this.icon = icon;
		// The tooltip defaults to the data's string form, computed once here; data must be
		// non-null because toString is called on it.
		this.tooltip = tooltipText != null ? tooltipText : data.toString();
		this.font = font != null ? Fonts.italic(font) : null;
	}

	@Override
	public void decorate(ListDecor decor, boolean selected) {
		// With no font given, the italic form of the first list's font is computed on the first
		// decorate call and cached, so later calls reuse it, even for a different list.
		if (font == null) {
			font = Fonts.italic(decor.getListFont());
		}
		decor.setFont(font);
		decor.setIcon(icon);
		decor.setText(data.toString());
		decor.setToolTip(tooltip);
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
