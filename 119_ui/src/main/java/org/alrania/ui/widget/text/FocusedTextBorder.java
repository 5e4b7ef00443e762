/*
 * A border that takes its insets from the component's border at construction and paints a
 * one-pixel anti-aliased outline in a fixed colour. It draws on a copy of the Graphics, so the
 * stroke and colour changes are discarded afterwards.
 */
package org.alrania.ui.widget.text;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import org.alrania.ui.util.UiUtils;

public class FocusedTextBorder
	implements	Border
{
	private final Border normalBorder;
	
	public FocusedTextBorder(JTextComponent text)
	{
		normalBorder = text.getBorder();
	}

	@Override
	public Insets getBorderInsets(Component c)
	{
		return normalBorder.getBorderInsets(c);
	}

	@Override
	public boolean isBorderOpaque()
	{
		return false;
	}

	@Override
	public void paintBorder(Component c, Graphics graphic, int x, int y, int width, int height)
	{
		Graphics2D g = (Graphics2D) graphic.create();
		UiUtils.makeAntiAliased(g);
		
		g.setStroke(new BasicStroke(1.0f));
		g.setColor(new Color(0x54A4DE));
		
		// Subtracting 0.5 makes the stroke end at the right and bottom edges. For width 100 the
		// line is centred at 99.5 and reaches 100.
		Shape shape = new Rectangle2D.Double(x, y, width - 0.5, height - 0.5);
		g.draw(shape);
		
		g.dispose();
	}

}
