/*
 * Window-element resource that registers the tree panel's UI with the application focus manager in
 * create and removes it again in dispose.
 */
package org.alrania.application.ui.widget.tree;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementStateSpan;

/**
 * A resource that registers the tree panel as a focus root and passes focus
 * changes on to the panel and the optional active-object provider.
 */
public final class TreeFocusRootResource extends AbstractWindowElementResource {

  private final TreePanel treePanel;
  /**
   * May be null, and then the focus callbacks notify only the panel.
   */
  private final ActiveObjectProvidingTree activeObjects;

  public TreeFocusRootResource(
      TreePanel treePanel,
      ActiveObjectProvidingTree activeObjects) {
    this.treePanel = treePanel;
    this.activeObjects = activeObjects;
  }

  public TreeFocusRootResource(
      TreePanel treePanel,
      ActiveObjectProvidingTree activeObjects,
      WindowElementStateSpan statePolicy) {
    // Unlike the two-argument constructor, which uses the superclass no-argument constructor, this
    // one passes statePolicy on.
    super(statePolicy);
    this.treePanel = treePanel;
    this.activeObjects = activeObjects;
  }

  @Override
  public void create(WindowElement element) {
    ApplicationUi.getFocusManager()
      .addFocusRoot(treePanel.getUi(), new FocusListener() {
        @Override public void focusGained(FocusEvent event) {
          treePanel.activated();
          // Marking the provider active also sends its current selection to listeners, so gaining
          // focus publishes the tree's active objects.
          if (activeObjects != null) {
            activeObjects.setActive(true);
          }
        }
        @Override public void focusLost(FocusEvent event) {
          treePanel.deactivated();
          if (activeObjects != null) {
            // setActive(false) sends nothing to listeners; it only stops further selection
            // updates.
            activeObjects.setActive(false);
          }
        }
      });
  }

  @Override
  public void dispose(WindowElement element) {
    // The focus root is found by treePanel.getUi(), the same lookup used for registration in
    // create.
    ApplicationUi.getFocusManager()
      .removeFocusRoot(treePanel.getUi());
  }
}
