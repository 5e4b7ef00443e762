/*
 * Hooks a painter supplies around a component's rendering, plus an adjustment of the preferred
 * size the UI computes.
 */
package org.alrania.ui.widget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;

public interface ComponentPainter {
  boolean preRendering(Component component, Graphics2D graphics2D);
  void postRendering(Component component, Graphics2D graphics2D);
  Dimension getPreferredSize(Dimension sizeBasedOnUI);
}
