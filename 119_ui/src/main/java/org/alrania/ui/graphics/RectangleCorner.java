/*
 * Names the four corners of an AWT rectangle, maps each one to its point and to its diagonal
 * resize cursor, and finds the corner that lies within a given distance of a point.
 */
package org.alrania.ui.graphics;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;

public enum RectangleCorner
{
   UPPER_LEFT,
   UPPER_RIGHT,
   LOWER_RIGHT,
   LOWER_LEFT;
   
   public Point getLocation(final Rectangle rectangle)
   {
      switch (this)
      {
         case UPPER_LEFT :
            return rectangle.getLocation();
            
         case UPPER_RIGHT :
            // The right and bottom corners use x+width and y+height, which is the outer boundary
            // of the rectangle.
            return new Point(
               rectangle.x + rectangle.width,
               rectangle.y);
            
         case LOWER_RIGHT :
            return new Point(
               rectangle.x + rectangle.width,
               rectangle.y + rectangle.height);
            
         case LOWER_LEFT :
            return new Point(
               rectangle.x,
               rectangle.y + rectangle.height);
      }
      
      // Reached only if a constant has no case above. throwMissingCase always throws, and the
      // return exists only to satisfy the compiler.
      throwMissingCase("getLocation(Rectangle)");
      return null;
   }
   
   public Cursor getResizeCursor()
   {
      switch (this)
      {
         case UPPER_LEFT :
            return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
            
         case UPPER_RIGHT :
            return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
            
         case LOWER_RIGHT :
            return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
            
         case LOWER_LEFT :
            return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
      }
      
      throwMissingCase("getResizeCursor()");
      return null;
   }
   
   public static RectangleCorner getCorner(
      final Rectangle rectangle,
      final Point point,
      final int maxDistance)
   {
      // Corners are tried in declaration order with an inclusive limit, so the earlier corner
      // wins. Example: for a 4x4 rectangle at the origin, point (2,0) and maxDistance 2 give
      // UPPER_LEFT, although UPPER_RIGHT is also 2 away. The method returns null if no corner is
      // near enough.
      for (final RectangleCorner corner : RectangleCorner.values())
      {
         if (point.distance(corner.getLocation(rectangle)) <= maxDistance)
         {
            return corner;
         }
      }      
      
      return null;
   }
   
   private static void throwMissingCase(final String methodSignature)
   {
      throw new RuntimeException("Missing case in the method " + methodSignature + 
         " in the class " + RectangleCorner.class.getName());
   }
}
