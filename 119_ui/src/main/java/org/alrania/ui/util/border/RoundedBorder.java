/*
 * Paints a rounded rectangle outline in one color and stroke width, and uses thickness as the
 * inset on every side. Painting saves the Graphics color, stroke and hints, turns on anti-aliasing
 * through UiUtils.makeAntiAliased, draws, and then restores them. The shared Graphics is left as
 * it was found.
 */
package org.alrania.ui.util.border;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.border.AbstractBorder;

import org.alrania.ui.util.UiUtils;

public class RoundedBorder extends AbstractBorder
{
    /**
     * These hold the arc diameters passed to drawRoundRect. They are not the component size, and
     * paintBorder's parameters of the same name shadow them.
     */
    private final int width;
    private final int height;
    private final Color color;
    private final int thickness;

    /**
     * Built lazily from thickness. Because the field is transient, the stroke is rebuilt on the
     * first paint after deserialization.
     */
    private transient Stroke stroke;

    public RoundedBorder()
    {
        // Defaults to 6-pixel arcs and a black line one pixel thick.
        this(6, 6);
    }

    public RoundedBorder(int horizontalArc, int verticalArc)
    {
        this(horizontalArc, verticalArc, 1, Color.BLACK);
    }

    public RoundedBorder(int horizontalArc, int verticalArc, Color color)
    {
        this(horizontalArc, verticalArc, 1, color);
    }

    public RoundedBorder(
        int horizontalArc, int verticalArc, int thickness, Color color)
    {
        this.width = horizontalArc;
        this.height = verticalArc;
        this.color = color;
        this.thickness = thickness;
    }

    @Override
    public Insets getBorderInsets(Component c)
    {
        return new Insets(thickness, thickness, thickness, thickness);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        // Shrinking the size by one keeps the right and bottom edges inside the area, because
        // drawRoundRect covers width + 1 by height + 1 pixels.
        width--;
        height--;

        Graphics2D g2 = (Graphics2D) g;

        Color prevColor = g2.getColor();
        Stroke prevStroke = g2.getStroke();
        RenderingHints prevHints = g2.getRenderingHints();

        g2.setColor(color);
        g2.setStroke(getStroke());
        UiUtils.makeAntiAliased(g2);

        g2.drawRoundRect(x, y, width, height, this.width, this.height);

        g2.setRenderingHints(prevHints);
        g2.setStroke(prevStroke);
        g2.setColor(prevColor);
    }

    private Stroke getStroke()
    {
        if (stroke == null)
        {
            stroke = new BasicStroke(thickness);
        }
        return stroke;
    }
}
