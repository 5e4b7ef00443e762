/*
 * Ready-made comparators that order AWT rectangles by one coordinate, one dimension, area, or
 * distance of the center from a reference rectangle. The enum constants hold no state, and
 * CenterPointDistanceSorter holds a reference center that is fixed when it is built.
 */
package org.alrania.ui.graphics;

import com.google.common.primitives.Doubles;
import com.google.common.primitives.Ints;
import com.google.common.primitives.Longs;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.Comparator;

public enum RectangleComparators implements Comparator<Rectangle>
{
   X
   {
      public int compare(
         final Rectangle r1,
         final Rectangle r2)
      {
         return Ints.compare(r1.x, r2.x);
      }
   },

   Y
   {
      public int compare(
         final Rectangle r1,
         final Rectangle r2)
      {
         return Ints.compare(r1.y, r2.y);
      }
   },
   
   WIDTH
   {
      public int compare(
         final Rectangle r1, 
         final Rectangle r2)
      {
         return Ints.compare(r1.width, r2.width);
      }
   },
   
   HEIGHT
   {
      public int compare(
         final Rectangle r1, 
         final Rectangle r2)
      {
         return Ints.compare(r1.height, r2.height);
      }
   },
   
   AREA
   {
      public int compare(
         final Rectangle r1, 
         final Rectangle r2)
      {
         // Widths and heights are multiplied as longs so that large rectangles do not overflow
         // int: 50000 by 50000 is 2.5 billion, which is beyond Integer.MAX_VALUE.
         return Longs.compare((long)r1.width*r1.height, (long)r2.width*r2.height);
      }
   };
   
   public static final class CenterPointDistanceSorter
   implements Comparator<Rectangle>, Serializable
   {
      private static final long serialVersionUID = 1L;
      
      private final Point2D referencePoint;
      
      public CenterPointDistanceSorter(final Rectangle referenceRectangle)
      {
         // The center is taken once here, so moving the reference rectangle later does not change
         // the ordering.
         this.referencePoint = getCenterPoint(referenceRectangle);
      }
      
      @Override
      public int compare(
         final Rectangle r1, 
         final Rectangle r2)
      {
         // Rectangles at equal distance compare as 0, so a stable sort keeps their input order.
         return Doubles.compare(
            this.referencePoint.distance(getCenterPoint(r1)), 
            this.referencePoint.distance(getCenterPoint(r2)));
      }    

      private static Point2D getCenterPoint(final Rectangle r)
      {
         return new Point2D.Double(r.getCenterX(), r.getCenterY());
      }
   }
}
