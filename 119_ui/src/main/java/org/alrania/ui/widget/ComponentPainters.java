/*
 * Static factories for gradient background painters; each anonymous subclass only chooses the
 * gradient's end points from the current width and height.
 */
package org.alrania.ui.widget;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

public final class ComponentPainters {
  private ComponentPainters() {
  }

  public static ComponentPainter horizontalGradient(Color startColor, Color endColor) {
    return new AbstractGradientBackgroundPainter( startColor, endColor ) {
      @Override
      protected Paint createPaintInstance(int width, int height, Color startColor, Color endColor) {
        // The gradient runs along x from the left edge to the full width, so the color is constant
        // down each column.
        return new GradientPaint( 0, 0, startColor, width, 0, endColor );
      }
    };
  }

  public static ComponentPainter verticalGradient(Color startColor, Color endColor) {
    return new AbstractGradientBackgroundPainter( startColor, endColor ) {
      @Override
      protected Paint createPaintInstance(int width, int height, Color startColor, Color endColor) {
        // The gradient runs along y from the top edge to the full height, so the color is constant
        // across each row.
        return new GradientPaint( 0, 0, startColor, 0, height, endColor );
      }
    };
  }
}
