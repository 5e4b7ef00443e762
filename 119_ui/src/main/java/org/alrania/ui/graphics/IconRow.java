/*
 * Combines several Swing icons into one icon that paints them left to right with a fixed pixel
 * gap, all top-aligned at the given y. The total width and the tallest height are computed in
 * calculateSize when the row is built and again whenever the gap changes, and the Icon size
 * getters return those stored values.
 */
package org.alrania.ui.graphics;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.awt.Component;
import java.awt.Graphics;
import java.util.List;

import javax.swing.Icon;

/**
* Composite icon class which places multiple icons in a horizontal row.
*/
public final class IconRow implements Icon
{
   private int width;
   private int height;   
   private int gap = 2;

   private final Icon[] icons;
   
   public IconRow(final Iterable<Icon> icons)
   {
      this.icons = convert(icons);
      this.calculateSize();
   }

   private static Icon[] convert(final Iterable<Icon> iterable)
   {
      final List<Icon> list = Lists.newArrayList(iterable);
      return list.toArray(new Icon[list.size()]);
   }

   public IconRow(final Icon ... icons)
   {
      this.icons = icons.clone();
      this.calculateSize();
   }
   
   @Override
   public int getIconHeight()
   {
      return this.height;
   }
   
   @Override
   public int getIconWidth()
   {
      return this.width;
   }

   @Override
   public void paintIcon(
      final Component c,
      final Graphics g,
      final int x,
      final int y)
   {
      int next_x = x;
      for (final Icon icon : this.icons)
      {
         icon.paintIcon(c, g, next_x, y);
         // Each icon starts after the previous icon's width plus the gap, which matches the width
         // sum in calculateSize.
         next_x += icon.getIconWidth() + this.gap;
      }
   }
   
   /**
    * @param pixels number of pixels in-between the icons. (must be 0 or more)
    */
   public void setIconGap(final int pixels)
   {
      Preconditions.checkArgument(pixels >= 0,"pixels must be >= 0 (was "+pixels+")");
      
      this.gap = pixels;
      this.calculateSize();
   }

   private void calculateSize()
   {
      this.height = 0;
      this.width = 0;
      for (final Icon icon : this.icons)
      {
         final int h = icon.getIconHeight();
         if (h > this.height)
         {
            this.height = h;
         }
         this.width += icon.getIconWidth();
      }
      
      // n icons have n-1 gaps, and Math.max keeps an empty row at width 0. Example: widths 16 and
      // 10 with gap 2 give 16+10+2 = 28.
      this.width += this.gap * Math.max(0, this.icons.length - 1);
   }
}
