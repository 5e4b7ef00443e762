/*
 * Factory methods for Guava predicates that test a candidate rectangle against a fixed rectangle
 * or point. Each call returns a new predicate that keeps a reference to its argument, so later
 * changes to that rectangle or point affect later results.
 */
package org.alrania.ui.graphics;

import com.google.common.base.Predicate;

import java.awt.Point;
import java.awt.Rectangle;

public final class RectanglePredicates
{
   public static Predicate<Rectangle> contains(final Rectangle r)
   {
      return new Predicate<Rectangle>()
      {
         @Override
         public boolean apply(final Rectangle rectangle)
         {
            // True when the candidate encloses r, not when r encloses the candidate.
            return rectangle.contains(r);
         }
      };
   }
   
   public static Predicate<Rectangle> contains(final Point p)
   {
      return new Predicate<Rectangle>()
      {
         @Override
         public boolean apply(final Rectangle rectangle)
         {
            return rectangle.contains(p);
         }
      };
   }
   
   public static Predicate<Rectangle> intersects(final Rectangle r)
   {
      return new Predicate<Rectangle>()
      {
         @Override
         public boolean apply(final Rectangle rectangle)
         {
            return rectangle.intersects(r);
         }
      };
   }
   
   private RectanglePredicates()
   {
      // nothing
   }
}
