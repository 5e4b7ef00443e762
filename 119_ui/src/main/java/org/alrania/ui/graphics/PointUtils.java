/*
 * Static helpers for java.awt points: the closest pair between two point sets, shifted copies, and
 * an integer midpoint. Each helper returns a new object and leaves its arguments unchanged.
 */
package org.alrania.ui.graphics;

import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class PointUtils
{
   public static Line2D getMinimumDistance(
      final Collection<? extends Point2D> list1,
      final Collection<? extends Point2D> list2)
   {
      double distance;
      double minimumDistance = Double.MAX_VALUE;

      Point2D closesetPoint1 = null;
      Point2D closesetPoint2 = null;
      
      // Every pair is compared, so the cost grows with the product of the two sizes. The strict
      // less-than keeps the first pair found among equal distances, and both collections must be
      // non-empty for a pair to be chosen.
      for (final Point2D point1 : list1)
      {
         for (final Point2D point2 : list2)
         {
            distance = point1.distance(point2);
            
            if (distance < minimumDistance)
            {
               minimumDistance = distance;
               closesetPoint1 = point1;
               closesetPoint2 = point2;
            }
         }
      }
      
      // Line2D.Float stores the coordinates as floats.
      return new Line2D.Float(closesetPoint1, closesetPoint2);
   }
   
   public static Point translate(
      final Point point,
      final int offsetX,
      final int offsetY)
   {
      final Point p = new Point(point);
      p.translate(offsetX, offsetY);
      return p;
   }

   public static Set<Point2D> translatePoints(
      final Collection<? extends Point2D> points, 
      final Point2D offset)
   {
      // A set drops points that coincide after the shift, so the result can be smaller than the
      // input.
      final Set<Point2D> set = new HashSet<Point2D>();
      
      for (final Point2D point : points)
      {
         set.add(new Point2D.Double(
            point.getX() + offset.getX(), 
            point.getY() + offset.getY()));
      }
      
      return set;
   }

   public static Point midPoint(
      final Point p1,
      final Point p2)
   {
      // Integer division truncates toward zero: (0,0) and (3,-3) give (1,-1).
      return new Point(
         p1.x + (p2.x-p1.x) / 2,
         p1.y + (p2.y-p1.y) / 2);
   }
   
   private PointUtils()
   {
      // nothing
   }
}
