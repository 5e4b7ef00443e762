/*
 * Paints a two-pixel etched frame on the left, bottom and right and paints the top row in the
 * component's background. It reports two-pixel insets on every side. The colors default to darker
 * and brighter shades of the component's background unless they are set.
 */
package org.alrania.ui.util.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * A {@link Border} with a flat appearance and a bevel around every side except
 * the top side.
 */
public final class NoTopEtchedBorder implements Border
{
    private Color highlightColor;
    private Color shadowColor;
    
    public void setHighlightColor(Color highlightColor)
    {
        this.highlightColor = highlightColor;
    }
    
    public void setShadowColor(Color shadowColor)
    {
        this.shadowColor = shadowColor;
    }
    
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        // Translating makes the drawing coordinates relative to the border's origin. The inverse
        // translate at the end restores the Graphics for later painting.
        g.translate(x, y);
        g.setColor(c.getBackground());
        
        g.drawLine(0, 0, width, 0); // draw top as background color
        
        // On the left the shadow is the outer line and the highlight the inner one. On the bottom
        // and right the order is reversed: the highlight runs along the outermost pixels and the
        // shadow one pixel in.
        g.setColor(getShadowColor(c));
        g.drawLine(0, 1, 0, height - 2); // left
        g.drawLine(0, height - 2, width - 2, height - 2); // bottom
        g.drawLine(width - 2, height - 2, width - 2, 1); // right
        
        g.setColor(getHighlightColor(c));
        g.drawLine(1, height - 3, 1, 1); // left
        g.drawLine(0, height - 1, width - 1, height - 1); // bottom
        g.drawLine(width - 1, height - 1, width - 1, 0); // right
        
        g.translate(-x, -y);
    }
    
    private Color getShadowColor(Component c)
    {
        // The color is read on every paint, so a setter call or a background change shows on the
        // next repaint.
        return shadowColor == null ? c.getBackground().darker() : shadowColor;
    }
    
    private Color getHighlightColor(Component c)
    {
        return highlightColor == null ? c.getBackground().brighter() : highlightColor;
    }
    
    public Insets getBorderInsets(Component c)
    {
        // A new Insets object is returned on each call, so callers may change it without affecting
        // others.
        return new Insets(2, 2, 2, 2);
    }
    
    public boolean isBorderOpaque()
    {
        return true;
    }
}
