package org.alrania.ui.widget.scroll;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;

/**
 * Scrolls a pane by fixed deltas on every timer tick until stop is called. Swing timers fire on
 * the event dispatch thread.
 */
public class AutoScroller {

  private final JScrollPane scroll;

  private int dx;
  private int dy;

  private Timer timer;
  private int delay;


  /** Creates a new auto-scroller with a default timer delay. */
  public AutoScroller(JScrollPane scroll) {
    this.scroll = scroll;
    // Default tick interval in milliseconds.
    delay = 100;
  }


  /**
   * Creates a new auto-scroller with the given delta values and a default
   * timer delay.
   * @param scroll scroll pane to auto-scroll
   * @param dx delta value in the horizontal direction
   * @param dy delta value in the vertical direction
   */
  public AutoScroller(JScrollPane scroll, int dx, int dy) {
    this(scroll);
    setDeltaX(dx);
    setDeltaY(dy);
  }


  public void setDeltaX(int dx) {
    this.dx = dx;
  }


  public int getDeltaX() {
    return dx;
  }


  public void setDeltaY(int dy) {
    this.dy = dy;
  }


  public int getDeltaY() {
    return dy;
  }


  public void setDelay(int delay) {
    this.delay = delay;
    // A running timer picks up the new delay at once; otherwise it is used at the next start.
    if(timer != null)
      timer.setDelay(delay);
  }


  public void start() {
    // Calling start while running does nothing. stop discards the timer, so the next start builds
    // a new one with the current delay.
    if(timer == null) {
      timer = new Timer(delay, new ActionListener() {
        @Override public void actionPerformed(ActionEvent e) {
          updateScroll();
        }
      });
      timer.setRepeats(true);
      timer.start();
    }
  }


  public void stop() {
    if(timer != null) {
      timer.stop();
      timer = null;
    }
  }


  private void updateScroll() {
    updateDirection(scroll.getHorizontalScrollBar(), dx);
    updateDirection(scroll.getVerticalScrollBar(), dy);
  }


  private static void updateDirection(JScrollBar scrollBar, int delta) {
    // A zero delta leaves that axis untouched.
    if(delta != 0) {
      int val = scrollBar.getValue();
      // Clamped to the bar's range. Example: value 95, delta 10, maximum 100 gives 100.
      scrollBar.setValue(Math.max(
        Math.min(val + delta, scrollBar.getMaximum()),
        scrollBar.getMinimum()));
    }
  }

}
