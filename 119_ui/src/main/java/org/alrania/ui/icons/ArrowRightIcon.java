/*
 * Paints a solid right-pointing triangle that fills the icon's width and height in one fixed
 * color. paintIcon saves the color and stroke, sets stroke, antialiasing and color, fills the
 * triangle, then restores the saved color and stroke.
 */
package org.alrania.ui.icons;

import com.google.common.base.Preconditions;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import org.alrania.system.ArgCheck;
import org.alrania.ui.GraphicsState;
import org.alrania.ui.util.UiUtils;

public final class ArrowRightIcon implements Icon {
   private final int width;
   private final int height;
   private final Color color;

   public ArrowRightIcon(int iconWidth, int iconHeight, Color color) {
      this.width = ArgCheck.checkPositive(iconWidth);
      this.height = ArgCheck.checkPositive(iconHeight);
      this.color = Preconditions.checkNotNull(color);
   }

   @Override
   public void paintIcon(Component component, Graphics graphics, int x, int y) {
      Graphics2D g2 = (Graphics2D)graphics;

      // Captured before prepareGraphics runs, so restore brings back the caller's color and stroke
      // rather than the icon's own.
      GraphicsState state = new GraphicsState(g2, GraphicsState.COLOR, GraphicsState.STROKE);
      prepareGraphics(component, g2);

      drawTriangle(g2, x, y);

      state.restore();
   }

   private void prepareGraphics(Component component, Graphics2D g2) {
      g2.setStroke(new BasicStroke(1.5f));
      UiUtils.makeAntiAliased(g2);
      g2.setColor(this.color);
   }

   private void drawTriangle(Graphics2D g2, int x, int y) {
      // The left edge runs from (x,y) down to (x,y+height) and the tip sits at the middle of the
      // right edge; for width 8 and height 9 at (0,0) the points are (0,0), (8,4) and (0,9), since
      // 9/2 rounds down to 4.
      int[] xpoints = { x, x + getIconWidth(), x };
      int[] ypoints = { y, y + getIconHeight() / 2, y + getIconHeight() };
      g2.fillPolygon(xpoints, ypoints, 3);
   }

   @Override
   public int getIconWidth() {
      return this.width;
   }

   @Override
   public int getIconHeight() {
      return this.height;
   }
}
