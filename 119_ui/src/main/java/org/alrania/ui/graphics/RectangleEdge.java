/*
 * Names the four sides of an AWT rectangle and, for each side, gives its line, a hit band around
 * it in int or double coordinates, its resize cursor, and whether another side runs the same way.
 * getBox and getBox2D define the bands, and isOnEdge and isOnEdge2D test a point against them.
 * getEdgeForPoint and getEdgeForPoint2D try the sides in declaration order to find the side under
 * a point.
 */
package org.alrania.ui.graphics;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public enum RectangleEdge
{
   TOP,
   RIGHT,
   BOTTOM,
   LEFT;
   
   public Line2D getLine(final Rectangle rectangle)
   {
      Point p1 = null;
      Point p2 = null;
      
      switch (this)
      {      
         // Lines run left to right for TOP and BOTTOM and top to bottom for LEFT and RIGHT. The
         // right and bottom sides sit at x+width and y+height.
         case TOP :
            p1 = new Point(rectangle.x, rectangle.y);
            p2 = new Point(rectangle.x + rectangle.width, rectangle.y);
            break;
   
         case RIGHT :
            p1 = new Point(rectangle.x + rectangle.width, rectangle.y);
            p2 = new Point(rectangle.x + rectangle.width, rectangle.y + rectangle.height);
            break;
   
         case BOTTOM : 
            p1 = new Point(rectangle.x, rectangle.y + rectangle.height);
            p2 = new Point(rectangle.x + rectangle.width, rectangle.y + rectangle.height);
            break;
   
         case LEFT :
            p1 = new Point(rectangle.x, rectangle.y);
            p2 = new Point(rectangle.x, rectangle.y + rectangle.height);
            break;
            
         default :
            throw new RuntimeException("Unexpected edge: " + this);
      }
      
      return new Line2D.Float(p1, p2);
   }

   /**
    * The band is centered on the side. It is 2*margin thick across the side and exactly as long as
    * the side, without reaching past the corners. Example: rectangle (10,20,100,50) with margin 3
    * gives (10,17,100,6) for TOP.
    */
   public Rectangle getBox(
      final Rectangle rectangle,
      final int margin)
   {
      int x = 0;
      int y = 0;
      int width = 0;
      int height = 0;
      
      switch (this)
      {      
         case TOP :
            x = rectangle.x;
            y = rectangle.y - margin;
            width = rectangle.width;
            height = 2*margin;
            break;
   
         case RIGHT :
            x = rectangle.x + rectangle.width - margin;
            y = rectangle.y;
            width = 2*margin;
            height = rectangle.height;
            break;
   
         case BOTTOM :
            x = rectangle.x;
            y = rectangle.y + rectangle.height - margin;
            width = rectangle.width;
            height = 2*margin;
            break;
   
         case LEFT :
            x = rectangle.x - margin;
            y = rectangle.y;
            width = 2*margin;
            height = rectangle.height;
            break;
            
         default :
            throw new RuntimeException("Unexpected edge: " + this);
      }
      
      return new Rectangle(x, y, width, height);
   }

   /**
    * Builds the same band as getBox, in double coordinates, for Rectangle2D input.
    */
   public Rectangle2D getBox2D(
      final Rectangle2D rectangle,
      final double margin)
   {
      double x = 0;
      double y = 0;
      double width = 0;
      double height = 0;
      
      switch (this)
      {      
         case TOP :
            x = rectangle.getX();
            y = rectangle.getY() - margin;
            width = rectangle.getWidth();
            height = 2*margin;
            break;
   
         case RIGHT :
            x = rectangle.getX() + rectangle.getWidth() - margin;
            y = rectangle.getY();
            width = 2*margin;
            height = rectangle.getHeight();
            break;
   
         case BOTTOM :
            x = rectangle.getX();
            y = rectangle.getY() + rectangle.getHeight() - margin;
            width = rectangle.getWidth();
            height = 2*margin;
            break;
   
         case LEFT :
            x = rectangle.getX() - margin;
            y = rectangle.getY();
            width = 2*margin;
            height = rectangle.getHeight();
            break;
            
         default :
            throw new RuntimeException("Unexpected edge: " + this);
      }
      
      return new Rectangle2D.Double(x, y, width, height);
   }
   
   public boolean isOnEdge(
      final Rectangle rectangle,
      final Point point,
      final int margin)
   {
      // Rectangle.contains treats the far edges as outside. In the TOP example, y from 17 to 22
      // and x from 10 to 109 count as on the edge. A margin of 0 gives an empty band that contains
      // nothing.
      return this.getBox(rectangle, margin).contains(point);
   }
   
   public boolean isOnEdge2D(
      final Rectangle2D rectangle,
      final Point2D point,
      final double margin)
   {
      return this.getBox2D(rectangle, margin).contains(point);
   }

   public Cursor getResizeCursor()
   {
      switch (this)
      {
         case TOP :
            return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
            
         case RIGHT :
            return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
            
         case BOTTOM :
            return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
            
         case LEFT :
            return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
      }
      
      // Reached only if a constant has no case above.
      throw new RuntimeException("Unexpected edge: " + this);
   }
   
   public static RectangleEdge getEdgeForPoint(
      final Rectangle rectangle,
      final Point point,
      final int margin)
   {
      // Bands overlap near the corners, and the first match in the order TOP, RIGHT, BOTTOM, LEFT
      // wins. Example: with rectangle (10,20,100,50) and margin 3, point (109,20) lies in both the
      // TOP and the RIGHT band, and TOP is returned. Null means no side is within the margin.
      for (final RectangleEdge edge : RectangleEdge.values()) 
      {
         if (edge.isOnEdge(rectangle, point, margin))
         {
            return edge;
         }
      }
      
      return null;
   }
   
   public static RectangleEdge getEdgeForPoint2D(
      final Rectangle2D rectangle,
      final Point2D point,
      final double margin)
   {
      // Runs the same search with the double-based bands, and ties near the corners resolve in the
      // same order.
      for (final RectangleEdge edge : RectangleEdge.values()) 
      {
         if (edge.isOnEdge2D(rectangle, point, margin))
         {
            return edge;
         }
      }
      
      return null;
   }
   
   public boolean isParallelTo(final RectangleEdge edge)
   {
      switch (this)
      {
         case TOP :
         case BOTTOM :
            // A side counts as parallel to itself as well as to its opposite side.
            return (edge == TOP ||
                    edge == BOTTOM);
            
         case RIGHT :
         case LEFT :
            return (edge == LEFT ||
                    edge == RIGHT);
      }
      
      throw new RuntimeException("Unexpected edge: " + this);
   }
}
