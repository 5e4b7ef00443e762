/*
 * Captures a component's appearance once, at construction, into an opaque image and serves it as
 * an Icon; later changes to the component do not show in the icon.
 */
package org.alrania.ui.widget;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ComponentIcon implements Icon, Serializable {
  private final ImageIcon delegate;

  public ComponentIcon(Component component) {
    this( component, 1.0 );
  }

  public ComponentIcon(Component component, double scale) {
    BufferedImage image = createImage( component, scale );
    this.delegate = new ImageIcon( image );
  }

  public int getIconHeight() {
    return delegate.getIconHeight();
  }

  public int getIconWidth() {
    return delegate.getIconWidth();
  }

  public void paintIcon(Component component, Graphics g, int x, int y) {
    delegate.paintIcon( component, g, x, y );
  }

  private BufferedImage createImage(Component component, double scale) {
    Rectangle region = new Rectangle( 0, 0, component.getWidth(), component.getHeight() );
    // Image size is the component size times scale, truncated: a 200×150 component at 0.5 gives
    // 100×75. A width or height that comes out as zero makes the BufferedImage constructor throw
    // IllegalArgumentException.
    BufferedImage image = new BufferedImage( (int) (scale * region.width), (int) (scale * region.height), BufferedImage.TYPE_INT_RGB );
    Graphics2D g2d = image.createGraphics();

    // The graphics transform is scaled only when scale is below 1.0.
    if ( scale < 1.0 ) {
      g2d.scale( scale, scale );
    }

    // The image has no alpha channel, so the background is filled first to cover areas the
    // component does not paint.
    g2d.setColor( component.getBackground() );
    g2d.fill( region );
    g2d.setClip( region );

    component.paint( g2d );
    g2d.dispose();
    return image;
  }
}
