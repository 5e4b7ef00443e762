/*
 * Builds a single Border by nesting each added border inside the ones added before it. It
 * implements Border itself by passing insets, opacity and painting to the CompoundBorder it holds.
 * Each factory-style method creates a border through BorderFactory, Empty or RoundedBorder and
 * passes it to add, which returns this so that calls can be chained. The first border added ends
 * up outermost and the last one innermost.
 */
package org.alrania.ui.util.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import org.alrania.ui.Empty;

/**
 * Produces nested borders by wrapping instances of {@link Border} in instances of
 * {@link CompoundBorder}.
 */
public final class BorderBuilder implements Border, Serializable
{
    /**
     * This field is replaced, never mutated, on each add. It starts with neither an outside nor an
     * inside border.
     */
    private CompoundBorder compound;

    public BorderBuilder()
    {
        this.compound = new CompoundBorder();
    }

    /**
     * Null entries are skipped. The rest are added in array order, so the first one is outermost.
     */
    public BorderBuilder(Border ... initial)
    {
        this();
        
        for (Border b : initial)
        {
            if (b != null)
            {
                add(b);
            }
        }
    }

    public BorderBuilder bevel(int type)
    {
        return add(BorderFactory.createBevelBorder(type));
    }
    
    public BorderBuilder bevel(int type, Color highlightBorder, Color shadeBorder)
    {
        return add(BorderFactory.createBevelBorder(type, highlightBorder, shadeBorder));
    }

    public BorderBuilder etched()
    {
        return add(BorderFactory.createEtchedBorder());
    }
    
    public BorderBuilder etched(Color highlight, Color shadow)
    {
        return add(BorderFactory.createEtchedBorder(highlight, shadow));
    }
    
    public BorderBuilder etched(int type)
    {
        return add(BorderFactory.createEtchedBorder(type));
    }
    
    public BorderBuilder etched(int type, Color highlight, Color shadow)
    {
        return add(BorderFactory.createEtchedBorder(type, highlight, shadow));
    }
    
    public BorderBuilder empty(int all)
    {
        return empty(all, all, all, all);
    }

    public BorderBuilder empty(int top, int left, int bottom, int right)
    {
        return add(Empty.border(top, left, bottom, right));
    }
    
    public BorderBuilder empty(Insets insets)
    {
        return empty(insets.top, insets.left, insets.bottom, insets.right);
    }
    
    /**
     * Defaults to a black line one pixel thick.
     */
    public BorderBuilder line()
    {
        return line(Color.BLACK);
    }
    
    public BorderBuilder line(Color color)
    {
        return add(BorderFactory.createLineBorder(color));
    }
    
    public BorderBuilder line(Color color, int thickness)
    {
        return add(BorderFactory.createLineBorder(color, thickness));
    }
    
    public BorderBuilder titled(String title)
    {
        return add(BorderFactory.createTitledBorder(title));
    }

    /**
     * The given border is the one the title sits on. The resulting titled border is then nested
     * like any other.
     */
    public BorderBuilder titled(Border border, String title)
    {
        return add(BorderFactory.createTitledBorder(border, title));
    }

    public BorderBuilder rounded(int horizontalArc, int verticalArc)
    {
        return add(new RoundedBorder(horizontalArc, verticalArc));
    }

    public BorderBuilder rounded(int horizontalArc, int verticalArc, Color color)
    {
        return add(new RoundedBorder(horizontalArc, verticalArc, color));
    }

    public BorderBuilder rounded(
        int horizontalArc,
        int verticalArc, 
        int thickness, 
        Color color)
    {
        return add(new RoundedBorder(horizontalArc, verticalArc, thickness, color));
    }

    /**
     * Fills the outside slot first, then the inside slot, then wraps the whole compound as the new
     * outside with the new border inside. Example: add(a), add(b), add(c) gives
     * CompoundBorder(CompoundBorder(a, b), c), so a is drawn outermost and c innermost. A null
     * argument only leaves a slot empty, and the next add fills it, so the nesting order is kept.
     */
    public BorderBuilder add(Border border)
    {
        if (compound.getOutsideBorder() == null)
        {
            compound = new CompoundBorder(border, null);
        }
        else if (compound.getInsideBorder() == null)
        {
            compound = new CompoundBorder(compound.getOutsideBorder(), border);
        }
        else
        {
            compound = new CompoundBorder(compound, border);
        }
        return this;
    }

    public Insets getBorderInsets(Component c)
    {
        // CompoundBorder sums the insets of all the nested borders.
        return compound.getBorderInsets(c);
    }

    public boolean isBorderOpaque()
    {
        return compound.isBorderOpaque();
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        compound.paintBorder(c, g, x, y, width, height);
    }
}
