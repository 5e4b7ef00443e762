package org.alrania.ui.graphics;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Collection;

public final class LineUtils
{
   //// Public //////////////////////////////////////////////////////////////////
   
   public static Line2D findShortest(final Collection<? extends Line2D> lines)
   {
      // Squared lengths order lines the same as lengths and avoid a square root.
      double shortestLengthSquared = Double.MAX_VALUE;
      Line2D shortest = null;
      
      // TODO : could be optimized by working directly with the points
      
      for (final Line2D l : lines)
      {
         final double lengthSquared = getLengthSquared(l);
         // Strict comparison keeps the first of equally short lines. An empty collection returns
         // null.
         if (lengthSquared < shortestLengthSquared)
         {
            shortestLengthSquared = lengthSquared;
            shortest = l;
         }
      }
      
      return shortest;
   }
   
   // TODO : see if this functionality can be found in the standard Java API
   //  (I don't think it can)
   public static Point2D getMidPoint(final Line2D line)
   {
      final double x1 = line.getX1();
      final double y1 = line.getY1();
      
      // Half of each difference is added to the first endpoint.
      return new Point2D.Double(
         x1 + ((line.getX2()-x1) / 2),
         y1 + ((line.getY2()-y1) / 2));
   }
   
   //// Private /////////////////////////////////////////////////////////////////

   private static double getLengthSquared(final Line2D line)
   {
      final double xdiff = line.getX1() - line.getX2();
      final double ydiff = line.getY1() - line.getY2();
      
      return xdiff*xdiff + ydiff*ydiff;
   }

   private LineUtils()
   {
      // nothing
   }
}
