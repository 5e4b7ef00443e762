package org.alrania.ui.widget.list;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

import org.alrania.ui.resources.UiResourceBundle;

/**
 * Displays an {@code Action} list element and updates its font.
 */
public class ActionListRenderer extends DefaultListCellRenderer {
	
	/**
	 * Creates a {@code ListCellRenderer} which displays {@code Action} elements
	 * using an italic, bold {@code Font}.
	 * 
	 * @return the created {@code ListCellRenderer}
	 */
	public static ActionListRenderer withItalicAndBoldFont() {
		return new ActionListRenderer(true);
	}
	
	private final boolean italicAndBold;
	
	/**
	 * Creates default {@code ActionListRenderer}.
	 */
	public ActionListRenderer() {
		this(false);
	}
	
	private ActionListRenderer(boolean italicAndBold) {
		this.italicAndBold = italicAndBold;
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The superclass sets colors and default text for every value. Action values then have
		// their text, icon, tooltip and enabled state overwritten below.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// The font is reset to the list font on every call because the renderer component is
		// reused. Without this, a bold italic font from an Action cell would carry over into later
		// non-Action cells.
		Font font = list.getFont();
		
		if (value instanceof Action) {
			Action action = (Action)value;
			String name = (String)action.getValue(Action.NAME);
			String text = UiResourceBundle.MNEMONIC_FACTORY.asText(name);
			
			// These casts require SMALL_ICON to hold an Icon and NAME and SHORT_DESCRIPTION to
			// hold Strings. Any other value type throws ClassCastException.
			setIcon((Icon)action.getValue(Action.SMALL_ICON));
			setText(text);
			setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
			setEnabled(action.isEnabled());
			if (italicAndBold) {
				font = font.deriveFont(Font.BOLD | Font.ITALIC);
			}
		}
		setFont(font);
		
		return this;
	}
}
