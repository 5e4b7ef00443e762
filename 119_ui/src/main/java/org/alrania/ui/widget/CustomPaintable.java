package org.alrania.ui.widget;

/**
 * Components implementing this interface are allowed to customize their painting
 * with a {@link ComponentPainter}.
 */
public interface CustomPaintable {
  void setPainter(ComponentPainter painter);
}
