package org.alrania.ui.widget.list;

import java.awt.Font;

import javax.swing.Icon;

import org.alrania.ui.util.Fonts;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

/**
 * {@code ListDecorator} which displays a specified {@code Object} with bold
 * font.
 */
public class BoldTextListDecorator implements ListDecorator {
	
	private final Object data;
	private final Icon icon;
	private final String tooltip;
	private final Font font;
	
	/**
	 * Creates a {@code ListDecorator} from an {@code Object} which converts it
	 * into a bold font.
	 * 
	 * @param d
	 *            the {@code Object} to display
	 * @param defaultFont
	 *            the font to derive from
	 */
	public BoldTextListDecorator(Object d, Font defaultFont) {
		// d must not be null, because its toString() text is also used as the tool tip.
		this(d, null, d.toString(), defaultFont);
	}
	
	/**
	 * Same as above, but also specifies an icon and tool tip.
	 */
	public BoldTextListDecorator(Object d, Icon ic, String tt, Font defaultFont) {
		data = d;
		icon = ic;
		// A null tool tip falls back to the object's text.
		tooltip = (tt != null) ? tt : d.toString();
		// The bold font is derived once, so later changes to defaultFont are not picked up.
		font = Fonts.bold(defaultFont);
	}
	
	@Override
	public void decorate(ListDecor decoration, boolean selected) {
		decoration.setFont(font);
		decoration.setIcon(icon);
		// The text is read on every decorate call, so changes in the object's toString() show on
		// the next repaint.
		decoration.setText(data.toString());
		decoration.setToolTip(tooltip);
	}
}
