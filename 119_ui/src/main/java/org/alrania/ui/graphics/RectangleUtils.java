/*
 * Static helpers that pad, merge, move and center AWT rectangles, and convert them to and from an
 * "x,y,width,height" string. Methods ending in Me change the rectangle passed in, while their
 * counterparts copy it first and return the copy.
 */
package org.alrania.ui.graphics;

import java.awt.Point;
import java.awt.Rectangle;

public final class RectangleUtils
{
   public static Rectangle pad(
      final Rectangle rectangle,
      final int horizontalPadding,
      final int verticalPadding)
   {
      return padMe(new Rectangle(rectangle), horizontalPadding, verticalPadding);
   }

   public static Rectangle padMe(
      final Rectangle rectangle,
      final int horizontalPadding,
      final int verticalPadding)
   {
      // Padding is applied on both sides, so each dimension grows by twice the amount. Example:
      // (10,10,20,20) padded by 5 and 3 becomes (5,7,30,26).
      rectangle.x -= horizontalPadding;
      rectangle.y -= verticalPadding;
      rectangle.width += 2 * horizontalPadding;
      rectangle.height += 2 * verticalPadding;
      
      return rectangle;
   }

   public static Rectangle union(final Iterable<? extends Rectangle> i)
   {
      // Returns null for an empty iterable. The first rectangle is copied so that add never grows
      // one of the inputs.
      Rectangle rectangle = null;
      for (final Rectangle r : i)
      {
         if (rectangle == null)
         {
            rectangle = new Rectangle(r);
         }
         else
         {
            rectangle.add(r);
         }
      }
      return rectangle;
   }

   public static Rectangle translate(
      final Rectangle rectangle,
      final int xOffset,
      final int yOffset)
   {
      final Rectangle r = new Rectangle(rectangle);
      r.translate(xOffset, yOffset);
      return r;
   }

   public static Point getCenterPoint(final Rectangle rectangle)
   {
      // The int cast truncates toward zero: a 5x5 rectangle at the origin has center (2.5,2.5) and
      // yields (2,2).
      return new Point(
         (int) rectangle.getCenterX(),
         (int) rectangle.getCenterY());
   }

   public static Rectangle center(
      final Rectangle rectangle,
      final Point point)
   {
      final Rectangle r = new Rectangle(rectangle);
      centerMe(r, point);
      return r;
   }

   public static void centerMe(
      final Rectangle rectangle,
      final Point point)
   {
      final Point center = getCenterPoint(rectangle);
      // Moves the rectangle by the offset between its truncated center and the target, so with odd
      // sizes the exact center ends up half a pixel off.
      rectangle.translate(point.x - center.x, point.y - center.y);
   }

   public static String toString(final Rectangle rectangle)
   {
      return rectangle.x + "," + rectangle.y + "," + rectangle.width + "," + rectangle.height;
   }

   public static Rectangle fromString(final String string)
   {
      // A trailing comma adds no extra field and is accepted. Spaces around the numbers make
      // parsing fail with IllegalArgumentException.
      final String[] s = string.split(",");

      if (s.length != 4)
      {
         throw new IllegalArgumentException("Invalid input string: " + string);
      }

      try
      {
         return new Rectangle(
            Integer.parseInt(s[0]),
            Integer.parseInt(s[1]),
            Integer.parseInt(s[2]),
            Integer.parseInt(s[3]));
      }
      catch (final NumberFormatException e)
      {
         throw new IllegalArgumentException("Invalid input string: " + string);
      }
   }
   
   private RectangleUtils()
   {
      // nothing
   }
}
