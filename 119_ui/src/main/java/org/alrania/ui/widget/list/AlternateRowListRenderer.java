/*
 * Wraps another ListCellRenderer and post-processes its component. Unselected rows get a
 * background that cycles through the given colors. When a separator color is set, JComponent cells
 * also get an underline border, stacked with any border the delegate already set.
 */
package org.alrania.ui.widget.list;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.border.UnderlineBorder;
import org.alrania.ui.util.decorator.DefaultListDecorRenderer;

/**
 * Renders the row of a list in alternating background colors.
 */
public class AlternateRowListRenderer implements ListCellRenderer {
	
	private final ListCellRenderer impl;
	private final Color[] colors;
	private Border border;
	
	public AlternateRowListRenderer(Color... colors) {
		this(new DefaultListDecorRenderer(), colors);
	}
	
	public AlternateRowListRenderer(ListCellRenderer impl, Color... colors) {
		this.colors = colors;
		this.impl = impl;
	}
	
	public void setSeparatorColor(Color color) {
		// Passing null removes the separator, so later cells get no added border.
		border = (color == null) ? null : new UnderlineBorder(color);
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean selected, boolean hasFocus) {
		
		Component component = impl.getListCellRendererComponent(list, value, index, selected, hasFocus);
		// Selected rows keep the delegate's selection background.
		if (!selected) {
			applyBackground(index, component);
		}
		if (border != null && component instanceof JComponent) {
			applyBorder(component);
		}
		return component;
	}
	
	private void applyBackground(int index, Component c) {
		// The row index modulo the color count picks the color. With two colors, rows 0, 2 and 4
		// get colors[0] and rows 1, 3 and 5 get colors[1].
		c.setBackground(colors[index % colors.length]);
	}

	private void applyBorder(Component component) {
		JComponent c = (JComponent)component;
		// The existing border is combined with the underline rather than replaced, so the
		// delegate's own border still shows.
		if (c.getBorder() != null) {
			c.setBorder(new BorderBuilder(border, c.getBorder()));
		} else {
			c.setBorder(border);
		}
	}
}
