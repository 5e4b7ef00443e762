/*
 * Publishes a tree's selected nodes as active objects to registered listeners, but only while the
 * provider is marked active. A tree listener added in the constructor sends a notification on each
 * selection change while active. Switching to active sends one more notification, so listeners see
 * the current selection at once, and switching to inactive sends nothing. Each notification
 * rebuilds the list from the selection through a converter that can be replaced.
 */
package org.alrania.application.ui.widget.tree;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicates;

import java.util.List;

import org.alrania.application.ui.window.event.ActiveObjectProvider;
import org.alrania.application.ui.window.event.ActiveObjectProviderHelper;
import org.alrania.application.ui.window.event.ActiveObjectProviderListener;
import org.alrania.collections.KongaListUtils;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.event.KongaTreeAdapter;
import org.alrania.ui.widget.tree.event.KongaTreeEvent;

public final class ActiveObjectProvidingTree implements ActiveObjectProvider {

  private final String id;
  private final KongaTree tree;
  /**
   * Never null, because a null passed to the setter falls back to identity, which makes the nodes
   * themselves the active objects.
   */
  private Function<? super KongaTreeNode,?> activeObjectConverter;
  private final ActiveObjectProviderHelper activeObjectHelper;
  private boolean active;

  public ActiveObjectProvidingTree(String id, KongaTree tree) {
    this.id = id;
    this.tree = tree;
    activeObjectConverter = Functions.identity();
    activeObjectHelper = new ActiveObjectProviderHelper(this);
    tree.addKongaTreeListener(new TreeSelectionListener());
  }

  @Override public String getProviderId() { return id; }
  @Override public boolean isActive() { return active; }

  @Override
  public List<?> getActiveObjects() {
    // Rebuilt on every call from the tree's selected nodes mapped through the converter, with a
    // not-null predicate passed along; nothing is cached between calls.
    return KongaListUtils.transform(
        tree.getSelectedNodes(),
        activeObjectConverter,
        Predicates.notNull());
  }

  @Override
  public void addActiveObjectListener(ActiveObjectProviderListener listener) {
    activeObjectHelper.add(listener);
  }

  @Override
  public void removeActiveObjectListener(ActiveObjectProviderListener listener) {
    activeObjectHelper.remove(listener);
  }

  public void setActiveObjectConverter(
      Function<? super KongaTreeNode,?> activeObjectConverter) {

    if (activeObjectConverter == null) {
      this.activeObjectConverter = Functions.identity();
    }
    else {
      this.activeObjectConverter = activeObjectConverter;
    }
  }

  public void setActive(boolean active) {
    // Repeated calls with the same value return here, so calling setActive(true) twice sends only
    // one notification.
    if (active == this.active) {
      return;
    }

    this.active = active;

    if (active) {
      fireActiveObjectChange();
    }
  }

  private void fireActiveObjectChange() {
    activeObjectHelper.notifyListeners(getActiveObjects());
  }

  private class TreeSelectionListener extends KongaTreeAdapter {
    public void selectionChanged(KongaTreeEvent event) {
      if (active) {
        fireActiveObjectChange();
      }
    }
  }
}
