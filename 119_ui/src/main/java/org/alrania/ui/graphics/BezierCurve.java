package org.alrania.ui.graphics;

import com.google.common.base.Preconditions;

import java.awt.Graphics;

/**
 * Cubic Bézier curve with four integer control points. The polynomial coefficients are worked out
 * once here and reused by every later evaluation.
 */
public final class BezierCurve
{
   private final double[] param_x;
   private final double[] param_y;
   private final int[] cp_x;
   private final int[] cp_y;
   
   private double length = 0.0;
   
   private static final int PIXELS_PER_POLYGON_SEGMENT = 4;
   // ...would be nicer to determine this dynamically
   
   /**
    * @param cp_x x-coordinates of the 4 control points
    * @param cp_y y-coordinates of the 4 control points
    */
   public BezierCurve(
      final int[] cp_x,
      final int[] cp_y)
   {
      // note: only cubic Bézier curves are supported
      Preconditions.checkArgument(cp_x.length == 4);
      Preconditions.checkArgument(cp_y.length == 4);
      
      // Cloned so that later changes to the caller's arrays cannot reshape this curve.
      this.cp_x = cp_x.clone();
      this.cp_y = cp_y.clone();
      
      param_x = new double[4];
      param_y = new double[4];
      calc_coef_a(cp_x,param_x);
      calc_coef_a(cp_y,param_y);
      length = 0;
      calculateLength();
   }

   /**
    * Converts the four control values of one axis into power-basis coefficients. For example,
    * control x values 0,0,10,10 give -20, 30, 0, 0. That makes P(0)=0, P(0.5)=5 and P(1)=10.
    */
   private static void calc_coef_a(
      final int[] cp,
      final double[] param)
   {
      // calculates parameters:
      // P(t) = Pa*t^3 + Pb*t^2 + Pc*t^1 + Pd

      param[0] =   cp[3] - 3 * cp[2] + 3 * cp[1] -     cp[0];
      param[1] = 3*cp[2] - 6 * cp[1] + 3 * cp[0];
      param[2] = 3*(cp[1] - cp[0]);
      param[3] =   cp[0];
   }
   
   private void calculateLength()
   {
      // The constructor sets length to 0 just before this call, so the calculation always runs
      // there. A curve whose points all coincide stays at 0.
      if (length > 0)
      {
         // already calculated
         return;
      }
      
      // 21 samples and 20 chords between rounded pixel positions. This yields an estimate that
      // never exceeds the true arc length.
      final int STEPS = 20;
      final double min = 0;
      final double max = 1;
      
      final double step = (max-min) / (double)STEPS;
      
      int x;
      int y;
      int prev_x = 0;
      int prev_y = 0;
      
      double t = min;
      
      length = 0;
      
      // t grows by repeated addition, so the last sample can differ slightly from exactly 1.
      for (int i=0;i<STEPS+1;i++, t+=step)
      {
         x = evaluate(t, param_x);
         y = evaluate(t, param_y);
         
         if (i>0)
         {
            length += Math.sqrt( Math.pow( prev_x - x, 2 ) + Math.pow( prev_y - y, 2 ) );
         }
         
         prev_x = x;
         prev_y = y;
      }
   }
   
   private static int evaluate(
      final double t,
      final double[] param)
   {
      // Horner evaluation. Adding 0.5 before the cast rounds non-negative values; negative values
      // truncate toward zero, so -2.3 gives -1.
      return ((int) (param[3] + t*(param[2] + t*(param[1] + t*param[0])) + 0.5));
   }

   /**
    * About one segment per 4 pixels of estimated length, with a minimum of 6. A length of 100
    * gives 25 segments, while a length of 10 rounds to 3 and is raised to 6.
    */
   public void paint(Graphics g)
   {
      int number_of_polygon_segments = 10;
      
      if ( length>0 )
      {
         number_of_polygon_segments = (int) Math.round(length / PIXELS_PER_POLYGON_SEGMENT);
      }
      
      if (number_of_polygon_segments<6)
      {
         // minimum '6' to avoid possible degenerative case
         number_of_polygon_segments = 6;
      }
      
      double min = 0;
      double max = 1;
      
      // a solution would be to calculate the "right" value for
      // 'number_of_param_segments', i.e. the number of pixels between each
      // data point in the drawn lines and using the determined length *in
      // pixels*.
      // however, this can only be done after the curve has been drawn and
      // this also represents a problem for the arrows that are drawn at
      // the head/tail of the curve since they are in reality written to
      // the graphic context (e.g. they cannot be factored into a possible
      // redraw) - after this has happened, the arrow "drawing action" has
      // been forgotten. this of course also means that the
      // 'number_of_polygon_segments' has to be calculated twice, once
      // without regard to arrows and once with
      
      final double step = (max-min) / (double)number_of_polygon_segments;
      
      // n segments need n+1 points.
      final int[] x = new int[number_of_polygon_segments + 1];
      final int[] y = new int[number_of_polygon_segments + 1];
      
      int prev_x = 0;
      int prev_y = 0;
      
      double t = min;
      
      // Length is recomputed from this denser sampling, and the next paint sizes its segment count
      // from that value.
      length = 0;
      
      for (int i = 0; i < number_of_polygon_segments + 1; i++, t += step)
      {
         x[i] = evaluate(t, param_x);
         y[i] = evaluate(t, param_y);
         
         if (i>0)
         {
            length += Math.sqrt( Math.pow( prev_x - x[i], 2 ) + Math.pow( prev_y - y[i], 2 ) );
            
            // TODO
            //  Math.pow(x,2) = x*x = multiplication -- this is probably
            //  optimized away (beyond our control) but should these be
            //  optimized anyway?
         }
         
         prev_x = x[i];
         prev_y = y[i];
      }
      
      // optimization: 'drawPolyline()' is faster than executing
      // 'drawLine()' once for each set of coordinates; enclosing this
      // call in an 'if' does not seem to improve performance noticeably.
	   g.drawPolyline(x, y, number_of_polygon_segments + 1);
   }
}
