/*
 * Shows one component floating over a window by putting it into the window's glass pane, then
 * restores the previous glass pane when dismissed. Setters configure behaviour first, install puts
 * the pane in place, and dispose removes it. dispose is called directly, by a click outside the
 * component, or by Escape, optionally after a fade animation that drives the inner pane's alpha.
 * The owner field marks the installed state and is shared by install, dispose and the fade-out
 * callback. setFadeIn must run before install because it seeds the starting alpha.
 */
package org.alrania.ui.widget;

import com.google.common.base.Preconditions;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.alrania.ui.DelayedJob;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class ComponentGlassPane {
  private final JComponent component;
  private final GlassPaneImpl glassPane;
  /**
   * Container currently showing this pane; null whenever the pane is not installed, which is what
   * install and dispose test.
   */
  private RootPaneContainer owner;
  /**
   * The glass pane that was in place before install, put back by removeGlassPane.
   */
  private Component previousGlassPane;
  private boolean hideOnClickOutside;
  private boolean hideOnEscape;
  private MoveHandler moveHandler;
  private boolean fadeIn;
  private boolean fadeOut;
  private Component focusWhenDisposed;
  /**
   * Set while a fade-out animation runs so repeated dispose calls start only one animation;
   * cleared when the pane is removed.
   */
  private boolean fadingOut;

  public ComponentGlassPane(UiProvider uiProvider) {
    this( InvisiblePanel.of( uiProvider ) );
  }

  public ComponentGlassPane(JComponent component) {
    this.component = component;
    this.glassPane = new GlassPaneImpl();
    this.hideOnClickOutside = true;
    this.hideOnEscape = false;

    // The component becomes a child of a JComponent, which has no layout manager by default, so a
    // zero size would leave it invisible; the preferred size gives it an area to paint.
    if ( component.getSize().equals( new Dimension() ) ) {
      // Size of component is 0, so set the size to the preferred size
      component.setSize( component.getPreferredSize() );
    }
  }

  public void setBounds(Rectangle bounds) {
    this.component.setBounds( bounds );
  }

  public void setLocation(Point location) {
    this.component.setLocation( location );
    // Clamping runs after the move so a point outside the window is pulled back inside it.
    ensureComponentInsideBounds();
    glassPane.repaint();
  }

  public void setLocationRelativeTo(Component component, Point location) {
    // The point is converted into glass pane coordinates because the inner component is a child of
    // the glass pane and its location is measured there.
    setLocation( SwingUtilities.convertPoint( component, location, glassPane ) );
  }

  public void setFocusWhenDisposed(Component component) {
    this.focusWhenDisposed = component;
  }

  public void setHideOnClickOutside(boolean enable) {
    this.hideOnClickOutside = enable;
  }

  public void setHideOnEscape(boolean enable) {
    this.hideOnEscape = enable;
  }

  public void setFadeIn(boolean enable) {
    // Throws IllegalStateException once installed, since install is where the fade is started.
    Preconditions.checkState( owner == null, "setFadeIn must be called before this glasspane is installed" );
    this.fadeIn = enable;

    if ( enable ) {
      // Starting at alpha 0 keeps the first paint fully transparent until the animation raises it;
      // the default of -1 means paint opaquely.
      glassPane.alpha = 0F;
    }
  }

  public void setFadeOut(boolean enable) {
    this.fadeOut = enable;
  }

  public void setMoveable(boolean moveable) {
    if ( moveable ) {
      // The null check keeps a second call from adding the same listener twice.
      if ( moveHandler == null ) {
        moveHandler = new MoveHandler();
        glassPane.addMouseListener( moveHandler );
        glassPane.addMouseMotionListener( moveHandler );
      }
    }
    else if ( moveHandler != null ) {
      glassPane.removeMouseListener( moveHandler );
      glassPane.removeMouseMotionListener( moveHandler );
      moveHandler = null;
    }
  }

  public void install(RootPaneContainer container) {
    // Installing again into the same container is a no-op, while a different container throws
    // until dispose has removed the pane.
    if ( container == owner ) {
      return;
    }

    Preconditions.checkState( owner == null, "Already installed" );

    previousGlassPane = container.getGlassPane();
    container.setGlassPane( glassPane );
    owner = container;

    // The animation is started before the pane is made visible, so with alpha seeded to 0 the
    // first visible frame is already transparent.
    if ( fadeIn ) {
      fadeIn();
    }

    glassPane.setVisible( true );
  }

  public void dispose() {
    // Does nothing if the pane was never installed or if the owner's glass pane has since been
    // replaced by something else.
    if ( owner != null && owner.getGlassPane() == glassPane ) {
      if ( fadeOut ) {
        if ( !fadingOut ) {
          fadingOut = true;
          fadeOut();
        }
      }
      else {
        removeGlassPane();
      }
    }
  }

  private void removeGlassPane() {
    // The pane is hidden before the swap so it stops painting; owner is cleared afterwards so
    // install can be called again.
    owner.getGlassPane().setVisible( false );
    owner.setGlassPane( previousGlassPane );
    owner = null;
    fadingOut = false;

    checkPostDisposeFocus();
  }

  private void checkPostDisposeFocus() {
    // Request focus for the given component after a short delay
    if ( focusWhenDisposed != null ) {
      DelayedJob.createAndSchedule( 100, new Runnable() {
        public void run() {
          focusWhenDisposed.requestFocusInWindow();
        }
      } );
    }
  }

  private void fadeIn() {
    animate( new TimingTargetAdapter() {
      // The fraction goes from 0 to 1; at 1 isTransparent is false and the pane returns to normal
      // opaque painting.
      public void timingEvent(float frac) {
        glassPane.alpha = frac;
        glassPane.repaint();
      }
    } );
  }

  private void fadeOut() {
    animate( new TimingTargetAdapter() {
      public void timingEvent(float frac) {
        // Alpha runs from 1 down to 0, and the end callback then removes the pane, so with
        // fade-out enabled removal waits for the animation to finish.
        glassPane.alpha = 1F - frac;
        glassPane.repaint();
      }

      public void end() {
        removeGlassPane();
      }
    } );
  }

  private void animate(TimingTarget target) {
    // Runs for 250 ms; the first 30% of that time accelerates and the last 20% decelerates.
    Animator animator = new Animator( 250, target );
    animator.setAcceleration( .3f );
    animator.setDeceleration( .2f );
    animator.start();
  }

  /**
   * Keeps the component at least 20 pixels from each window edge. Example: window 800 wide,
   * component 300 wide at x 600 gives diff 600+300+20-800 = 120, so x becomes 480. A component
   * wider than the window, or left of x 20, is pinned at x 20; the same rules apply vertically.
   */
  private void ensureComponentInsideBounds() {
    Window window = SwingUtilities.getWindowAncestor( component );

    if ( window == null ) {
      // Window not realized yet
      return;
    }

    Point p = component.getLocation();
    int pad = 20;
    int x = p.x;
    int y = p.y;

    if ( window.getWidth() < component.getWidth() || x < pad ) {
      x = pad;
    }
    else {
      int diff = x + component.getWidth() + pad - window.getWidth();

      if ( diff > 0 ) {
        x -= diff;
      }
    }

    if ( window.getHeight() < component.getHeight() || y < pad ) {
      y = pad;
    }
    else {
      int diff = y + component.getHeight() + pad - window.getHeight();

      if ( diff > 0 ) {
        y -= diff;
      }
    }

    component.setLocation( new Point(x, y) );
  }

  private class GlassPaneImpl extends JComponent {
    /**
     * -1 means no fade is in effect and the pane paints normally; values from 0 up to, but not
     * including, 1 paint translucent.
     */
    private float alpha = -1F;

    public GlassPaneImpl() {
      add( component );

      addMouseListener( new MouseAdapter() {
        @Override public void mouseClicked(MouseEvent ev) {
          // The bounds check ignores clicks that reach the pane inside the component's area, so
          // only clicks around it dismiss.
          if ( hideOnClickOutside && !component.getBounds().contains( ev.getPoint() ) ) {
            dispose();
          }
        }
      } );

      // WHEN_IN_FOCUSED_WINDOW makes Escape reach this action whichever component in the window
      // has focus; hideOnEscape is checked at the moment of the key press.
      getInputMap( WHEN_IN_FOCUSED_WINDOW ).put( KeyUtils.ESCAPE, "escape" );

      getActionMap().put( "escape", new AbstractAction() {
        public void actionPerformed(ActionEvent ev) {
          if ( hideOnEscape ) {
            dispose();
          }
        }
      } );
    }

    @Override public void paint(Graphics g) {
      if ( isTransparent() ) {
        paintTransparent( g );
      }
      else {
        super.paint( g );
      }
    }

    private boolean isTransparent() {
      return alpha >= 0F && alpha < 1F;
    }

    private void paintTransparent(Graphics g) {
      // Painting with a copy keeps the alpha composite from carrying over to other painting that
      // shares g.
      Graphics2D g2d = (Graphics2D) g.create();

      try {
        g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, alpha ) );
        super.paint( g2d );
      }
      finally {
        g2d.dispose();
      }
    }
  }

  private class MoveHandler extends MouseAdapter {
    private Point lastPoint;

    @Override public void mousePressed(MouseEvent ev) {
      Point p = ev.getPoint();

      // A drag starts only when the press lands on the component; presses elsewhere leave
      // lastPoint null, so their drags are ignored.
      if ( component.getBounds().contains( p ) ) {
        lastPoint = p;
      }
    }

    @Override public void mouseDragged(MouseEvent ev) {
      if ( lastPoint == null ) {
        return;
      }

      Point p = ev.getPoint();
      // Moves by the increment since the previous event, e.g. from (10,10) to (15,12) shifts the
      // component by (5,2); lastPoint is then updated so the increments do not add up twice.
      int diffX = p.x - lastPoint.x;
      int diffY = p.y - lastPoint.y;

      Point loc = component.getLocation();
      loc.x += diffX;
      loc.y += diffY;

      component.setLocation( loc );
      lastPoint = p;
    }

    @Override public void mouseReleased(MouseEvent ev) {
      lastPoint = null;
    }
  }
}
