/*
 * Draws the white, anti-aliased "GETTING STARTED" caption over an orange polygon whose lower right
 * corner is cut off diagonally. It uses a text style 4 steps larger than the wizard section style,
 * with 16 px above and below and 30 px on the left.
 */
package org.alrania.integration.client.ui.core.main;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.ui.Empty;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.label.KongaLabel;

final class GettingStartedCaption
    extends KongaLabel {

  public GettingStartedCaption() {
    super("GETTING STARTED");
    getStyle().makeOver(this);
    setBorder(Empty.border(16, 30, 16, 0));
    setAntiAliasingEnabled(true);
    setForeground(Color.WHITE);
  }


  private static TextStyle getStyle() {
    return TextStyle.adjustSize(WizardStyleSheet.SECTION_STYLE, 4);
  }


  @Override
  protected void paintComponent(Graphics g) {
    Shape shape = createBackgroundShape();
    // The previous colour is restored before the label paints its text, so the fill colour does
    // not leak into it.
    Color fg = g.getColor();
    g.setColor(Colors.ALRANIA_ORANGE);
    ((Graphics2D) g).fill(shape);
    g.setColor(fg);
    
    super.paintComponent(g);
  }
  
  
  private Shape createBackgroundShape() {
    int w = getWidth();
    int h = getHeight();
    
    int[] xs = {0, w, w, w - 24, 0};
    // For w=200 and h=40 the points are (0,0), (200,0), (200,22), (176,40) and (0,40). The right
    // edge runs down 55% of the height, then slants 24 px inward.
    int[] ys = {0, 0, (int) (h * 0.55), h, h};
    
    return new Polygon(xs, ys, xs.length);
  }
  
}
