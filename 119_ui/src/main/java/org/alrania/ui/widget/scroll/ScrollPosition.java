package org.alrania.ui.widget.scroll;

import java.io.Serializable;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/** Represents a scroll position of a scrollable component. */
public final class ScrollPosition implements Serializable {

  /* Static */

  /** Scroll position in upper left corner (no scrolling). */
  public static final ScrollPosition TOP_LEFT = new ScrollPosition(0, 0);


  /* Fields */

  private final int horizontal;
  private final int vertical;


  /* Creator */

  /**
   * Creates a new scroll position with the given horizontal and
   * vertical position.
   */
  public ScrollPosition(int horizontal, int vertical) {
    this.horizontal = horizontal;
    this.vertical = vertical;
  }


  /** Creates a new scroll position based on the given component. */
  public ScrollPosition(JScrollPane scroll) {
    // Captures the current bar values. The instance is immutable, so shared constants such as
    // TOP_LEFT can be reused freely.
    this(
      scroll.getHorizontalScrollBar().getValue(),
      scroll.getVerticalScrollBar().getValue());
  }


  /* Access */

  /** Restores the scroll position into the given scrolled component. */
  public void restore(JScrollPane scroll) {
    // Values are applied as stored. The scroll bar's model keeps them within its own range, so a
    // smaller view may end up at a different position.
    JScrollBar horiz = scroll.getHorizontalScrollBar();
    horiz.setValue(horizontal);
    JScrollBar vert = scroll.getVerticalScrollBar();
    vert.setValue(vertical);
  }


  /** Returns the horizontal scroll position. */
  public int getHorizontal() {
    return horizontal;
  }


  /** Returns the vertical scroll position. */
  public int getVertical() {
    return vertical;
  }

}
