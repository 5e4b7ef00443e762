/*
 * Draws one horizontal line of the given color and stroke width along the bottom of the area. It
 * reserves thickness pixels at the bottom as its only inset. The Graphics stroke and color are
 * saved before the drawing and restored after it.
 */
package org.alrania.ui.util.border;

import com.google.common.base.Preconditions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;

import javax.swing.border.Border;

/**
 * Draws a line underneath a component.
 */
public class UnderlineBorder implements Border
{
    private final Color color;
    private final int thickness;
    
    public UnderlineBorder()
    {
        this(Color.BLACK, 1);
    }
    
    public UnderlineBorder(Color color)
    {
        this(color, 1);
    }
    
    public UnderlineBorder(int thickness)
    {
        this(Color.BLACK, thickness);
    }

    public UnderlineBorder(Color color, int thickness)
    {
        // A null color or a non-positive thickness is rejected at construction, so painting never
        // sees either.
        Preconditions.checkNotNull(color, "color");
        Preconditions.checkArgument(thickness > 0, "thickness must be > 0");
        this.color = color;
        this.thickness = thickness;
    }

    public Insets getBorderInsets(Component c)
    {
        return new Insets(0, 0, thickness, 0);
    }

    public boolean isBorderOpaque()
    {
        return false;
    }

    public void paintBorder(Component c, Graphics graphics, int x, int y, int width, int height)
    {
        Graphics2D g = (Graphics2D) graphics;

        Stroke prevStroke = g.getStroke();
        Color prevColor = g.getColor();

        g.setStroke(new BasicStroke(thickness));
        g.setColor(color);

        // Places the stroke inside the bottom inset. Example: with y 0, height 20 and thickness 3,
        // drawY = 20 - 1 - 1 = 18, so the 3-pixel stroke centered there covers about rows 17 to
        // 19.
        int drawY = y + height - (thickness / 2) - 1;
        g.drawLine(x, drawY, x + width, drawY); 
        
        g.setColor(prevColor);
        g.setStroke(prevStroke);
    }
}
