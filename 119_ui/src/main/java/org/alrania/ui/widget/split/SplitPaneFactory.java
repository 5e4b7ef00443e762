package org.alrania.ui.widget.split;

import java.awt.Component;

/** Factory for split-pane components. */
public interface SplitPaneFactory {

  /**
   * Creates a new split pane with no child components.
   * @return a KongaSplitPane
   */
  KongaSplitPane newSplitPane();


  /**
   * Creates a new split pane with the specified orientation,
   * continuous layout, and child components.
   * @return a KongaSplitPane
   */
  KongaSplitPane newSplitPane(int orientation, boolean continuousLayout,
      Component leftComponent, Component rightComponent);


  /**
   * Creates a split pane with the specifed orientation and
   * with continuous layout.
   * @return a KongaSplitPane
   */
  KongaSplitPane newSplitPane(int orientation, boolean continuousLayout);


  /**
   * Creates a new split pane with the given child components.
   * @return a KongaSplitPane
   */
  KongaSplitPane newSplitPane(int orientation, Component leftComponent,
      Component rightComponent);


  /**
   * Creates a new split pane with the specified orientation.
   * @return a KongaSplitPane
   */
  KongaSplitPane newSplitPane(int orientation);

}
