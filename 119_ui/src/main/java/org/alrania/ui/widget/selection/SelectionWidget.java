package org.alrania.ui.widget.selection;

/**
 * Interface for selecting one of the widget's items. The interface is
 * General enough to cover lists and menus.
 */
public interface SelectionWidget {

  /** Tells whether the widget is empty. */
  boolean isEmpty();


  /**
   * Selects the first item of the widget.<br/><br/>
   *
   * Precondition: {@link #isEmpty} is <code>false</code>.
   */
  void selectFirst();


  /** Sets the focus to the widget. */
  void requestFocus();

}
